/*
 * Stages PSM jar files in per-action folders that psmFileService supplies, and reports them as
 * PsmInfo records. importPsm writes uploaded bytes into the add folder and runs three checks: the
 * app-version in spec/spec.xml, overlapping "handles-agent-sysoid" entries against PSMs in the
 * project pool, and overlaps among the candidates and with other files already in the add folder.
 * Rejected candidates are reported as error entries and their files deleted. updatePsmList hands
 * the confirmed choices to psmProcessor, undoPsmActions deletes staged files, and
 * moveImportedPsmFiles moves staged files into the main PSM directory. The folders on disk and the
 * pool reached through HiVisionModel are the state shared between calls.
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
 * Holds no state of its own beyond the three constructor values, so the result of each call
 * depends on what the folders and the PSM pool contain at that moment.
 */
public class PsmImportManagerImpl implements PsmImportManager
{

    /**
     * Receives the add, update and remove lists that updatePsmList builds.
     */
    private final PsmProcessor  psmProcessor;
    /**
     * Resolves the main PSM directory, the folder for each PsmAction and the target file for each
     * import.
     */
    private final PsmFileService psmFileService;
    /**
     * Passed to PsmVerifier together with the PSM's vendor and jar path to compute isTrusted for
     * PSMs read from a jar.
     */
    private final String        sourceJarSigner;

    public PsmImportManagerImpl(
            final PsmProcessor psmProcessor,
            final PsmFileService psmFileService, final String sourceJarSigner)
    {
        super();
        this.psmProcessor = psmProcessor;
        this.psmFileService = psmFileService;
        this.sourceJarSigner = sourceJarSigner;
    }

    /**
     * Returns the accepted candidates plus error entries that carry only a reason. The first loop
     * writes each upload and moves replacements of pool PSMs into the update folder. Candidates
     * with conflicts against active PSMs are deleted. The second and third phases then remove
     * candidates whose OIDs overlap each other or other files in the add folder.
     */
    @Override
    public PsmInfo[] importPsm(HashMap<String, byte[]> fileList)
    {
        final List<PsmInfo> psmList = new ArrayList<PsmInfo>();

        final Set<String> addedFileNames = new HashSet<String>();

        // Snapshot taken before any upload is written, so the pairwise phase can tell files from
        // earlier imports apart from this call's candidates and never puts the earlier ones into
        // the deletion set.
        final Set<String> preExistingFileNames = new HashSet<String>();
        final File psmAddFolder = psmFileService
                .getPsmFilesDir(PsmAction.ACTION_ADD);
        final String[] fileArray = psmAddFolder.list();
        for(final String name : fileArray){
            preExistingFileNames.add(name);
        }

        for(final Map.Entry<String, byte[]> psm : fileList.entrySet()){
            File psmFile = null;
            try
            {
                String fileName = psm.getKey();
                byte[] psmData = psm.getValue();

                // Overwrites any add-folder file with the same name. A null result means
                // psmFileService gave no target, and the upload is skipped without any entry in
                // the result.
                psmFile = createPsmFile(fileName, PsmAction.ACTION_ADD,
                        psmData);
                if(psmFile == null){
                    continue;
                }

                // Looked up before the compatibility check, because checkCompatibility closes the
                // jar it is given. The key is the manifest's Bundle-SymbolicName.
                final Psm existingPsm = getPsmBySymbolicName(psmFile);

                final JarFile psmJarFile = new JarFile(psmFile);
                // False for a missing or unparsable spec.xml as well as for a newer app-version.
                // The file is then deleted and only an error entry is reported.
                boolean compatible = checkCompatibility(psmJarFile);

                if(!compatible){
                    System.err.println(
                            "Industrial Hivision is not compatible with custom psm :"
                                    + psmFile.getName() + "!");
                    addErrorPsmInfo(psmList,
                            "${PSM_IMPORT_ERROR_NO_IMPORT} " //$NON-NLS-1$
                                    + psmFile.getName());
                    psmFile.delete();
                    continue;
                }

                // A PSM already in the pool and not flagged removed is treated as an update. Its
                // file leaves the add folder, and the OID conflict checks below are skipped for
                // it. A pool entry flagged removed falls through and is handled as a new add.
                if(existingPsm != null && !existingPsm.isRemoved()){

                    final File psmUpdatedFolder = psmFileService
                            .getPsmFilesDir(PsmAction.ACTION_UPDATE);
                    final Path newFile = Files.move(psmFile.toPath(),
                            psmUpdatedFolder.toPath()
                                    .resolve(psmFile.getName()),
                            StandardCopyOption.REPLACE_EXISTING);
                    // The entry describes the loaded PSM. Its newPsmFileName is the full path in
                    // the update folder, not a bare file name.
                    psmList.add(extractPsmInfoForLoadedPsm(existingPsm,
                            newFile.toString(), PsmAction.ACTION_UPDATE));
                    continue;
                }

                // check for conflicts with already installed PSMs based on
                // "handles-agent-sysoid"
                final List<HandlesAgentSysOidMgmt> handlesAgentSysOids = getPsmOid(
                        new JarFile(psmFile));
                // Labels of every pool PSM whose handles-agent-sysoid list shares at least one
                // element with the candidate's list. A candidate with no such tags gets an empty
                // list and never conflicts here.
                final List<String> conflictingPsmLabels = getIncompatiblePsms(
                        handlesAgentSysOids);

                if(conflictingPsmLabels.isEmpty()){

                    final PsmInfo psmInfo = this.extractPsmInfo(psmFile,
                            PsmAction.ACTION_ADD);
                    // The instanceof test also drops a null result, which extractPsmInfo returns
                    // when reading the jar throws an IOException.
                    if(psmInfo instanceof PsmInfo){
                        psmList.add(psmInfo);
                        // Recorded so the third phase compares each candidate only with add-folder
                        // files that did not arrive in this call.
                        addedFileNames.add(psmInfo.newPsmFileName);
                    }
                }else{
                    this.addErrorPsmInfo(psmList,
                            this.composeErrorMessage(psmFile,
                                    conflictingPsmLabels,
                                    "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_INSTALLED} $EXISTING_PSM\n")); //$NON-NLS-1$
                    psmFile.delete();
                }

            } catch (IOException e)
            {
                // A failure affects only this upload. The loop carries on, and a file already
                // written may stay in the add folder.
                e.printStackTrace();
            }

        }
        // check for conflicts based on handles-agent-sysoid between the
        // psm candidates
        final List<String> conflictingPsmLabels = new ArrayList<String>();
        StringBuilder errorMsg = new StringBuilder();
        final File psmAddedFolder = psmFileService
                .getPsmFilesDir(PsmAction.ACTION_ADD);
        final Set<String> conflictingHandlesAgentSysOids = new HashSet<String>();
        final PsmInfo[] psmInfos = psmList
                .toArray(new PsmInfo[psmList.size()]);
        for(int i = 0; i < psmInfos.length - 1; i++){
            // Error entries from addErrorPsmInfo have an empty newPsmFileName and are skipped
            // here.
            if(psmInfos[i].newPsmFileName == null
                    || psmInfos[i].newPsmFileName.trim().equals("")){
                continue;
            }
            final File urlFile1 = new File(psmAddedFolder + File.separator
                    + psmInfos[i].newPsmFileName);
            // Reset for each i, so every composed message lists only the partners found for that
            // entry.
            conflictingPsmLabels.clear();
            for(int j = i + 1; j < psmInfos.length; j++){
                if(psmInfos[j].newPsmFileName == null
                        || psmInfos[j].newPsmFileName.trim().equals("")){
                    continue;
                }
                final File urlFile2 = new File(psmAddedFolder + File.separator
                        + psmInfos[j].newPsmFileName);
                try
                {
                    // Both jars are reopened for every pair. getPsmOid closes them after a
                    // successful read.
                    final List<HandlesAgentSysOidMgmt> oidList1 = getPsmOid(
                            new JarFile(urlFile1));
                    final List<HandlesAgentSysOidMgmt> oidList2 = getPsmOid(
                            new JarFile(urlFile2));
                    // Collections.disjoint compares elements with equals, so the overlap test
                    // depends on how HandlesAgentSysOidMgmt defines equality.
                    final boolean disjoint = Collections.disjoint(oidList1,
                            oidList2);
                    // Example: for candidates A, B and C where only A and C share an OID, the pair
                    // (A, C) marks both files, and the message for A names C. B stays in the
                    // result.
                    if(!disjoint){
                        // conflicting OIDs -> mark both for deletion
                        if(!conflictingHandlesAgentSysOids
                                .contains(psmInfos[i].newPsmFileName)
                                && !preExistingFileNames
                                        .contains(psmInfos[i].newPsmFileName)){
                            conflictingHandlesAgentSysOids
                                    .add(psmInfos[i].newPsmFileName);
                        }
                        // A partner already marked by an earlier pair is not named again. A
                        // partner that existed before this call is named in the message but never
                        // deleted.
                        if(!conflictingHandlesAgentSysOids
                                .contains(psmInfos[j].newPsmFileName)){
                            if(!preExistingFileNames
                                    .contains(psmInfos[j].newPsmFileName)){
                                conflictingHandlesAgentSysOids
                                        .add(psmInfos[j].newPsmFileName);
                            }
                            conflictingPsmLabels.add(psmInfos[j].newPsmFileName);
                        }
                    }

                } catch (IOException e)
                {
                    Logger.getLogger(PsmImportManagerImpl.class.getName())
                            .log(Level.SEVERE, null, e);
                }
            }
            // One message per i that found new partners, collected into a single string for one
            // error entry.
            if(conflictingPsmLabels.size() > 0){
                errorMsg.append(this.composeErrorMessage(urlFile1,
                        conflictingPsmLabels,
                        "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_SELECTED} $EXISTING_PSM\n")); //$NON-NLS-1$
            }
        }
        // Adds one combined error entry, then removes the marked entries from the result and
        // deletes their files from the add folder.
        if(conflictingHandlesAgentSysOids.size() > 0){
            this.addErrorPsmInfo(psmList, errorMsg.toString());
            this.updatePsmListDeleteFiles(psmList,
                    conflictingHandlesAgentSysOids);
            // Emptied so the third phase starts with its own deletion set.
            conflictingHandlesAgentSysOids.clear();
        }

        // check the candidates against the other psm files in the add folder
        errorMsg = new StringBuilder();
        // Listed after the second phase's deletions, so candidates already rejected there are not
        // used as comparison partners.
        final String[] psmLoadedNames = psmAddedFolder.list();
        // Also visits error and update entries. A file that cannot be opened as a jar ends in the
        // logged IOException instead of a conflict.
        for(final PsmInfo psmInfo : psmList){
            final File newPsmFile = new File(psmAddedFolder + File.separator
                    + psmInfo.newPsmFileName);
            conflictingPsmLabels.clear();
            for(final String psmName : psmLoadedNames){
                // Names added in this call are skipped, so each candidate is compared only with
                // files that were in the add folder before this call.
                if(!addedFileNames.contains(psmName)){
                    final File currentPsmFile = new File(psmAddedFolder
                            + File.separator + psmName);
                    try
                    {
                        final List<HandlesAgentSysOidMgmt> oidList1 = getPsmOid(
                                new JarFile(newPsmFile));
                        final List<HandlesAgentSysOidMgmt> oidList2 = getPsmOid(
                                new JarFile(currentPsmFile));
                        final boolean disjoint = Collections
                                .disjoint(oidList1, oidList2);
                        if(!disjoint){
                            // Once a candidate is marked, later overlaps are not recorded. If
                            // candidate X overlaps files P1 and P2, only P1 appears in its
                            // message.
                            if(!conflictingHandlesAgentSysOids
                                    .contains(psmInfo.newPsmFileName)){
                                conflictingHandlesAgentSysOids
                                        .add(psmInfo.newPsmFileName);
                                conflictingPsmLabels.add(psmName);
                            }
                        }
                    } catch (final IOException e)
                    {
                        Logger.getLogger(PsmImportManagerImpl.class.getName())
                                .log(Level.SEVERE, null, e);
                    }
                }
            }
            if(conflictingPsmLabels.size() > 0){
                errorMsg.append(this.composeErrorMessage(newPsmFile,
                        new ArrayList<String>(conflictingPsmLabels),
                        "${PSM_IMPORT_ERROR_NO_IMPORT} $CANDIDATE_PSM\n${PSM_IMPORT_ERROR_LOADED} $EXISTING_PSM\n")); //$NON-NLS-1$
            }
        }
        // Same handling as after the second phase. The rejected candidates leave the result and
        // their files are deleted.
        if(conflictingHandlesAgentSysOids.size() > 0){
            this.addErrorPsmInfo(psmList, errorMsg.toString());
            this.updatePsmListDeleteFiles(psmList,
                    conflictingHandlesAgentSysOids);
            conflictingHandlesAgentSysOids.clear();
        }

        return psmList.toArray(new PsmInfo[psmList.size()]);
    }

    /**
     * For every entry, deletes the file in the given action's folder whose name equals the last
     * path element of newPsmFileName. Files in other folders are left alone.
     */
    @Override
    public void removePsm(List<PsmInfo> psmList, PsmAction action)
    {

        // The instanceof test also rejects a null list.
        if(psmList instanceof List && !psmList.isEmpty()){

            String psmName = null;
            final List<File> psmAddedFiles = getPsmFiles(action);
            for(final PsmInfo psm : psmList){

                // Null for a null or empty newPsmFileName. No folder file name equals null, so
                // such an entry deletes nothing.
                psmName = getPsmFileName(psm.newPsmFileName);
                for(final File psmToBeRemoved : psmAddedFiles){

                    if(psmToBeRemoved instanceof File
                            && psmToBeRemoved.exists()){

                        if(psmToBeRemoved.getName().equals(psmName)){

                            try
                            {
                                Files.delete(psmToBeRemoved.toPath());
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each named jar from the main PSM directory into the action's folder, replacing any
     * copy already there. Nothing happens unless both directories exist.
     */
    private void backupPsmFile(List<String> psmList, PsmAction action)
    {
        if(psmList instanceof List && !psmList.isEmpty()){

            final File psmFilesDir = psmFileService.getPsmFilesDir();
            final File actionPsmFilesDir = psmFileService.getPsmFilesDir(action);
            if(psmFilesDir instanceof File && psmFilesDir.exists()
                    && psmFilesDir.isDirectory()
                    && actionPsmFilesDir instanceof File
                    && actionPsmFilesDir.exists()
                    && actionPsmFilesDir.isDirectory()){

                final File[] allFiles = psmFilesDir.listFiles(new FileFilter()
                {

                    @Override
                    public boolean accept(File file)
                    {
                        // Accepts any path in which "." plus the suffix starts after index 1, not
                        // only paths that end with it.
                        return file != null && (file.getPath().lastIndexOf("."
                                + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX
                                        .getString()) > 1);
                    }

                });

                for(final String psm : psmList){

                    for(final File psmFile : allFiles){

                        if(psmFile.exists()){

                            if(psmFile.getName().equals(psm)){

                                try
                                {
                                    Files.copy(
                                            psmFile.toPath(),
                                            actionPsmFilesDir.toPath()
                                                    .resolve(psmFile.getName()),
                                            StandardCopyOption.REPLACE_EXISTING);
                                } catch (IOException e)
                                {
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
     * Sorts the entries into three collections by action: bare file names to add, loaded-to-new
     * file names for updates, and loaded file names to remove. It then makes three separate
     * psmProcessor calls, so a failing call does not stop the ones after it.
     */
    @Override
    public void updatePsmList(PsmInfo[] pm)
    {
        final List<String> addPsmList = new ArrayList<String>();
        final HashMap<String, String> updatePsmList = new HashMap<String, String>();
        final List<String> removePsmList = new ArrayList<String>();
        PsmAction action = null;
        for(final PsmInfo psm : pm){

            // Entries with any other action, such as the NO_ACTION error entries, are ignored.
            action = psm.psmAction;

            if(action == PsmAction.ACTION_ADD){

                addPsmList.add(getPsmFileName(psm.newPsmFileName));
            }else if(action == PsmAction.ACTION_UPDATE){

                // Keyed by the loaded file's name. Two updates of the same loaded file leave only
                // the last one in the map.
                updatePsmList.put(getPsmFileName(psm.loadedPsmFileName),
                        getPsmFileName(psm.newPsmFileName));
            }else if(action == PsmAction.ACTION_REMOVE){

                removePsmList.add(getPsmFileName(psm.loadedPsmFileName));
            }
        }

        try
        {
            psmProcessor.addPsms(addPsmList);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            psmProcessor.updatePsms(updatePsmList);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            psmProcessor.removePsms(removePsmList);

            // Runs only when removePsms returned without an IOException, and copies the removed
            // jars from the main directory into the ACTION_REMOVED folder.
            backupPsmFile(removePsmList, PsmAction.ACTION_REMOVED);

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts entries by the numeric value of their action. Values 1 and 4 have their files deleted
     * from the ACTION_ADDED folder, values 2 and 5 from the ACTION_UPDATED folder. Any other value
     * is ignored.
     */
    @Override
    public void undoPsmActions(PsmInfo[] psmList)
    {
        final List<PsmInfo> addAdded = new ArrayList<PsmInfo>();
        final List<PsmInfo> updateAdded = new ArrayList<PsmInfo>();

        for(final PsmInfo psm : psmList){

            // collect PSMs whose added or updated files have to be removed
            switch(psm.psmAction.value()){
            case 1:
                addAdded.add(psm);
                break;
            case 2:
                updateAdded.add(psm);
                break;
            case 4:
                addAdded.add(psm);
                break;
            case 5:
                updateAdded.add(psm);
                break;
            default:
                break;
            }
        }

        if(!addAdded.isEmpty()){
            removePsm(addAdded, PsmAction.ACTION_ADDED);
        }

        if(!updateAdded.isEmpty()){
            removePsm(updateAdded, PsmAction.ACTION_UPDATED);
        }
    }

    /**
     * For ACTION_UPDATED and ACTION_REMOVED the data comes from the pool entry that matches the
     * jar's symbolic name. Every other status opens the jar through CmfContainer and reads the PSM
     * handler's data. A CmfException yields a placeholder entry and deletes the jar. An
     * IOException yields null.
     */
    private PsmInfo extractPsmInfo(File jar, PsmAction status)
    {

        // When reading the psm readOnly = true
        final boolean readOnly = true;
        // When reading psmInfo set allocate = true
        final boolean allocate = true;
        // All three options are true: read-only, with allocation set for both allocation
        // parameters.
        final PoolOptions options = new PoolOptions(readOnly, allocate,
                allocate);
        PsmInfo psmInfo = null;

        if(status == PsmAction.ACTION_UPDATED
                || status == PsmAction.ACTION_REMOVED){

            // With no pool entry for the symbolic name, the result is the default entry with empty
            // fields and NO_ACTION.
            psmInfo = extractPsmInfoForLoadedPsm(getPsmBySymbolicName(jar),
                    jar.getPath(), status);

        }else{
            try
            {
                final IModuleReference refPsm = CmfContainer
                        .openStructure(jar, options);

                final PsmHandlerMgmtIf psmHandler = (PsmHandlerMgmtIf) CmfContainer
                        .findService(PsmHandlerMgmtIf.class.getName(), refPsm);
                final PsmMgmt psm = psmHandler.getPsm();

                psmInfo = new PsmInfo();

                psmInfo.psmModuleId = refPsm.getModuleName();
                psmInfo.psmName = psm.getName();
                psmInfo.psmVersion = getVersion(psm.getPsmVersion());
                psmInfo.psmVendor = psm.getVendor();
                psmInfo.psmCopyright = psm.getCopyright();
                psmInfo.psmTermsOfUse = psm.getTermsOfUse();

                final PsmVerifier verifier = new PsmVerifier(jar.getPath(),
                        psm.getVendor(), sourceJarSigner);

                // Computed from the jar path, the declared vendor and the configured signer rather
                // than taken from the PSM data.
                psmInfo.isTrusted = verifier.isTrusted();
                psmInfo.isRemovable = psm.isRemovable();

                psmInfo.loadedPsmFileName = ""; //$NON-NLS-1$
                // Only the bare name, which importPsm later resolves against the add folder.
                psmInfo.newPsmFileName = jar.getName();
                psmInfo.psmAction = status;
                psmInfo.reason = ""; //$NON-NLS-1$

                CmfContainer.ungetService(refPsm);

            } catch (final CmfException e)
            {
                // The placeholder's newPsmFileName holds the full path. The jar is then deleted,
                // so a file that cannot be read as a PSM does not stay in the staging folder.
                psmInfo = extractPsmInfoForInvalidFile(jar);
                e.printStackTrace();
                try
                {
                    if(jar != null && jar.exists()){
                        Files.delete(jar.toPath());
                    }
                } catch (final IOException e1)
                {
                    e1.printStackTrace();
                }
            } catch (final IOException e)
            {
            }

        }
        return psmInfo;
    }

    /**
     * Decimal text of the number, for example 12 becomes "12".
     */
    private String getVersion(int psmVersion)
    {
        StringBuilder versionString = new StringBuilder();
        versionString.append(new Integer(psmVersion).toString());
        return versionString.toString();
    }

    /**
     * Starts from a default entry with empty fields and NO_ACTION. A null psm fails the instanceof
     * test and gets that default entry back unchanged.
     */
    private PsmInfo extractPsmInfoForLoadedPsm(Psm psm, String newName,
            PsmAction action)
    {
        PsmInfo psmInfo = new PsmInfo("", "", "", "", "", "", false, false, "", //$NON-NLS-1$
                "", PsmAction.NO_ACTION, ""); //$NON-NLS-1$

        if(psm instanceof Psm){
            psmInfo.psmModuleId = psm.getModuleIdentifier();
            psmInfo.psmName = psm.getName();
            psmInfo.psmVersion = getVersion(psm.getPsmVersion()).toString();
            psmInfo.psmVendor = psm.getVendor();
            psmInfo.psmCopyright = psm.getCopyright();
            psmInfo.psmTermsOfUse = psm.getTermsOfUse();
            psmInfo.isTrusted = psm.isTrusted();
            psmInfo.isRemovable = psm.isRemovable();
            File psmFile = psm.getJarFile();

            // The full path of the loaded jar, or "" when the pool entry has no jar file.
            psmInfo.loadedPsmFileName = psmFile == null ? "" : psmFile.getPath(); //$NON-NLS-1$
            psmInfo.newPsmFileName = newName;
            psmInfo.psmAction = action;
        }
        return psmInfo;
    }

    /**
     * Writes the bytes to the file psmFileService chooses for the name and action. It returns
     * null, without writing anything, when no file is chosen.
     */
    private File createPsmFile(String fileName, PsmAction status,
            byte[] fileBytes) throws FileNotFoundException, IOException
    {

        File psmFile = psmFileService.getPsmFile(fileName, status);
        if(psmFile instanceof File){
            psmFile.createNewFile();
            final RandomAccessFile rndm = new RandomAccessFile(psmFile, "rw"); //$NON-NLS-1$
            rndm.write(fileBytes);
            // Truncates a file that already existed and was longer. Writing 4 bytes over an
            // existing 10-byte file leaves a 4-byte file, not 4 new bytes followed by 6 old ones.
            rndm.setLength(fileBytes.length);
            rndm.close();
        }

        return psmFile;
    }

    /**
     * Lists the pool's non-removed PSMs first and appends the PSMs staged in the added folder.
     * Entries from the updated and removed folders are not appended. They change the action and
     * newPsmFileName of earlier entries that have the same module id. Staged entries that match no
     * earlier entry are dropped.
     */
    @Override
    public List<PsmInfo> getPsmInfoList()
    {
        List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();

        List<PsmInfo> loadedPsms = getLoadedPsms();
        List<PsmInfo> addedPsms = getPsmInfoList(
                psmFileService.getPsmFilesDir(PsmAction.ACTION_ADDED),
                PsmAction.ACTION_ADDED);
        List<PsmInfo> updatedPsms = getPsmInfoList(
                psmFileService.getPsmFilesDir(PsmAction.ACTION_UPDATED),
                PsmAction.ACTION_UPDATED);
        List<PsmInfo> removedPsms = getPsmInfoList(
                psmFileService.getPsmFilesDir(PsmAction.ACTION_REMOVED),
                PsmAction.ACTION_REMOVED);

        if(loadedPsms instanceof List && !loadedPsms.isEmpty()){
            psmInfoList.addAll(loadedPsms);
        }

        if(addedPsms instanceof List && !addedPsms.isEmpty()){
            psmInfoList.addAll(addedPsms);
        }

        if(updatedPsms instanceof List && !updatedPsms.isEmpty()){
            updatePsmInfoList(psmInfoList, updatedPsms);
        }

        if(removedPsms instanceof List && !removedPsms.isEmpty()){
            updatePsmInfoList(psmInfoList, removedPsms);
        }

        return psmInfoList;
    }

    /**
     * Uses NO_ACTION and an empty newPsmFileName, so only the later merge in getPsmInfoList marks
     * these entries as updated or removed.
     */
    private List<PsmInfo> getLoadedPsms()
    {
        final List<Psm> loadedPsmList = getActivePsms();
        final List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();
        PsmInfo psmInfo = null;

        for(final Psm psm : loadedPsmList){

            // PSMs flagged removed are left out.
            if(psm.isRemoved()){
                continue;
            }
            psmInfo = new PsmInfo();
            psmInfo.psmModuleId = psm.getModuleIdentifier();
            psmInfo.psmName = psm.getName();
            psmInfo.psmVersion = getVersion(psm.getPsmVersion());
            psmInfo.isTrusted = psm.isTrusted();
            psmInfo.isRemovable = psm.isRemovable();

            File psmFile = psm.getJarFile();

            psmInfo.loadedPsmFileName = psmFile == null ? "" : psmFile.getPath(); //$NON-NLS-1$
            psmInfo.newPsmFileName = ""; //$NON-NLS-1$
            psmInfo.psmAction = PsmAction.NO_ACTION;
            psmInfo.psmModuleId = psm.getModuleIdentifier();
            psmInfo.psmVendor = psm.getVendor();
            psmInfo.psmCopyright = psm.getCopyright();
            psmInfo.psmTermsOfUse = psm.getTermsOfUse();
            psmInfo.reason = ""; //$NON-NLS-1$

            psmInfoList.add(psmInfo);
        }

        return psmInfoList;
    }

    /**
     * Returns an empty list when the folder is missing or is not a directory.
     */
    private List<PsmInfo> getPsmInfoList(final File psmFilesLocation,
            PsmAction status)
    {
        final List<PsmInfo> psmInfoList = new ArrayList<PsmInfo>();

        if(psmFilesLocation instanceof File && psmFilesLocation.exists()
                && psmFilesLocation.isDirectory()){

            final File[] files = psmFilesLocation.listFiles(new FileFilter()
            {

                @Override
                public boolean accept(File file)
                {
                    return file != null && (file.getPath().lastIndexOf("."
                            + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX
                                    .getString()) > 1);
                }

            });

            PsmInfo psmInfo = null;
            for(final File file : files){
                // Extract PsmInfo
                if(file.exists()){
                    // For statuses other than ACTION_UPDATED and ACTION_REMOVED this opens each
                    // jar, so listing the added folder deletes any jar that fails with a
                    // CmfException.
                    psmInfo = extractPsmInfo(file, status);
                    if(psmInfo instanceof PsmInfo){
                        psmInfoList.add(psmInfo);
                    }
                }
            }
        }

        return psmInfoList;
    }

    /**
     * Returns the PSM-suffixed files of the action's folder, or an empty list when the folder is
     * missing. The list from Arrays.asList has a fixed size.
     */
    private List<File> getPsmFiles(PsmAction status)
    {
        List<File> psmFiles = new ArrayList<File>();

        final File psmFilesLocation = psmFileService.getPsmFilesDir(status);

        if(psmFilesLocation instanceof File && psmFilesLocation.exists()
                && psmFilesLocation.isDirectory()){

            psmFiles = Arrays.asList(psmFilesLocation.listFiles(new FileFilter()
            {

                @Override
                public boolean accept(File file)
                {
                    return file != null && (file.getPath().lastIndexOf("."
                            + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX
                                    .getString()) > 1);
                }

            }));
        }

        return psmFiles;
    }

    /**
     * Returns null when the jar yields no symbolic name or when the pool has no PSM with that
     * module identifier.
     */
    private Psm getPsmBySymbolicName(File jarFile)
    {
        Psm psm = null;
        final String symbolicName = getSymbolicName(jarFile);
        if(symbolicName != null && !symbolicName.isEmpty()){
            psm = HiVisionModel.instance().getProject().getPsmPool()
                    .getPsmByModuleIdentifier(symbolicName.toString());
        }
        return psm;
    }

    /**
     * True only when the integer app-version attribute of the first psmspec element in
     * spec/spec.xml is at most the internal application version. For example, with an application
     * version of 4, an app-version of "3" passes and "5" fails. A missing attribute gives "",
     * which fails to parse and so returns false.
     */
    private boolean checkCompatibility(final JarFile jarFile)
    {
        int psmAppVersionVal = -1;
        int appVersionVal = IndHiVisionConstants.IHV_VERSION_INTERNAL
                .getVersionNumber().toInt(true);

        try
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                    .newInstance();
            // External general and parameter entities are switched off, so the parser does not
            // load them while reading spec.xml.
            docBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
                    false);
            docBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
                    false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            JarEntry specXmlEntry = jarFile.getJarEntry("spec/spec.xml"); //$NON-NLS-1$

            // Scans all entries and keeps the last one whose name matches exactly, replacing the
            // getJarEntry result.
            Enumeration<JarEntry> entries = jarFile.entries();
            while(entries.hasMoreElements()){
                JarEntry entry = entries.nextElement();
                if(entry.getName().equals("spec/spec.xml")) { //$NON-NLS-1$
                    specXmlEntry = entry;
                }
            }

            try (InputStream specXmlInput = jarFile.getInputStream(
                    specXmlEntry);) {
                Document specXmlDoc = docBuilder.parse(specXmlInput);
                Element specXmlRoot = (Element) specXmlDoc
                        .getElementsByTagName("psmspec") //$NON-NLS-1$
                        .item(0);

                psmAppVersionVal = Integer.parseInt(
                        specXmlRoot.getAttribute("app-version")); //$NON-NLS-1$
            }
            jarFile.close();

        } catch (ParserConfigurationException | SAXException
                | IOException | NullPointerException
                | NumberFormatException e)
        {
            return false;
        }
        // An app-version of -1 is rejected as well, since it cannot be told apart from the initial
        // value.
        if(psmAppVersionVal == -1){
            return false;
        }
        return psmAppVersionVal <= appVersionVal;
    }

    /**
     * Returns "" for a null file or a failed read, and null when the manifest has no
     * Bundle-SymbolicName. Callers therefore test for both. The jar is closed in every case
     * through the finally block.
     */
    private String getSymbolicName(final File jarFile)
    {
        String symbolicName = ""; //$NON-NLS-1$
        Manifest manifest = null;
        JarFile jar = null;

        if(jarFile != null){
            try
            {
                jar = new JarFile(jarFile);
                manifest = jar.getManifest();

                if(manifest != null && manifest.getMainAttributes() != null){
                    symbolicName = manifest.getMainAttributes()
                            .getValue("Bundle-SymbolicName"); //$NON-NLS-1$
                }

            } catch (final IOException e)
            {

                Logger.getLogger(PsmImportManagerImpl.class.getName())
                        .log(Level.SEVERE, null, e);

            } finally
            {
                try
                {
                    if(jar != null){
                        jar.close();
                    }
                } catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return symbolicName;
    }

    /**
     * Every target whose psmModuleId equals a new entry's id takes over that entry's action and
     * newPsmFileName. A new entry with no match has no effect. The nested loops cost the product
     * of the two list sizes.
     */
    private void updatePsmInfoList(final List<PsmInfo> targetPsmInfoList,
            final List<PsmInfo> newPsmInfoList)
    {
        for(final PsmInfo newPsmInfo : newPsmInfoList){
            for(final PsmInfo targetPsmInfo : targetPsmInfoList){
                if(newPsmInfo.psmModuleId
                        .equals(targetPsmInfo.psmModuleId)){
                    targetPsmInfo.psmAction = newPsmInfo.psmAction;
                    targetPsmInfo.newPsmFileName = newPsmInfo.newPsmFileName;
                }
            }
        }
    }

    /**
     * Placeholder for a jar that could not be opened as a PSM. Only newPsmFileName, holding the
     * full path, is filled in.
     */
    private PsmInfo extractPsmInfoForInvalidFile(final File updateInvalidJar)
    {
        final PsmInfo psmInfo = new PsmInfo();

        psmInfo.psmModuleId = ""; //$NON-NLS-1$
        psmInfo.psmName = ""; //$NON-NLS-1$
        psmInfo.psmVersion = ""; //$NON-NLS-1$
        psmInfo.psmVendor = ""; //$NON-NLS-1$
        psmInfo.psmCopyright = ""; //$NON-NLS-1$
        psmInfo.psmTermsOfUse = ""; //$NON-NLS-1$
        psmInfo.isTrusted = false;
        psmInfo.isRemovable = false;
        psmInfo.loadedPsmFileName = ""; //$NON-NLS-1$
        psmInfo.newPsmFileName = updateInvalidJar.getPath();
        psmInfo.psmAction = PsmAction.NO_ACTION;
        psmInfo.reason = ""; //$NON-NLS-1$

        return psmInfo;
    }

    /**
     * Removed files are deleted first, then added and updated files are moved into the main
     * directory. Because the updated folder comes last and moves replace existing files, an
     * updated jar overwrites an added jar of the same name.
     */
    @Override
    public void moveImportedPsmFiles()
    {
        moveImportedPsmFiles(PsmAction.ACTION_REMOVED);
        moveImportedPsmFiles(PsmAction.ACTION_ADDED);
        moveImportedPsmFiles(PsmAction.ACTION_UPDATED);
    }

    /**
     * ACTION_REMOVED deletes the files in its folder, and every other action moves them into the
     * main directory. Nothing happens unless that destination exists as a directory.
     */
    private void moveImportedPsmFiles(PsmAction action)
    {
        File toLocation = null;

        if(action == PsmAction.ACTION_REMOVED){
            toLocation = psmFileService.getPsmFilesDir(action);
        }else{
            toLocation = psmFileService.getPsmFilesDir();
        }

        final List<File> toBeMovedPsmFiles = getPsmFiles(action);

        if(toBeMovedPsmFiles instanceof List && !toBeMovedPsmFiles.isEmpty()
                && toLocation instanceof File
                && toLocation.exists()
                && toLocation.isDirectory()){

            for(final File fromLocation : toBeMovedPsmFiles){
                if(fromLocation instanceof File){
                    try
                    {
                        if(action == PsmAction.ACTION_REMOVED){

                            Files.delete(fromLocation.toPath());
                        }else{

                            Files.move(
                                    fromLocation.toPath(),
                                    toLocation.toPath()
                                            .resolve(fromLocation.getName()),
                                    StandardCopyOption.REPLACE_EXISTING);
                        }

                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Last path element, so "psms/x.jar" becomes "x.jar". Returns null for a null or empty path.
     */
    private String getPsmFileName(String psmPath)
    {
        String psmFileName = null;

        if(psmPath instanceof String && (psmPath.length() > 0)){
            psmFileName = new File(psmPath).getName();
        }
        return psmFileName;
    }

    /**
     * The full pool list, including PSMs flagged removed. The pool is fetched again through the
     * singleton on every call.
     */
    private List<Psm> getActivePsms()
    {
        return HiVisionModel.instance().getProject().getPsmPool().getPsmList();
    }

    /**
     * Extracts from the spec.xml of the jar file the tags
     * "handles-agent-sysoid" and collects them in a list.
     *
     * @param jarFile
     *            the psm jar file from which to extract the PSM OIDs
     * @return a list of oid values a PSM handles
     */
    private List<HandlesAgentSysOidMgmt> getPsmOid(JarFile jarFile)
    {
        // Collects one DTO per handles-agent-sysoid element, in document order.
        List<HandlesAgentSysOidMgmt> handlesAgentSysOidList = new ArrayList<HandlesAgentSysOidMgmt>();
        DocumentBuilderFactory docBuilderFactory = null;
        DocumentBuilder docBuilder = null;
        Document specXmlDoc = null;

        try
        {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            // The same parser settings as in checkCompatibility.
            docBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
                    false);
            docBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
                    false);
            docBuilder = docBuilderFactory.newDocumentBuilder();

            JarEntry specXmlEntry = jarFile.getJarEntry("spec/spec.xml"); //$NON-NLS-1$

            Enumeration<JarEntry> entries = jarFile.entries();
            while(entries.hasMoreElements()){
                JarEntry entry = entries.nextElement();
                if(entry.getName().equals("spec/spec.xml")) { //$NON-NLS-1$
                    specXmlEntry = entry;
                }
            }
            
            try (InputStream specXmlInput = jarFile.getInputStream(
                    specXmlEntry);) {
                specXmlDoc = docBuilder.parse(specXmlInput);
                NodeList handlesAgentSysOidTags = specXmlDoc
                        .getElementsByTagName("handles-agent-sysoid"); //$NON-NLS-1$

                for(int i = 0; i < handlesAgentSysOidTags.getLength(); i++){

                    Element handlesAgentSysOidTag = (Element) handlesAgentSysOidTags
                            .item(i);
                    HandlesAgentSysOidMgmt handlesAgentSysOidMgmt = new HandlesAgentSysOidMgmt();
                    // The element's attributes are copied into the DTO, and the DTO's equality
                    // then drives every disjoint test in importPsm.
                    GeneralConfigurationHelper.transferAttributesToObject(
                            handlesAgentSysOidTag, handlesAgentSysOidMgmt);
                    handlesAgentSysOidList.add(handlesAgentSysOidMgmt);
                }
            }
            
            jarFile.close();
        }
        catch (ParserConfigurationException | SAXException
                | IOException e)
        {
            // The list collected so far is returned. An empty list is disjoint from every other
            // list, so a jar that cannot be read here never reports an OID conflict.
            return handlesAgentSysOidList;
        }

        return handlesAgentSysOidList;
    }

    /**
     * Returns a translatable label for every pool PSM whose handles-agent-sysoid list shares an
     * element with the given list. This includes pool PSMs flagged removed.
     */
    private List<String> getIncompatiblePsms(
            List<HandlesAgentSysOidMgmt> handlesAgentSysOidMgmtList)
    {
        List<Psm> activePsmList = getActivePsms();
        List<String> conflictingPsmList = new ArrayList<String>();

        for(Psm activePsm : activePsmList)
        {
            List<HandlesAgentSysOidMgmt> activeOidList = activePsm
                    .getPsmHandler().getPsm().getHandlesAgentSysOidList();

            if(!Collections.disjoint(handlesAgentSysOidMgmtList,
                    activeOidList))
            {
                conflictingPsmList.add(LabelUtils
                        .getTranslatableLabel(activePsm.getLabel(),
                                activePsm));
            }
        }

        return conflictingPsmList;
    }

    /**
     * @param psm
     *            - File psm.
     * @param conflictingPsmLabels
     *            - conflicting psms labels for selected psm according to
     *            handles-agent-sysoid.
     * @param messageTemplate
     *            - pattern.
     * @return message.
     */
    private String composeErrorMessage(final File psm,
            final List<String> conflictingPsmLabels,
            final String messageTemplate)
    {
        // Example: with the template "${A} $CANDIDATE_PSM\n${B} $EXISTING_PSM\n", the file a.jar
        // and the labels [b, c], the result is "${A} a.jar\n${B} b, c\n" followed by two line
        // separators.
        final String message = StringUtilities.replaceToken(
                messageTemplate, "$CANDIDATE_PSM", psm.getName()).toString(); //$NON-NLS-1$
        System.err.println("composeErrorMessage(): template: " + message //$NON-NLS-1$
                + ", candidate: " + psm.getName()); //$NON-NLS-1$
        final StringBuilder psmsString = new StringBuilder();
        for(final String psmName : conflictingPsmLabels){
            psmsString.append(psmName);
            psmsString.append(", "); //$NON-NLS-1$
        }
        // Strips the last ", " separator. The label list must not be empty: with no labels the
        // start index would be -2 and delete would throw. Every caller checks the size first.
        psmsString.delete(psmsString.length() - 2, psmsString.length());

        return StringUtilities.replaceToken(message, "$EXISTING_PSM", //$NON-NLS-1$
                psmsString.toString()).append(System.lineSeparator())
                .append(System.lineSeparator())
                .toString();
    }

    /**
     * @param psmList
     *            - list of psm.
     * @param psmsToBeRemoved
     *            - file names of the psms to be removed from the list and
     *            deleted
     */
    private void updatePsmListDeleteFiles(final List<PsmInfo> psmList,
            final Set<String> psmsToBeRemoved)
    {
        // Removes every entry whose newPsmFileName equals a marked name, then deletes the file of
        // that name from the add folder. The result of delete is ignored.
        for(final String removableFilename : psmsToBeRemoved){
            final Iterator<PsmInfo> it = psmList.iterator();
            while(it.hasNext()){
                if(it.next().newPsmFileName.equals(removableFilename)){
                    it.remove();
                }
            }
        }
        final Path addFolderPath = psmFileService
                .getPsmFilesDir(PsmAction.ACTION_ADD).toPath();
        for(final String fileToBeDeleted : psmsToBeRemoved){
            final File deleteMe = new File(
                    addFolderPath + File.separator + fileToBeDeleted);
            deleteMe.delete();
        }
    }

    /**
     * @param psmList
     *            - changed, gets an empty PsmInfo with the message.
     * @param message
     *            - reason of the added PsmInfo.
     */
    private void addErrorPsmInfo(final List<PsmInfo> psmList,
            final String message)
    {
        // All fields are empty and the action is NO_ACTION. The empty newPsmFileName makes the
        // pairwise phase skip the entry, and updatePsmList ignores it.
        final PsmInfo psmInfo = new PsmInfo("", "", "", "", "", "", false, //$NON-NLS-1$
                false, "", "", PsmAction.NO_ACTION, ""); //$NON-NLS-1$
        psmInfo.reason = message;
        psmList.add(psmInfo);
    }
}
