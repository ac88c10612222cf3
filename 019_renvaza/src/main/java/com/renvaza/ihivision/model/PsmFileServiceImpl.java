/*
 * Builds and parses PSM file names from a fixed "psm-v1_" prefix and the OEM suffix, and finds the
 * folders that hold PSM files for each action. extractPsmFileName builds on extractPsmFullName,
 * and extractPsmName reverses both. getPsmFilesDir() finds the import folder, and the private
 * overload adds a subfolder under it, creating it when needed. The PsmAction overload picks that
 * subfolder, and getPsmFile places a file name inside it.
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

    private String PSM_FILE_EXTENSION = IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.getString();
    private String PSM_FILE_PREFIX = "psm-v1_";
    
    public PsmFileServiceImpl() {
    }
        
    @Override
    public String extractPsmFileName(final String name) {                
        // Example: name "uli1_ul2_ul3" becomes "psm-v1_uli1_ul2_ul3", then a dot and the extension
        // are appended.
        final StringBuilder psmFileName = new StringBuilder(extractPsmFullName(name));
        
        psmFileName.append(".");
        psmFileName.append(PSM_FILE_EXTENSION);
        
        return psmFileName.toString();
    }
    
    @Override
    public String extractPsmFullName(final String name) {
        final StringBuilder psmName = new StringBuilder();
        
        psmName.append(getPsmFilePrefix());
        psmName.append(name);
        
        return psmName.toString();
    }
    
    @Override
    public String extractPsmName(final String psmFullName) {
        String psmName = null;
        int position = psmFullName.indexOf(PSM_FILE_PREFIX);
        // The prefix is 7 characters, so for "psm-v1_abc.<ext>" the name starts at index 7.
        final int startPosition = position + PSM_FILE_PREFIX.length();
        
        final int endPosition1 = psmFullName.indexOf("_temp."+PSM_FILE_EXTENSION);
        final int endPosition2 = psmFullName.indexOf("."+PSM_FILE_EXTENSION);
        int endPosition = 0;
        
        // A "_temp.<ext>" ending always contains ".<ext>" 5 characters later, so when present it
        // is chosen. For "psm-v1_abc_temp.<ext>" the end is 10, giving "abc" rather than
        // "abc_temp".
        if (endPosition1 > 0 && endPosition1 < endPosition2){
            endPosition = endPosition1;
        } else {
            endPosition = endPosition2;
        }
                
        // Returns null when the extension is not found, because the end is then -1. It also
        // returns null when nothing lies between the prefix and the extension.
        if (startPosition > 0 && endPosition > 0 && startPosition < endPosition) {
            psmName = psmFullName.substring(startPosition, endPosition);
        }
        return psmName;
    }
    
    /**
     * Gets the PSM file.
     * 
     * @param name
     * @return the PSM file
     */
    @Override
    public File getPsmFile(final String name, final PsmAction action) {
        File psmFile = null;
        File psmFilesDir = null;
        String psmFileName = name;
        
        psmFilesDir = getPsmFilesDir(action);     
        // psmFile stays null when the action maps to no folder or the folder could not be made a
        // directory.
        if (psmFilesDir instanceof File && psmFilesDir.isDirectory()) {
            psmFile = new File(psmFilesDir, psmFileName);
        }
        
        return psmFile;
    }
    
    @Override
    public String getPsmFilePrefix(){
        return PSM_FILE_PREFIX;
    }

    @Override
    public File getPsmFilesDir(final PsmAction psmAction) {
        File psmDir = null;
        // A null action skips the switch and yields null.
        if (psmAction instanceof PsmAction) {
            String psmDirName = null;
            switch (psmAction.value()) {
                // NO_ACTION returns the import folder itself, because the empty name only adds a
                // trailing separator. The ADDED, UPDATED and REMOVED values reuse the folders of
                // ADD, UPDATE and REMOVE.
                case PsmAction._NO_ACTION:
                    psmDirName = "psm_remove";
                    psmDir = getPsmFilesDir(""); // the import folder itself
                    break;
                case PsmAction._ACTION_ADD:
                    psmDirName = "psm_add";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                case PsmAction._ACTION_UPDATE:
                    psmDirName = "psm_update";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                case PsmAction._ACTION_REMOVE:
                    psmDirName = "psm_remove";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                case PsmAction._ACTION_ADDED:
                    psmDirName = "psm_add";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                case PsmAction._ACTION_UPDATED:
                    psmDirName = "psm_update";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                case PsmAction._ACTION_REMOVED:
                    psmDirName = "psm_remove";
                    psmDir = getPsmFilesDir(psmDirName);
                    break;
                // Any other action value gives no folder.
                default:
                    return null;
            }
        }
        return psmDir;
    }

    @Override
    public File getPsmFilesDir() {
        File cmfSourceFolder = null;

        //the import-folder given by the PSM_FOLDER property
        cmfSourceFolder = FileSystemHelper.findFile(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("PSM_FOLDER"));
        
        //fallback folder
        if (cmfSourceFolder == null) {
            // Used only when the PSM_FOLDER lookup returns null; this relative path depends on the
            // working directory.
            cmfSourceFolder = FileSystemHelper.findFile("../gensrc");
        }
        return cmfSourceFolder;
    }

    /**
     * Returns the actual directory within gensrc folder (import folder) for this psm file.
     * If it doesn't exist the createDirectory method is called.
     * @param psmDirName Directory name (under gensrc (import) folder).
     * @return Directory object.
     * @throws ClassCastException 
     */
    private File getPsmFilesDir(final String psmDirName) throws ClassCastException {
        File psmDir = null;
        File cmfSourceFolder = getPsmFilesDir();
        // Subfolders are resolved only when the import folder exists as a directory; otherwise
        // null is returned.
        if ((cmfSourceFolder instanceof File) && cmfSourceFolder.exists() && cmfSourceFolder.isDirectory()) {

            try {
                psmDir = new File(cmfSourceFolder.toPath().toString() + '/' + psmDirName);

                //Only a new directory object has been created. Let's create the real directory in the fs
                if (!psmDir.exists() || !psmDir.isDirectory() ){
                    // createDirectory makes a single level and throws if the path already exists
                    // as a file. Its IOException is logged, and psmDir then still points at the
                    // uncreated path, so callers must check isDirectory as getPsmFile does.
                    final Path psmDirPath = Files.createDirectory(psmDir.toPath());
                    psmDir = new File(psmDirPath.toUri());
                }
            } catch (IOException ex) {
                Logger.getLogger(PsmFileServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return psmDir;
    }
    
    /**
     * Rename the imported PSM file with a more human-friendly PSM name.
     * 
     * @param psmFileName
     * @param psmName 
     */
     @Override
    public void renamePsmFile(File psmFileName, String psmName ) {
        final String folder = psmFileName.getParentFile().getAbsolutePath();
        // The new name is built in the original file's folder from the prefix, the lower-cased PSM
        // name and the extension. For example, "ABC" becomes "psm-v1_abc.<ext>".
        final File newFile = new File(folder + File.separator + PSM_FILE_PREFIX + psmName.toLowerCase() + "." + PSM_FILE_EXTENSION);
        psmFileName.renameTo(newFile);
    }
}
