package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.kernel.PsmAction;

import java.io.File;

/**
 * A full name is the prefix plus the psm name, and a file name adds "." and the extension. For
 * example, "abc" becomes "psm-v1_abc", and then "psm-v1_abc" plus "." and the extension.
 * extractPsmName reverses both steps.
 */
public interface PsmFileService {

    /**
     * Returns the default extracted name of a PSM file without the extension info.
     * 
     * @param name - The psm name, ex: uli1_ul2_ul3.
     * @return full psm name, ex: psm-v1_uli1_ul2_ul3.
     */
    String extractPsmFullName(final String name);

    /**
     * Returns the default name of a PSM file with the extension info.
     * 
     * @param name - The psm name, ex: uli1_ul2_ul3.
     * @return psm file name, ex: psm-v1_uli1_ul2_ul3.oem.
     */
    String extractPsmFileName(final String name);
    
    /**
     * Returns the name of a PSM.
     * 
     * @param psmFullName - The psm file name, ex: psm-v1_uli1_ul2_ul3.
     * @return psm name, ex: uli1_ul2_ul3.
     */
    String extractPsmName(final String psmFullName);
    
    /**
     * Returns the PSM file from the file system.
     * 
     * @param name
     * @return the PSM file
     */
    File getPsmFile(final String name, final PsmAction action);

    /**
     * Returns the filename prefix.
     * 
     * @return the PSM file prefix
     */
    String getPsmFilePrefix();
    
    /**
     * Returns the directory within the gensrc (import) folder that contains the 
     * files to be imported. 
     * In case the directory has not been created, includes the creation of it. 
     * @param action
     * @return Directory containing the files to be imported within gensrc folder.
     */
    File getPsmFilesDir(PsmAction action);

    /**
     * Return the path to the import (gensrc) folder.
     * @return File object representing the gensrc folder
     */
    File getPsmFilesDir();
    
    /**
     * Rename the imported PSM file with corresponding PSM name.
     */
    void renamePsmFile(File psmFileName, String psmName);
}
