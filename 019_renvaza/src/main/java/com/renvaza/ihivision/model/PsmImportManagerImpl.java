/*
 * Imports psm jar files that arrive as raw bytes, checks them and stages them in per-action
 * directories from PsmFileService until psmProcessor applies them. importPsm writes each byte
 * array into the add directory, rejects files with a foreign extension or a spec.xml app-version
 * above the internal version, routes files whose symbolic name matches a loaded psm to the update
 * directory, and rejects candidates whose handles-agent-sysoid entries overlap a pool psm, another
 * selected file or a file already waiting in the add directory. Rejections are returned as PsmInfo
 * records that carry only a reason text. updatePsmList passes staged actions to psmProcessor,
 * undoPsmActions deletes staged files, moveImportedPsmFiles moves them into the main psm
 * directory, and getPsmInfoList merges the project's PsmPool with the staged directories.
 */
package com.renvaza.ihivision.model;

import cmf.base.CmfException;
import cmf.base.modular.IModuleReference;
import cmf.base.spec.GeneralConfigurationHelper;
import cmf.core.CmfContainer;
import cmf.core.pool.PoolOptions;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;
import cmf.psm.mgmtif.dto.HandlesAgentSysOidMgmt;
import cmf.psm.mgmtif.dto.PsmMgmt;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.psm.PsmPool;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps no state beyond its three collaborators; everything pending lives as files in the
 * directories that psmFileService hands out per PsmAction, so the methods communicate through the
 * file system and the project's PsmPool.
 */
public class PsmImportManagerImpl implements PsmImportManager {

	private final PsmProcessor psmProcessor;

	private final PsmFileService psmFileService;

	/**
	 * Given to PsmVerifier together with the file path and vendor in extractPsmInfo to compute
	 * isTrusted for new files.
	 */
	private final String sourceJarSigner;

	public PsmImportManagerImpl(PsmProcessor psmProcessor, PsmFileService psmFileService, String sourceJarSigner) {
		this.psmProcessor = psmProcessor;
		this.psmFileService = psmFileService;
		this.sourceJarSigner = sourceJarSigner;
	}
	
	/**
	 * Imports the given psm files and returns the resulting psm infos,
	 * including entries describing import errors.
	 */
	@Override
	public PsmInfo[] importPsm(HashMap<String, byte[]> psmList) {

		List<PsmInfo> toBeAddedPsmInfoList = new ArrayList<PsmInfo>();
		PsmInfo psmInfo;
		// Names of candidates accepted as new adds in this call; the last phase skips them so it
		// compares candidates only with files staged earlier, since batch members were already
		// compared pairwise.
		Set<String> addedNow = new HashSet<String>();
		// Snapshot of the add directory taken before any byte array is written, so the pairwise
		// phase can tell earlier staged files from new ones and never deletes the earlier ones.
		Set<String> loadedButNotInstalled = new HashSet<String>();
		
		for ( String s : psmFileService.getPsmFilesDir(PsmAction.ACTION_ADD).list() ) {
			loadedButNotInstalled.add(s);
		}

		// HashMap iteration order is unspecified, so which of two conflicting files counts as
		// first in the pairwise phase depends on it.
		for ( Map.Entry<String, byte[]> entry : psmList.entrySet() ) {
			psmInfo = null;
			File  newPsmFile = null;
			try {
				String psmFileName = entry.getKey();
				byte[] psmFile = entry.getValue();
				// Writes the bytes into the add directory under the given name, replacing a
				// same-named file; a null result only arises when psmFileService returns no file,
				// and the entry is then skipped without any record.
				newPsmFile = createPsmFile(psmFileName, PsmAction.ACTION_ADD, psmFile);
				if (newPsmFile != null) {
					// Looks up the pool psm whose module identifier equals the jar manifest's
					// Bundle-SymbolicName; null when the attribute is missing or the jar cannot be
					// read.
					Psm psmBySymbolicName = getPsmBySymbolicName(newPsmFile);

					// Compares the text after the last dot with the OEM suffix exactly, e.g.
					// "a.b.jar" yields "jar"; a name without a dot yields "" and is rejected.
					if (!IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString().equals(getFileExtension(newPsmFile))) {
						System.err.println("Custom PSM extension is not compatible with Industrial Hivision  :"
								+ newPsmFile.getName() + "!");
						addErrorPsmInfo(toBeAddedPsmInfoList, "${PSM_IMPORT_ERROR_NO_IMPORT} " + newPsmFile.getName());
						newPsmFile.delete();
						continue;
					} else if (!checkCompatibility(new JarFile(newPsmFile))) {
						System.err.println("Industrial Hivision is not compatible with custom psm :"
								+ newPsmFile.getName() + "!");
						addErrorPsmInfo(toBeAddedPsmInfoList, "${PSM_IMPORT_ERROR_NO_IMPORT} " + newPsmFile.getName());
						newPsmFile.delete();

						continue;
					}

					// An existing pool entry that is not flagged removed makes this an update; a
					// removed entry falls through and is treated like a new add.
					if (psmBySymbolicName != null && psmBySymbolicName.isRemoved() != true) {
						File psmUpdateTargetDir = psmFileService.getPsmFilesDir(PsmAction.ACTION_UPDATE);
						/**
						 * The PSM is already installed: move the new file to the
						 * update directory, replacing any file there.
						 */
						Path targetFilePath = Files.move(newPsmFile.toPath(),
								psmUpdateTargetDir.toPath().resolve(newPsmFile.getName()),
								StandardCopyOption.REPLACE_EXISTING);
						// The record carries the loaded psm's metadata, not the new file's, and
						// its newPsmFileName is the full path in the update directory.
						psmInfo = extractPsmInfoForLoadedPsm(psmBySymbolicName, targetFilePath.toString(),
								PsmAction.ACTION_UPDATE);
						toBeAddedPsmInfoList.add(psmInfo);
					} else {
						// An empty list comes back when spec.xml is missing or cannot be parsed,
						// and an empty list is disjoint from every list, so such a file passes the
						// conflict check.
						List<HandlesAgentSysOidMgmt> psmOids = getPsmOid(new JarFile(newPsmFile));
						// Compares against every pool entry, including ones flagged removed,
						// because getActivePsms returns the pool list unfiltered.
						List<String> incompatiblePsms = getIncompatiblePsms(psmOids);

						if (incompatiblePsms.isEmpty()) {// no conflict
							// extractPsmInfo returns an empty-field record with the full path and
							// deletes the file when the container rejects it, and null on an
							// IOException; null fails the instanceof check and adds nothing.
							psmInfo = extractPsmInfo(newPsmFile, PsmAction.ACTION_ADD);
							if (psmInfo instanceof PsmInfo) {
								toBeAddedPsmInfoList.add(psmInfo);
								addedNow.add(psmInfo.newPsmFileName);
							}
						} else {
							String errorMessage = composeErrorMessage(newPsmFile, incompatiblePsms, "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_INSTALLED} $EXISTING_PSM\n");
							addErrorPsmInfo(toBeAddedPsmInfoList, errorMessage);
							newPsmFile.delete();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (newPsmFile != null) {
					addErrorPsmInfo(toBeAddedPsmInfoList, "${PSM_IMPORT_ERROR_NO_IMPORT} " + newPsmFile.getName());
					newPsmFile.delete();
				}
			}
		}

		// Second phase compares accepted candidates pairwise; localCopy collects, per first file,
		// the partners it conflicts with for one error message.
		List<String> localCopy  = new ArrayList<String>();
		StringBuilder errorMessage = new StringBuilder();
		File psmAddDir = psmFileService.getPsmFilesDir(PsmAction.ACTION_ADD);
		Set<String> deletionList = new HashSet<String>();
		// Working on an array snapshot; error records appear in it too but have an empty
		// newPsmFileName and are skipped by the blank-name checks.
		PsmInfo[] psmArray = toBeAddedPsmInfoList.toArray(new PsmInfo[toBeAddedPsmInfoList.size()]);
		// Each i is compared only with later j, so every unordered pair is checked once and the
		// last element never needs to be a first.
		for (int i = 0; i < psmArray.length-1; i++) {
			if (psmArray[i].newPsmFileName != null && ! psmArray[i].newPsmFileName.trim().equals("")) {
				File one = new File(psmAddDir + File.separator + psmArray[i].newPsmFileName);
				localCopy.clear();
				for (int j = i+1; j < psmArray.length; j++) {
					if (psmArray[j].newPsmFileName != null && ! psmArray[j].newPsmFileName.trim().equals("")) {
						File two = new File(psmAddDir + File.separator + psmArray[j].newPsmFileName);
						try {
							// Two files conflict when their OID lists share at least one element
							// by the element type's equals; each JarFile is opened fresh for every
							// pair.
							if (! Collections.disjoint(getPsmOid(new JarFile(one)), getPsmOid(new JarFile(two)))) {
								// Example: candidates A, B, C in that order with A and C sharing
								// an OID. At i=0, j=2 both names go to deletionList and localCopy
								// becomes [C], giving a message naming A and C. At i=1, j=2 C is
								// already listed, so nothing is added twice. Names already in the
								// add directory before this call are never scheduled for deletion.
								if (! deletionList.contains(psmArray[i].newPsmFileName) &&
									! loadedButNotInstalled.contains(psmArray[i].newPsmFileName)) {
										deletionList.add(psmArray[i].newPsmFileName);
								}
								if (! deletionList.contains(psmArray[j].newPsmFileName)) {
									if (! loadedButNotInstalled.contains(psmArray[j].newPsmFileName)) {
										deletionList.add(psmArray[j].newPsmFileName);
									}
									// A partner is reported only the first time it is scheduled,
									// so one file is not named in several messages.
									localCopy.add(psmArray[j].newPsmFileName);
								}
							}
						} catch (IOException ex) {
							Logger.getLogger(PsmImportManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
				if (localCopy.size() > 0) {
					errorMessage.append(composeErrorMessage(one, localCopy, "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_SELECTED} $EXISTING_PSM\n"));
				}
			}
		}
		// All pairwise messages are joined into a single error record before the conflicting
		// records are dropped and their files deleted.
		if (deletionList.size() > 0) {
			addErrorPsmInfo(toBeAddedPsmInfoList, errorMessage.toString());
			// Drops records whose newPsmFileName equals a listed name and deletes those names from
			// the add directory.
			updatePsmListDeleteFiles(toBeAddedPsmInfoList, deletionList);
			deletionList.clear();
		}
		
		// Third phase compares each remaining record with files that were already in the add
		// directory, i.e. those not accepted in this call.
		errorMessage = new StringBuilder();
		// Listed after the second phase's deletions, so files removed there are not compared
		// again.
		String[] loadedPSMsNames = psmAddDir.list(); 
		for (PsmInfo candidate : toBeAddedPsmInfoList) {
			File one = new File(psmAddDir + File.separator + candidate.newPsmFileName);
			localCopy.clear();
			for (String s : loadedPSMsNames) {
				if(! addedNow.contains(s)) {
					File two = new File(psmAddDir + File.separator + s);
					try {
						if (! Collections.disjoint(getPsmOid(new JarFile(one)), getPsmOid(new JarFile(two)))) {
							// After the first match the candidate is already in deletionList, so
							// only the first conflicting earlier file is named; the earlier file
							// itself is kept and only the candidate is deleted.
							if (! deletionList.contains(candidate.newPsmFileName) ) {
								deletionList.add(candidate.newPsmFileName);
								localCopy.add(s);
							}
						}
					} catch (IOException ex) {
						Logger.getLogger(PsmImportManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}
			if (localCopy.size() > 0) {
				errorMessage.append(composeErrorMessage(one, new ArrayList<String>(localCopy), "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_LOADED} $EXISTING_PSM\n"));
			}



			}
		if (deletionList.size() > 0) {
			addErrorPsmInfo(toBeAddedPsmInfoList, errorMessage.toString());
			updatePsmListDeleteFiles(toBeAddedPsmInfoList, deletionList);
			deletionList.clear();
		}

		// Records appear in map order for accepted adds, updates and single-file errors, followed
		// by at most two combined error records from the later phases.
		return toBeAddedPsmInfoList.toArray(new PsmInfo[toBeAddedPsmInfoList.size()]);		
	}

	/**
	 * Deletes the files of the given psms from the directory belonging to
	 * the given action.
	 * 
	 * @param psmList
	 *            List of files that need to be deleted
	 * @param psmAction
	 *            current state of the File
	 */
	@Override
	public void removePsm(List<PsmInfo> psmList, PsmAction psmAction) {
		/**
		 * Delete from psmFilesSourceDir
		 */
		if (psmList instanceof List && !psmList.isEmpty()) {
			// Lists files in the directory for the given action; a missing directory gives an
			// empty list and nothing is deleted.
			List<File> psmFiles = getPsmFiles(psmAction);

			for (PsmInfo psmInfo : psmList) {
				String newPsmFileName = psmInfo.newPsmFileName;
				// Reduced to the last path segment so full paths, as set for updates, match plain
				// directory entry names; an empty name becomes null and matches nothing.
				String psmFileName = getPsmFileName(newPsmFileName);
				for (File file : psmFiles) {
					if (file instanceof File && file.exists()) {
						if (file.getName().equals(psmFileName)) {
							try {
								// The exists check before this call matters because Files.delete
								// throws when the file is gone.
								Files.delete(file.toPath());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the given psm files from the psm files directory to the
	 * directory belonging to the given action.
	 *
	 * @param psmAction
	 * @param psmList
	 *            List of files that need to be backed up
	 */
	private void backupPsmFile(List<String> psmList, PsmAction psmAction) {
		if (psmList instanceof List && !psmList.isEmpty()) {
			// Source is the main psm directory and destination the action's directory; both must
			// exist as directories or nothing is copied.
			File psmFilesSourceDir = psmFileService.getPsmFilesDir();
			File psmFilesDestinationDir = psmFileService.getPsmFilesDir(psmAction);

			if (psmFilesSourceDir instanceof File && psmFilesSourceDir.exists() && psmFilesSourceDir.isDirectory()
					&& psmFilesDestinationDir instanceof File && psmFilesDestinationDir.exists()
					&& psmFilesDestinationDir.isDirectory()) {
				/**
				 * Get psm files from psmFilesSourceDir
				 */
				File[] files = psmFilesSourceDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						// Accepts any path where the dot plus suffix occurs past index 1, not only
						// at the end, so a name like "x.<suffix>.old" also passes.
						return pathname != null
								&& pathname.getPath().lastIndexOf("." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString()) > 1;
					}
				});
				for (String psmFileName : psmList) {
					for (File file : files) {
						if (file.exists()) {
							/*
							 * Copy only the listed psm files to the destination
							 * directory
							 */
							if (file.getName().equals(psmFileName)) {
								try {
									// A copy, so the file stays in the main psm directory; an
									// existing file of the same name in the destination is
									// replaced.
									Files.copy(file.toPath(), psmFilesDestinationDir.toPath().resolve(file.getName()),
											StandardCopyOption.REPLACE_EXISTING);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the pending add, update and remove actions to the psm processor.
	 */
	@Override
	public void updatePsmList(PsmInfo[] psmInfoList) {
		// Every name is reduced to its last path segment before it reaches psmProcessor.
		List<String> toBeAddedPsms = new ArrayList<String>();
		HashMap<String, String> toBeUpdatedPsms = new HashMap<String, String>();
		List<String> toBeRemovedPsms = new ArrayList<String>();
		String newPsmFileName;
		String loadedPsmFileName;

		for (PsmInfo psmInfo : psmInfoList) {
			PsmAction psmAction = psmInfo.psmAction;
			if (psmAction == PsmAction.ACTION_ADD) {
				newPsmFileName = psmInfo.newPsmFileName;
				toBeAddedPsms.add(getPsmFileName(newPsmFileName));
			} else if (psmAction == PsmAction.ACTION_UPDATE) {
				loadedPsmFileName = psmInfo.loadedPsmFileName;
				newPsmFileName = psmInfo.newPsmFileName;
				// Keyed by loaded file name; a second update for the same loaded file replaces the
				// first one's target.
				toBeUpdatedPsms.put(getPsmFileName(loadedPsmFileName), getPsmFileName(newPsmFileName));
			} else if (psmAction == PsmAction.ACTION_REMOVE) {
				loadedPsmFileName = psmInfo.loadedPsmFileName;
				toBeRemovedPsms.add(getPsmFileName(loadedPsmFileName));
			}
		}

		try {
			// Each processor call has its own try, so an IOException in one step does not stop the
			// later steps.
			psmProcessor.addPsms(toBeAddedPsms);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			psmProcessor.updatePsms(toBeUpdatedPsms);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			psmProcessor.removePsms(toBeRemovedPsms);
			// Runs only when removePsms returns normally; copies the removed psms' files into the
			// removed directory.
			backupPsmFile(toBeRemovedPsms, PsmAction.ACTION_REMOVED);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes the pending actions of the given psms by deleting their files.
	 *
	 * @param psmInfoList
	 *            List of psms whose actions(Updates) need to be removed
	 */
	@Override
	public void undoPsmActions(PsmInfo[] psmInfoList) {
		List<PsmInfo> toBeRemovedAddedPsms = new ArrayList<PsmInfo>();
		List<PsmInfo> toBeRemovedUpdatedPsms = new ArrayList<PsmInfo>();
		for (PsmInfo psmInfo : psmInfoList) {
			PsmAction psmAction = psmInfo.psmAction;
			// Values 1 and 4 are undone as adds, 2 and 5 as updates, and all other values are
			// ignored.
			switch (psmAction.value()) {
			case 1:
				toBeRemovedAddedPsms.add(psmInfo);
				break;
			case 2:
				toBeRemovedUpdatedPsms.add(psmInfo);
				break;
			case 4:
				toBeRemovedAddedPsms.add(psmInfo);
				break;
			case 5:
				toBeRemovedUpdatedPsms.add(psmInfo);
				break;
			default:
				break;
			}
		}

		if (!toBeRemovedAddedPsms.isEmpty()) {
			// Both groups are deleted by file name from their staged directory through removePsm.
			removePsm(toBeRemovedAddedPsms, PsmAction.ACTION_ADDED);
		}
		if (!toBeRemovedUpdatedPsms.isEmpty()) {
			removePsm(toBeRemovedUpdatedPsms, PsmAction.ACTION_UPDATED);
		}
	}

	private PsmInfo extractPsmInfo(File psmFile, PsmAction action) {
        // Files in the updated and removed directories take their metadata from the pool psm with
        // the same symbolic name; with no such psm the record has empty fields and NO_ACTION.
        if (action == PsmAction.ACTION_UPDATED || action == PsmAction.ACTION_REMOVED) {
            return extractPsmInfoForLoadedPsm(getPsmBySymbolicName(psmFile), psmFile.getPath(), action);
        } else {
            PsmInfo psmInfo = null;

            PoolOptions options = new PoolOptions(true, true, true);
            try {
                // Opens the jar as a container module and reads the psm description through the
                // PsmHandlerMgmtIf service it provides.
                IModuleReference module = CmfContainer.openStructure(psmFile, options);
                PsmHandlerMgmtIf handler = (PsmHandlerMgmtIf) CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), module);
                PsmMgmt psmConfig = handler.getPsm();

                psmInfo = new PsmInfo();
                psmInfo.psmModuleId = module.getModuleName();
                psmInfo.psmName = psmConfig.getName();
                psmInfo.psmVersion = getVersion(psmConfig.getPsmVersion());
                psmInfo.psmVendor = psmConfig.getVendor();
                psmInfo.psmCopyright = psmConfig.getCopyright();
                psmInfo.psmTermsOfUse = psmConfig.getTermsOfUse();
                // Trust is judged from the file at its current path, its declared vendor and the
                // configured signer.
                PsmVerifier pv = new PsmVerifier(psmFile.getPath(), psmConfig.getVendor(), this.sourceJarSigner);
                psmInfo.isTrusted = pv.isTrusted();
                psmInfo.isRemovable = psmConfig.isRemovable();
                psmInfo.loadedPsmFileName = "";
                psmInfo.newPsmFileName = psmFile.getName();
                psmInfo.psmAction = action;
                psmInfo.reason = "";
                // Reached only when every step above succeeded; the exception paths skip it.
                CmfContainer.ungetService(module);
            } catch (CmfException e) {
                // A file the container rejects yields a record with empty fields and its full
                // path, and the file is removed from disk.
                psmInfo = extractPsmInfoForInvalidFile(psmFile);
                e.printStackTrace();

                try {
                    if (psmFile != null && psmFile.exists()) {
						Files.delete(psmFile.toPath());
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            } catch (IOException e) {

            }
            return psmInfo;
        }
    }
	
	/**
	 * Decimal text of the number, e.g. 3 becomes "3".
	 */
	private String getVersion(int psmVersion) {
		return new Integer(psmVersion).toString();
	}

	private PsmInfo extractPsmInfoForLoadedPsm(Psm loadedPsm, String newPsmFileName, PsmAction action) {
		
		// Defaults returned unchanged when no loaded psm is given, so callers always receive a
		// record.
		PsmInfo psmInfo = new PsmInfo("", "", "", "", "", "", false, false, "", "", PsmAction.NO_ACTION, "");

		if (loadedPsm instanceof Psm) {
			psmInfo.psmModuleId = loadedPsm.getModuleIdentifier();
			psmInfo.psmName = loadedPsm.getName();
			psmInfo.psmVersion = getVersion(loadedPsm.getPsmVersion()).toString();
			psmInfo.psmVendor = loadedPsm.getVendor();
			psmInfo.psmCopyright = loadedPsm.getCopyright();
			psmInfo.psmTermsOfUse = loadedPsm.getTermsOfUse();
			psmInfo.isTrusted = loadedPsm.isTrusted();
			psmInfo.isRemovable = loadedPsm.isRemovable();
			psmInfo.loadedPsmFileName = loadedPsm.getJarFile() == null ? "" : loadedPsm.getJarFile().getPath();
			psmInfo.newPsmFileName = newPsmFileName;
			psmInfo.psmAction = action;
		}

		return psmInfo;
	}

	private File createPsmFile(String psmFileName, PsmAction psmAction, byte[] psmFile)
			throws FileNotFoundException, IOException {
		// psmFileService decides the location from the name and action; its return value is used
		// as is.
		File newPsm = psmFileService.getPsmFile(psmFileName, psmAction);

		if (newPsm instanceof File) {
			// Returns false on an existing file; the write below then starts at offset 0 of that
			// file, and the file is cut to the new content.
			newPsm.createNewFile();
			RandomAccessFile raFile = new RandomAccessFile(newPsm, "rw");
			raFile.write(psmFile);
			raFile.setLength(psmFile.length);
			raFile.close();
		}

		return newPsm;
	}

	@Override
	public List<PsmInfo> getPsmInfoList() {
		// Loaded psms come first, then staged adds are appended; staged updates and removals add
		// no rows but mark the loaded rows with the same module id.
		List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();

		List<PsmInfo> loadedPsms = getLoadedPsms();
		List<PsmInfo> toBeAddedPsms = getPsmInfoList(
				psmFileService.getPsmFilesDir(PsmAction.ACTION_ADDED),
				PsmAction.ACTION_ADDED);
		List<PsmInfo> toBeUpdatedPsms = getPsmInfoList(
				psmFileService.getPsmFilesDir(PsmAction.ACTION_UPDATED),
				PsmAction.ACTION_UPDATED);
		List<PsmInfo> toBeRemovedPsms = getPsmInfoList(
				psmFileService.getPsmFilesDir(PsmAction.ACTION_REMOVED),
				PsmAction.ACTION_REMOVED);

		
		if (loadedPsms instanceof List && !loadedPsms.isEmpty()) {
			psmInfoList.addAll(loadedPsms);
		}


		if (toBeAddedPsms instanceof List && !toBeAddedPsms.isEmpty()) {
			psmInfoList.addAll(toBeAddedPsms);
		}


		if (toBeUpdatedPsms instanceof List && !toBeUpdatedPsms.isEmpty()) {
			updatePsmInfoList(psmInfoList, toBeUpdatedPsms);
		}


		// Applied after updates, so a module staged in both directories ends with the removed
		// action and that file name.
		if (toBeRemovedPsms instanceof List && !toBeRemovedPsms.isEmpty()) {
			updatePsmInfoList(psmInfoList, toBeRemovedPsms);
		}

		return psmInfoList;
	}

	private List<PsmInfo> getLoadedPsms() {
		List<Psm> psmList = getActivePsms();
		List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();
		PsmInfo nextPsmInfo;
		for (Psm psm : psmList) {

			// Pool entries flagged removed are not reported as loaded.
			if (psm.isRemoved()) {
				continue;
			}
			nextPsmInfo = new PsmInfo();
			nextPsmInfo.psmModuleId = psm.getModuleIdentifier();
			nextPsmInfo.psmName = psm.getName();
			nextPsmInfo.psmVersion = getVersion(psm.getPsmVersion());
			nextPsmInfo.isTrusted = psm.isTrusted();
			nextPsmInfo.isRemovable = psm.isRemovable();
			nextPsmInfo.loadedPsmFileName = psm.getJarFile() == null ? "" : psm.getJarFile().getPath();
			nextPsmInfo.newPsmFileName = "";
			nextPsmInfo.psmAction = PsmAction.NO_ACTION;
			nextPsmInfo.psmModuleId = psm.getModuleIdentifier();
			nextPsmInfo.psmVendor = psm.getVendor();
			nextPsmInfo.psmCopyright = psm.getCopyright();
			nextPsmInfo.psmTermsOfUse = psm.getTermsOfUse();
			nextPsmInfo.reason = "";
			psmInfoList.add(nextPsmInfo);

		}

		return psmInfoList;
	}

	private List<PsmInfo> getPsmInfoList(File psmFilesDir, PsmAction psmAction) {
		List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();

		// A missing or non-directory path yields an empty list.
		if (psmFilesDir instanceof File && psmFilesDir.exists() && psmFilesDir.isDirectory()) {
			/**
			 * Get psm files from psmFilesDir
			 */
			File[] files = psmFilesDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname != null
							&& pathname.getPath().lastIndexOf("." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString()) > 1;
				}
			});

			for (File file : files) {
				if (file.exists()) {
					PsmInfo psmInfo = extractPsmInfo(file, psmAction);

					if (psmInfo instanceof PsmInfo) {
						psmInfoList.add(psmInfo);
					}
				}
			}
		}

		return psmInfoList;
	}

	/**
	 * Returns an empty mutable list when the directory is missing, otherwise a fixed-size list
	 * backed by the listing array.
	 */
	private List<File> getPsmFiles(PsmAction action) {
		List<File> filesList = new ArrayList<File>();
		File psmFilesSourceDir = psmFileService.getPsmFilesDir(action);
		if (psmFilesSourceDir instanceof File && psmFilesSourceDir.exists() && psmFilesSourceDir.isDirectory()) {
			/**
			 * Get psm files from psmFilesSourceDir
			 */
			File[] files = psmFilesSourceDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname != null
							&& pathname.getPath().lastIndexOf("." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX) > 1;
				}
			});

			filesList = Arrays.asList(files);
		}

		return filesList;
	}

	private Psm getPsmBySymbolicName(File psmFile) {
		Psm psm = null;
		String symbolicName = getSymbolicName(psmFile);
		// Both an empty and a null symbolic name skip the pool lookup and yield null.
		if (symbolicName != null && !symbolicName.isEmpty()) {

			PsmPool psmPool = HiVisionModel.instance().getProject().getPsmPool();
			psm = psmPool.getPsmByModuleIdentifier(symbolicName.toString());
		}
		return psm;
	}

	/**
	 * This method validates the compatibility version defined in spec.xml with
	 * IHV-version
	 * 
	 * @param jarPsmFile
	 *            source JarFile
	 * @return validation result
	 */
	private boolean checkCompatibility(JarFile jarPsmFile) {

		// Sentinel that stays in place only if parsing never reaches the attribute; any such path
		// returns false.
		int psmCompatibilityVersion = -1;
		int internalVersion = IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber().toInt(true);
		DocumentBuilderFactory dbFac;
		DocumentBuilder docBuilder;
		InputStream specInputStream = null;
		JarEntry specEntry;

		try {
			dbFac = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from imported files
			dbFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = dbFac.newDocumentBuilder();
			// The direct lookup is kept unless the loop finds an entry with exactly this name, in
			// which case the last such entry wins.
			specEntry = jarPsmFile.getJarEntry("spec/spec.xml");
			Enumeration<JarEntry> entries = jarPsmFile.entries();

			/*
			 * Also look up the spec entry among all jar entries.
			 */
			while (entries.hasMoreElements()) {
				JarEntry nextElement = entries.nextElement();
				if (nextElement.getName().equals("spec/spec.xml")) {
					specEntry = nextElement;
				}
			}

			// A missing entry leaves specEntry null, which makes this call throw
			// NullPointerException, caught below as false.
			specInputStream = jarPsmFile.getInputStream(specEntry);

			try (InputStream inputStream = specInputStream) {

				Document document = docBuilder.parse(specInputStream);
				NodeList psmspecNode = document.getElementsByTagName("psmspec");

				// Only the first psmspec element is read; with none, item(0) is null and the
				// attribute access throws NullPointerException, giving false.
				Element appVersion = (Element) psmspecNode.item(0);
				// A missing attribute returns "", which parseInt rejects with
				// NumberFormatException, giving false.
				psmCompatibilityVersion = Integer.parseInt(appVersion.getAttribute("app-version"));
		
			}
			// Closed only after a successful parse; any parse or read error, a missing spec entry
			// or app-version returns false.
			jarPsmFile.close();
		} catch (ParserConfigurationException | SAXException | IOException | NullPointerException
				| NumberFormatException e) {
			return false;

		}
		if (psmCompatibilityVersion == -1) {
			return false;
		}

		// Equal versions pass, e.g. app-version 5 with internal version 5 returns true, 6 returns
		// false.
		return psmCompatibilityVersion <= internalVersion ? true : false;

	}

	private String getSymbolicName(File psmFile) {
		String symbolicName = "";
		// Returns "" for a null file, an unreadable jar or a missing manifest, and null when the
		// attribute is absent; the jar is closed in all cases.
		if (psmFile != null) {
			JarFile jarFile = null;
			try {
				jarFile = new JarFile(psmFile);
				Manifest manifest = jarFile.getManifest();
				if (manifest != null && manifest.getMainAttributes() != null) {
						symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
				}
			} catch (IOException ex) {
				Logger.getLogger(PsmImportManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
			} finally {
				if (jarFile != null) {
					try {
						jarFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return symbolicName;
	}

	private void updatePsmInfoList(List<PsmInfo> psmInfoList, List<PsmInfo> toBeUpdatedPsms) {
		for (PsmInfo toBeUpdatedPsmInfo : toBeUpdatedPsms) {
			for (PsmInfo psmInfo : psmInfoList) {
				// Every row with the same module id is updated; staged records matching no loaded
				// row are dropped from the result.
				if (toBeUpdatedPsmInfo.psmModuleId.equals(psmInfo.psmModuleId)) {
					psmInfo.psmAction = toBeUpdatedPsmInfo.psmAction;
					psmInfo.newPsmFileName = toBeUpdatedPsmInfo.newPsmFileName;
				}
			}
		}
	}

	private PsmInfo extractPsmInfoForInvalidFile(File psmFile) {
		PsmInfo psmInfo = null;

		psmInfo = new PsmInfo();
		psmInfo.psmModuleId = "";
		psmInfo.psmName = "";
		psmInfo.psmVersion = "";
		psmInfo.psmVendor = "";
		psmInfo.psmCopyright = "";
		psmInfo.psmTermsOfUse = "";
		psmInfo.isTrusted = false;
		psmInfo.isRemovable = false;
		psmInfo.loadedPsmFileName = "";
		// The full path is kept, unlike the plain name used for valid files.
		psmInfo.newPsmFileName = psmFile.getPath();
		psmInfo.psmAction = PsmAction.NO_ACTION;
		psmInfo.reason = "";

		return psmInfo;
	}

	@Override
	public void moveImportedPsmFiles() {

		// Updated files are moved after added ones, so with REPLACE_EXISTING an updated file
		// overwrites a same-named added file.
		moveImportedPsmFiles(PsmAction.ACTION_REMOVED);
		moveImportedPsmFiles(PsmAction.ACTION_ADDED);
		moveImportedPsmFiles(PsmAction.ACTION_UPDATED);
	}

	private void moveImportedPsmFiles(PsmAction action) {
		File psmFilesDir = null;

		if (action == PsmAction.ACTION_REMOVED) {
			/**
			 * Files of removed psms will just be deleted
			 */
			psmFilesDir = psmFileService.getPsmFilesDir(action);
		} else {
			/**
			 * Files will be moved into the psm files directory
			 */
			psmFilesDir = psmFileService.getPsmFilesDir();
		}
		/**
		 * Psm files of the given action
		 */
		List<File> psmFilesList = getPsmFiles(action);

		if (psmFilesList instanceof List && !psmFilesList.isEmpty() && psmFilesDir instanceof File
				&& psmFilesDir.exists() && psmFilesDir.isDirectory()) {
			for (File file : psmFilesList) {
				if (file instanceof File) {
					try {
						if (action == PsmAction.ACTION_REMOVED) {
							Files.delete(file.toPath());
						} else {
							// Moves rather than copies, emptying the staged directory; a
							// same-named file in the main directory is replaced.
							Files.move(file.toPath(), psmFilesDir.toPath().resolve(file.getName()),
									StandardCopyOption.REPLACE_EXISTING);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private String getPsmFileName(String psmFileName) {
		String fileName = null;
		File psmFile;
		// Null or empty input returns null; otherwise the last path segment, e.g. "/a/b/x" gives
		// "x".
		if (psmFileName instanceof String && psmFileName.length() > 0) {
			psmFile = new File(psmFileName);
			fileName = psmFile.getName();
		}
		return fileName;
	}

	/*
	 * returns the list of all loaded Psm-modules
	 */
	private List<Psm> getActivePsms() {
		// Returns the pool list as is, including psms flagged removed.
		PsmPool psmPool = HiVisionModel.instance().getProject().getPsmPool();
		return psmPool.getPsmList();
	}

	/*
	* Parse given jar file for handles-agent-sysOid tag's values.
	* Returns those values as a list.
	*/
	private List<HandlesAgentSysOidMgmt> getPsmOid(JarFile jarFile){

		// Any read or parse failure leaves this list empty, and callers treat an empty list as
		// conflicting with nothing.
		List<HandlesAgentSysOidMgmt> handlesAgentSysOidMgmts = new ArrayList<>();
		DocumentBuilderFactory dbfac = null;
		DocumentBuilder docBuilder = null;
		JarEntry specEntry = null;
		InputStream specInputStream = null;

		try{
			dbfac = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from imported files
			dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = dbfac.newDocumentBuilder();
			specEntry = jarFile.getJarEntry("spec/spec.xml");
			Enumeration<JarEntry> entries = jarFile.entries();

			/*
			* Also look up the spec entry among all jar entries.
			 */
			while (entries.hasMoreElements()) {
				JarEntry nextElement = entries.nextElement();
				if (nextElement.getName().equals("spec/spec.xml")) {
					specEntry = nextElement;
				}
			}

			// The try-with-resources closes the entry stream; the jar itself is closed only after
			// a successful parse.
			try (InputStream inputStream = jarFile.getInputStream(specEntry)) {

				specInputStream=inputStream;

				Document document = docBuilder.parse(specInputStream);
				NodeList agentSysOidList = document.getElementsByTagName("handles-agent-sysoid");

				for(int i = 0; i < agentSysOidList.getLength(); i++){
					Element agentSysOidElem = (Element) agentSysOidList.item(i);
					HandlesAgentSysOidMgmt agentSysOid = new HandlesAgentSysOidMgmt();
					// GeneralConfigurationHelper copies the element's XML attributes onto the
					// object, which is what the later equality checks compare.
					GeneralConfigurationHelper.transferAttributesToObject(agentSysOidElem, agentSysOid);
					handlesAgentSysOidMgmts.add(agentSysOid);
				}
			}
			jarFile.close();
		}
		catch (ParserConfigurationException | SAXException  | IOException e){
		}

		return handlesAgentSysOidMgmts;
    }


	/*
	* takes candidate and checks if there is any common element in it's OID list
	* with any loaded Psm's one
	* */
	private List<String> getIncompatiblePsms(List<HandlesAgentSysOidMgmt> candidateOidList){
		List<Psm> allPsms = getActivePsms();
		List<String> incompatiblePsms = new ArrayList<>();
		for (Psm psm: allPsms){
			// Reads each pool psm's OID list from its handler's psm description.
			List<HandlesAgentSysOidMgmt> handlesAgentSysOidList = psm.getPsmHandler().getPsm().getHandlesAgentSysOidList();
			if (!Collections.disjoint(candidateOidList, handlesAgentSysOidList))
				incompatiblePsms.add(LabelUtils.getTranslatableLabel(psm.getLabel(), psm));
		}
		return incompatiblePsms;
	}


	/**
	 * Example: candidate "a" with list ["X", "Y"] gives "X, Y" in place of $EXISTING_PSM after the
	 * trailing ", " is cut; every caller passes a non-empty list, which the cut requires. Two line
	 * separators are appended so messages joined in importPsm stay apart.
	 */
	private String composeErrorMessage(File candidate, List<String> incompatiblePsms, String t) {
		String template = t;
		template = StringUtilities.replaceToken(template, "$CANDIDATE_PSM", candidate.getName()).toString();
		System.err.println("composeErrorMessage(): template: "+template+", candidate: "+candidate.getName());
		StringBuilder sb = new StringBuilder();
		for (String s : incompatiblePsms) {
			sb.append(s);
			sb.append(", ");
		}
		sb.delete(sb.length()-2, sb.length());
		template = StringUtilities.replaceToken(template, "$EXISTING_PSM", sb.toString())
				.append(System.lineSeparator()).append(System.lineSeparator()).toString();
		return template;
	}
	private void updatePsmListDeleteFiles(List<PsmInfo> toBeAddedPsmInfoList, Set<String> deletionList) {
		for (String s : deletionList) {
			// Removes every record whose newPsmFileName equals the listed name exactly, using the
			// iterator to remove while iterating.
			for (Iterator<PsmInfo> iterator = toBeAddedPsmInfoList.iterator(); iterator.hasNext(); ) {
				PsmInfo pi = iterator.next();
				if (pi.newPsmFileName.equals(s))
					iterator.remove();
			}
		}

		Path toPath = psmFileService.getPsmFilesDir(PsmAction.ACTION_ADD).toPath();
		for (String s : deletionList) {
			// Deletes from the add directory whether or not a matching record was found.
			File f = new File(toPath + File.separator + s);
			f.delete();
		}
	}

	private void addErrorPsmInfo(List<PsmInfo> toBeAddedPsmInfoList, String errorMessage) {
		// Only reason is filled; the empty newPsmFileName makes the conflict phases skip this
		// record.
		PsmInfo pi = new PsmInfo("", "", "", "", "", "", false, false, "", "", PsmAction.NO_ACTION, "");
		pi.reason = errorMessage;
		toBeAddedPsmInfoList.add(pi);
	}

	private String getFileExtension(File file) {
		String fileName = file.getName();
		String extension = "";
		int i = fileName.lastIndexOf('.');
		// Separator positions guard against a dot in a directory part; for a plain name p is -1
		// and any dot counts.
		int p = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (i > p) {
			extension = fileName.substring(i + 1);
		}
		return extension;
	}

}
