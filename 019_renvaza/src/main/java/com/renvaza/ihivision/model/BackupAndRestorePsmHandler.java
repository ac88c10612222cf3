/*
 * Merges the custom PSM archives of a backup into the application's lib/psm_clp folder during a
 * restore. restorePsms drives the whole run. It checks both PSM folders and collects, on each
 * side, the untrusted archives that are also named in a PSM list, keyed by PSM name. It then
 * decides for each backup archive whether to skip, overwrite or append it, copies the chosen files
 * and rewrites the PSM list. The folders, maps and lists are instance state filled in that order
 * and never cleared, so each instance serves one restore; afterwards getRemovableCustomPsmPaths
 * gives the application archives that a newer backup archive superseded.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.psm.PsmLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Here gravitates all the PSM related operation during backup restore. All the custom PSMs will be handled so that
 * the backup and running application will remain consistent.
 * 
 *
 */
class BackupAndRestorePsmHandler {
    /**
     * Application root; the application PSM folder is taken as lib/psm_clp under it.
     */
    private final File rootFolderRef;
    private final BackupStructure backupStruct;
    private final String sourceJarSigner;
    private static final Logger LOGGER = Logger.getLogger(BackupAndRestorePsmHandler.class.getName());
    /**
     * Both maps are keyed by the PSM name from the archive spec, so if two archives in one folder
     * carry the same name, only the one listFiles returns last is kept.
     */
    private final Map<String, PsmIdentif> backupCustomPsmInfo = new HashMap<>();
    private final Map<String, PsmIdentif> applicationCustomPsmInfo = new HashMap<>();
    /**
     * Full paths of application archives superseded by a newer backup version, filled only by
     * buildPsmMergeSchema.
     */
    private final List<String> removableCustomPsmPaths = new ArrayList<>();
    /**
     * File names of the PSMs listed for the running application; they filter the application
     * folder scan and are written back first in flushPsmListTxt.
     */
    private final List<String> applRunningPsmList;
    private List<String> backupPsmList;
    /**
     * Both folders stay null until checkResourcesAccess sets them, so every scan and copy depends
     * on it running first.
     */
    private File backupPsmDir;
    private File appPsmDir;
    /**
     * File names to add to and remove from the PSM list, filled by buildPsmMergeSchema and
     * consumed by flushPsmListTxt.
     */
    private final List<String> psmAdd = new ArrayList<>();
    private final List<String> psmRemove = new ArrayList<>();

    private enum MergeAction {
        SKIP,
        OVERWRITE,
        APPEND;

    }

    private class PsmIdentif implements Cloneable {
        private final String psmPath;
        private final PsmInfo psmInfo;
        /**
         * Null until buildPsmMergeSchema sets it, and set only on backup entries; application
         * entries keep null.
         */
        private MergeAction mergeAction;

        PsmIdentif(String psmPath, PsmInfo psmInfo) {
            this.psmPath = psmPath;
            this.psmInfo = psmInfo;
        }
    }

    /**
     * Only stores references; all work happens in restorePsms.
     */
    BackupAndRestorePsmHandler(File rootFolderRef, BackupStructure backupStruct, String sourceJarSigner,
            List<String> applRunningPsms) {
        this.rootFolderRef = rootFolderRef;
        this.backupStruct = backupStruct;
        this.sourceJarSigner = sourceJarSigner;
        this.applRunningPsmList = applRunningPsms;
    }

    void restorePsms() throws BackupAndRestoreException {
        // Must run first because the two scans below read the folders it sets; a missing,
        // non-directory or unreadable folder stops the restore with an IO_EXCEPTION.
        checkResourcesAccess();
        // collect the untrusted (custom) psms of the application and of the backup
        getApplicationCustomPsmRefs();
        getBackupCustomPsmRefs();
        // With no custom PSM in the backup there is nothing to copy, so neither the folder nor the
        // PSM list is touched, even when the application has custom PSMs.
        if (backupCustomPsmInfo.isEmpty()) {
            // psm_clp folder stays as is
            LOGGER.log(Level.INFO, "No need for /psm_clp folder changes");
            return;
        }
        buildPsmMergeSchema();
        mergeCustomPsms();
    }

    private void checkResourcesAccess() throws BackupAndRestoreException {
        backupPsmDir = backupStruct.getPsmsDir();
        if (!(backupPsmDir.exists() && backupPsmDir.isDirectory() && backupPsmDir.canRead())) {
            throw new BackupAndRestoreException("Invalid access to psm dir in backup ", BackupAndRestoreException.IO_EXCEPTION);
        }
        File bundleLibDir = new File(rootFolderRef, "lib");
        appPsmDir = new File(bundleLibDir, "psm_clp");
        if (!(appPsmDir.exists() && appPsmDir.isDirectory() && appPsmDir.canRead())) {
            throw new BackupAndRestoreException("Invalid access to application psm dir ", BackupAndRestoreException.IO_EXCEPTION);
        }
    }

    private void getBackupCustomPsmRefs() throws BackupAndRestoreException {
        File backupConfigDir = backupStruct.configDir;
        // The backup's own psmlist.txt, in its config folder, decides which archive files in the
        // backup PSM folder count.
        File psmListInBackup = new File(backupConfigDir, "psmlist.txt");
        backupPsmList = getListedPsms(psmListInBackup);
        getCustomPsmsReferences(backupPsmList, backupPsmDir, backupCustomPsmInfo);
        LOGGER.log(Level.INFO, "custom psms found in backup: {0}", getCustomPsmListInternalInfo(backupCustomPsmInfo));
    }

    private void getApplicationCustomPsmRefs() throws BackupAndRestoreException {
        getCustomPsmsReferences(applRunningPsmList, appPsmDir, applicationCustomPsmInfo);
        LOGGER.log(Level.INFO, "custom psms found in application: {0}", getCustomPsmListInternalInfo(applicationCustomPsmInfo));
    }

    private String getCustomPsmListInternalInfo(Map<String, PsmIdentif> psmsMap) {
        StringBuilder sb = new StringBuilder("[");
        for (Entry<String, PsmIdentif> entry : psmsMap.entrySet()) {
            sb.append("{name=").append(entry.getKey())
                    .append(", ver=").append(entry.getValue().psmInfo.psmVersion)
                    .append(", file=").append(FileSystemHelper.getFileInfo(entry.getValue().psmPath)[1]).append("}; ");
        }
        sb.append("]");
        return sb.toString();
    }

    private List<String> getListedPsms(File psmListFile) throws BackupAndRestoreException {
        LOGGER.log(Level.INFO, "get custom psms from  {0}", psmListFile.getAbsoluteFile());
        RandomAccessFile raf = null;
        List<String> result = new ArrayList<>();
        try {
            // RandomAccessFile.readLine maps each byte to one char, so each line is taken as one
            // file name without UTF-8 decoding. Any read failure, including a missing file, ends
            // in a BackupAndRestoreException of the default type with an empty message.
            raf = new RandomAccessFile(psmListFile, "r");
            String psmPath;
            while ((psmPath = raf.readLine()) != null) {
                result.add(psmPath);
            }
        } catch (IOException ex) {
            throw new BackupAndRestoreException("");
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                    LOGGER.warning("exception while closing stream");
                }
            }
        }
        return result;
    }

    private void getCustomPsmsReferences(List<String> psmListContent, File locationFolder,
            Map<String, PsmIdentif> referencesContainer) throws BackupAndRestoreException {

        try {
            // Keeps plain files whose lower-cased name ends with the OEM PSM suffix; listFiles
            // returns null on an I/O error, and the resulting NullPointerException is wrapped
            // below like any other failure.
            File[] psms = locationFolder.listFiles((File file) -> {
                if (file.isDirectory()) {
                    return false;
                }
                return file.getName().toLowerCase().endsWith((IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.toString()));
            });
            for (File psmFile : psms) {
                PsmInfo psmInfo = getPsmInfoFromArchive(psmFile);
                // The parsed info is marked with the verifier result. Only untrusted archives
                // whose file name appears in the given list are recorded. The file name is element
                // 1 of FileSystemHelper.getFileInfo, the same element later used as the copy
                // destination name.
                PsmVerifier verifier = new PsmVerifier(psmFile.getAbsolutePath(), psmInfo.psmVendor, sourceJarSigner);
                psmInfo.isTrusted = verifier.isTrusted();
                if (!psmInfo.isTrusted && psmListContent.contains(FileSystemHelper.getFileInfo(psmFile.getAbsolutePath())[1])) {
                    referencesContainer.put(psmInfo.psmName, new PsmIdentif(psmFile.getPath(), psmInfo));
                }
            }
        } catch (Exception e) {
            throw new BackupAndRestoreException("could not retreive custom psm references ", e, BackupAndRestoreException.IO_EXCEPTION);

        }
    }

    /**
     * Reads the spec text stored in the archive and parses it into a PsmInfo; any failure
     * propagates and getCustomPsmsReferences wraps it.
     */
    PsmInfo getPsmInfoFromArchive(File file) throws Exception {
        String specContent = BackupV1Packer.getPsmInfoData(file.getPath());
        return PsmSpecContentParser.getPsmInfoFromSpecFileContent(specContent);
    }

    private void buildPsmMergeSchema() {
        for (Entry<String, PsmIdentif> entry : backupCustomPsmInfo.entrySet()) {
            String psmName = entry.getKey();
            PsmIdentif psmIdentif = entry.getValue();
            LOGGER.log(Level.FINE, "Custom psm {0} checked.", psmName);
            // Three outcomes per backup PSM: a same-named application PSM with a lower version
            // gives OVERWRITE, one with an equal or higher version gives SKIP, and no same-named
            // PSM gives APPEND.
            if (applicationCustomPsmInfo.containsKey(entry.getKey())) {
                // check version and apply appropriate action
                LOGGER.log(Level.INFO, "Duplicate custom psm {0} found; evaluating...", psmName);
                Entry<String, PsmIdentif> applEntry = new AbstractMap.SimpleImmutableEntry<>(
                        entry.getKey(), applicationCustomPsmInfo.get(entry.getKey()));
                if (isOverwriteRequired(entry, applEntry)) {
                    // overwrite appl version because backup restore -> appl = backup
                    psmIdentif.mergeAction = MergeAction.OVERWRITE;
                    LOGGER.log(Level.INFO, "Should overwrite custom psm {0}", psmName);
                    PsmIdentif applPsmIdentif = applEntry.getValue();
                    psmAdd.add(FileSystemHelper.getFileInfo(psmIdentif.psmPath)[1]);
                    psmRemove.add(FileSystemHelper.getFileInfo(applPsmIdentif.psmPath)[1]);
                    // the replaced application psm is marked for deletion
                    LOGGER.log(Level.INFO, "Marking {0} to be deleted", FileSystemHelper.getFileInfo(applPsmIdentif.psmPath)[1]);
                    // The superseded file is not deleted here: the copy keeps the backup file
                    // name, so if the two names differ the old archive stays in the folder until a
                    // caller removes the paths from getRemovableCustomPsmPaths.
                    removableCustomPsmPaths.add(applPsmIdentif.psmPath);
                } else {
                    // skip the backup version
                    psmIdentif.mergeAction = MergeAction.SKIP;
                    LOGGER.log(Level.INFO, "Should skip custom psm {0}", psmName);
                }
            } else {
                // if it is not present on appl, copy it from backup archive
                psmIdentif.mergeAction = MergeAction.APPEND;
                psmAdd.add(FileSystemHelper.getFileInfo(psmIdentif.psmPath)[1]);
                LOGGER.log(Level.INFO, "Should copy custom psm {0}", psmName);
            }
        }

    }

    private boolean isOverwriteRequired(Entry<String, PsmIdentif> toOverwrite, Entry<String, PsmIdentif> toBeOverwritten) {
        // Versions are compared as integers, so backup "12" beats application "9" although "12"
        // sorts before "9" as text. Equal versions return false and lead to SKIP, and a
        // non-numeric version throws NumberFormatException out of restorePsms.
        return (Integer.parseInt(toOverwrite.getValue().psmInfo.psmVersion) >
                Integer.parseInt(toBeOverwritten.getValue().psmInfo.psmVersion));
    }

    private void mergeCustomPsms() throws BackupAndRestoreException {
        boolean updatePsmListTxt = false;
        try {
            for (Entry<String, PsmIdentif> entry : backupCustomPsmInfo.entrySet()) {
                PsmIdentif psmIdentif = entry.getValue();
                // SKIP entries leave the application copy in place; only OVERWRITE and APPEND
                // reach the copy.
                if (psmIdentif.mergeAction == MergeAction.SKIP) {
                    continue;
                } else {
                    // copy / overwrite
                    String backupPsmFileName = FileSystemHelper.getFileInfo(psmIdentif.psmPath)[1];
                    File source = new File(psmIdentif.psmPath);
                    File destination = new File(appPsmDir, backupPsmFileName);
                    // Copies into the application folder under the backup archive's own file name.
                    FileSystemHelper.copySingleFile(source, destination);
                    LOGGER.log(Level.INFO, "{0} copied", backupPsmFileName);
                    updatePsmListTxt = true;
                }
            }
            // The list is rewritten only when at least one file was copied, so a run where every
            // backup PSM is skipped leaves the PSM list as it was.
            if (updatePsmListTxt) {
                flushPsmListTxt();
            }
        } catch (IOException ex) {
            throw new BackupAndRestoreException("could not retreive custom psm references ", ex, BackupAndRestoreException.IO_EXCEPTION);
        }
    }

    /**
     * Rewrites psmlist.txt: removes its current content, adds the running application psms, then removes the psms
     * that are replaced and adds the psms taken from the backup.
     */
    private void flushPsmListTxt() throws IOException {
        // Order matters: the replaced names are removed after the running list is re-added, and
        // the backup names are added last. Example: running [old-a, b], psmRemove [old-a] and
        // psmAdd [new-a] end with b and new-a listed.
        List<String> currentPsmListContent = PsmLoader.getPsmsFromFileList();
        PsmProcessor psmProcessor = new PsmFileProcessorImpl();
        psmProcessor.removePsms(currentPsmListContent);
        psmProcessor.addPsms(applRunningPsmList);
        psmProcessor.removePsms(psmRemove);
        psmProcessor.addPsms(psmAdd);
        LOGGER.log(Level.INFO, "{0} flushed", "psmlist.txt");
    }

    /**
     * should the application custom psm that are overwritten with backup versions be deleted in order to maintain
     * consistent state?
     * 
     * @return the list of the paths.
     */
    public List<String> getRemovableCustomPsmPaths() {
        // Returns the internal list itself; it stays empty until restorePsms has run and found an
        // OVERWRITE.
        return removableCustomPsmPaths;
    }
}
