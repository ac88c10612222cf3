/*
 * Maps PSM names to file names of the form "psm-v1_" + name + "." + OEM suffix and back, and
 * locates the directories where PSM files are kept. The base directory comes from the OEM property
 * PSM_FOLDER, with "../gensrc" as fallback. Action-specific subdirectories under it are created on
 * first use. getPsmFile joins one of those directories with the given name exactly as passed, with
 * no prefix or suffix added.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PsmFileServiceImpl implements PsmFileService {

	private String PSM_FILE_EXTENSION = IndHiVisionConstants.OEM_PSM_FILE_SUFFIX
			.getString();
	private String PSM_FILE_PREFIX = "psm-v1_";

	public PsmFileServiceImpl() {
	}

	@Override
	public String extractPsmFileName(String psmName) {
		StringBuilder sbf = new StringBuilder(extractPsmFullName(psmName));
		sbf.append(".");
		sbf.append(PSM_FILE_EXTENSION);
		return sbf.toString();
	}

	@Override
	public String extractPsmFullName(String psmName) {
		StringBuilder sbf = new StringBuilder();
		sbf.append(getPsmFilePrefix());
		sbf.append(psmName);

		return sbf.toString();
	}

	@Override
	public String extractPsmName(String psmFileName) {

		String psmName = null;

		// Example with suffix e: for "psm-v1_foo_temp.e" the start is 7, "_temp.e" is at 10 and
		// ".e" at 15, so the end is 10 and the result is "foo"; for "psm-v1_foo.e" there is no
		// temp marker and the end is 10 at ".e".
		int startIndex = psmFileName.indexOf(PSM_FILE_PREFIX)
				+ PSM_FILE_PREFIX.length();
		int endIndex;
		int endTmpIndex = psmFileName.indexOf("_temp." + PSM_FILE_EXTENSION);
		int endRealIndex = psmFileName.indexOf("." + PSM_FILE_EXTENSION);

		if (endTmpIndex > 0 && endTmpIndex < endRealIndex) {
			endIndex = endTmpIndex;
		} else {
			endIndex = endRealIndex;
		}

		// Returns null when no extension is found or when the computed start is not before the
		// end.
		if (startIndex > 0 && endIndex > 0 && startIndex < endIndex) {
			psmName = psmFileName.substring(startIndex, endIndex);
		}

		return psmName;
	}

	@Override
	public File getPsmFile(final String psmName, final PsmAction psmAction) {

		File psmFile = null, psmFilesDir = null;
		String extractedPsmName = psmName;

		// Get correct directory :
		psmFilesDir = getPsmFilesDir(psmAction);

		// Null when no directory is found for the action or it is not a directory.
		if (psmFilesDir instanceof File && psmFilesDir.isDirectory()) {
			psmFile = new File(psmFilesDir, extractedPsmName);
		}
		
		return psmFile;
	}

	@Override
	public String getPsmFilePrefix() {
		return PSM_FILE_PREFIX;
	}

	@Override
	public File getPsmFilesDir(final PsmAction psmAction) {

		File dir = null;
		String removeDirName;
		
		// Codes 1 and 4 share psm_add, 2 and 5 share psm_update, 3 and 6 share psm_remove, and 0
		// gives the base directory itself; a null action or any other code gives null.
		if (psmAction instanceof PsmAction) {

			switch (psmAction.value()) {
			case 0:
				removeDirName = "psm_remove";
				dir = getPsmFilesDir("");
				break;
			case 1:
				dir = getPsmFilesDir("psm_add");
				break;
			case 2:
				dir = getPsmFilesDir("psm_update");
				break;
			case 3:
				dir = getPsmFilesDir("psm_remove");
				break;
			case 4:
				dir = getPsmFilesDir("psm_add");
				break;
			case 5:
				dir = getPsmFilesDir("psm_update");
				break;
			case 6:
				dir = getPsmFilesDir("psm_remove");
				break;
			default:
				return null;
			}
		}
		return dir;
	}

	@Override
	public File getPsmFilesDir() {

		String psmDirPath = null;
		File psmDir = null;
		
		psmDirPath = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("PSM_FOLDER");
		
		psmDir = FileSystemHelper.findFile(psmDirPath);
		
		// Used when the PSM_FOLDER lookup yields null.
		if (psmDir == null) {
			psmDir = FileSystemHelper.findFile("../gensrc");
		}
		
		return psmDir;
	}

	private File getPsmFilesDir(final String relativeDir) throws ClassCastException {

		File psmFilesDir = null;
		File psmDir = null;
		File subDir = null;
		Path subDirPath;

		psmDir = getPsmFilesDir();

		// Returns null if the base directory is missing or is not a directory.
		if (psmDir instanceof File && psmDir.exists() && psmDir.isDirectory()) {

			try {

				subDir = new File(psmDir.toPath().toString() + "/"
						+ relativeDir);

				// Creates only the last path level, since the base directory already exists; if
				// creation throws, the error is logged and the File for the uncreated path is
				// still returned.
				if (!subDir.exists() || !subDir.isDirectory()) {
					subDirPath = Files.createDirectory(subDir.toPath());
					subDir = new File(subDirPath.toUri());
				}
			} catch (IOException ex) {
				Logger.getLogger(PsmFileServiceImpl.class.getName()).log(
						Level.SEVERE, null, ex);
			}
			psmFilesDir = subDir;
		}
		return psmFilesDir;
	}

	@Override
	public void renamePsmFile(File oldFile, String newPsmName) {

		String oldFileParentPath = oldFile.getParentFile().getAbsolutePath();

		// The new name is lower-cased, so extractPsmName on the renamed file yields the lower-case
		// name; the file stays in its current directory.
		oldFile.renameTo(new File(oldFileParentPath + File.separator
				+ PSM_FILE_PREFIX + newPsmName.toLowerCase()
				+ "." + PSM_FILE_EXTENSION));
	}
}
