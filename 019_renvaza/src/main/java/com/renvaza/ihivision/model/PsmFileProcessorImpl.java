package com.renvaza.ihivision.model;

import com.renvaza.ihivision.psm.PsmLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/**
 * This class manages psm file list.
 * <br>
 * It adds new psm files to it and removes psm's imported files from it.
 */
class PsmFileProcessorImpl implements PsmProcessor {
  
  private File psmListFile;
  /**
   * This field is shared by addPsm and removePsm, which assume it is open. Each public method
   * reopens the list file and closes it again at the end.
   */
  private RandomAccessFile raf;

  /**
   * Adds given psm to psm list file.
   */
  @Override
  public void addPsms(List<String> psmList) throws IOException {
    this.psmListFile = PsmLoader.getPsmListFile();
    raf = new RandomAccessFile(psmListFile,"rw");
    for (String psm : psmList) {
      addPsm(psm);
    }
    raf.close();
  }

  /**
   * Deletes the specified psm from psm list file.
   */
  @Override
  public void removePsms(List<String> psmList)  throws IOException {
    this.psmListFile = PsmLoader.getPsmListFile();
    raf = new RandomAccessFile(psmListFile, "rw");  //open the file
    for (String psm : psmList) {        
      removePsm(psm);
    }
    raf.close();
  }
  
  
  /**
   * Replaces loaded psm's in psm list file with new psm's.
   * <br>
   * The values in the map represent:
   * <br>
   * -- the key is the loaded psm file name
   * <br>
   * -- the value is the new psm file name.
   */
  @Override
  public void updatePsms(Map<String, String> psmMap) throws IOException {
    this.psmListFile = PsmLoader.getPsmListFile();
    raf = new RandomAccessFile(psmListFile, "rw");
    for (Map.Entry<String, String> entry : psmMap.entrySet()) {
      String loadedPsmFileName = entry.getKey();
      String newPsmFileName    = entry.getValue();
      // Entries with a null key or value are skipped, and so are entries that map a name to
      // itself. Removing before adding means a renamed psm moves to the end of the file.
      if ((loadedPsmFileName != null) && (newPsmFileName != null)) {
        if (!loadedPsmFileName.equals(newPsmFileName)) {
          removePsm(loadedPsmFileName);
          addPsm(newPsmFileName);
        }
      }
    }
    raf.close();
  }  
   

	/**
	 * Adds a new psm to psm list file.
	 */
	private void addPsm(String newPsmFileName) throws IOException {
    boolean psmExists = false;

    //check if the psm already exists
    raf.seek(0); //place the file pointer to the beginning of the file
    String psmFileName;
    while ((psmFileName = raf.readLine()) != null) {
      // The comparison ignores case, so a name that differs only in case is not added a second
      // time.
      if (psmFileName.equalsIgnoreCase(newPsmFileName)) {
        psmExists = true;
        break;
      } 
    }
  
    //if there is no such psm in the file, add the new psm
    if (!psmExists) {     
      raf.seek(raf.length()); // place the file pointer at the end of file
      raf.writeBytes(newPsmFileName+System.getProperty("line.separator"));
    }        
	}  
	
	/**
	* Deletes the specified psm from psm list file.
	 */
	private void removePsm(String loadedPsmFileName) throws IOException {
	  raf.seek(0); //place the file pointer to the beginning of the file
	  String psmFileName;
    while ((psmFileName = raf.readLine()) != null) {      
      // Only the first match is removed. The offset assumes one byte per character and a platform
      // line separator after the line. For example, with "\n", the line "a.oem" read from offset 0
      // leaves the pointer at 6, so psmOffset is 6 - 5 - 1 = 0.
      if (psmFileName.equalsIgnoreCase(loadedPsmFileName)) {
        // place a pointer to the beginning of the removed psm model
        final long psmOffset =  raf.getFilePointer() - 
            psmFileName.length() - 
            System.getProperty("line.separator").length();
        // shift the content following the removed psm model to its offset
	    int lengthOfRemainingContent = (int) (raf.length() - raf.getFilePointer());
        byte[] remainingContent = new byte[lengthOfRemainingContent];
	    raf.read(remainingContent);
	    raf.seek(psmOffset);
	    raf.write(remainingContent);
	    raf.setLength(raf.length() - psmFileName.length() - System.getProperty("line.separator").length());
	    break;
      }
    }    
	}
	
}
