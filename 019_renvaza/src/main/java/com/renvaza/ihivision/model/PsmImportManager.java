package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Interface for import / delete / undo actions of psm files.
 */
public interface PsmImportManager {

    /** 
     * Copy psm file into a desired location.
     * 
     * @param imagesMap objects' resources.
     *
     * @return {@link PsmInfo} objects
     */
    public PsmInfo[] importPsm(final HashMap<String, byte[]> imagesMap);
    
  /**
   * Remove the specified PSM.
   *
   * @param psmInfoList info about the psms that have to be removed
   * @param psmInfoAction - PsmAction
   */
  public void removePsm(final List<PsmInfo> psmInfoList, final PsmAction psmInfoAction);

    /**
     * Update the PSM list and notify the interested observers.
     * 
     * @param psmInfos PSM information objects to be processeds
     */
    public void updatePsmList(final PsmInfo[] psmInfos);

    /**
     * Returns the list with the loaded PSMs.
     * @return list of PsmInfo objects.
     */
    public List<PsmInfo> getPsmInfoList();
 
    /**
     * Undoes an action (add, update or remove) related to specified PSMs.
     *
     * @param psmInfos - info about the psms for which the action was requested
     */
    public void undoPsmActions(final PsmInfo[] psmInfos);

    /**
     * Move the imported PSM files with human readable PSM file names to PSM folder.
     */
    public void moveImportedPsmFiles();

}
