/*
 * Packs a directory tree into a zip archive, extracts an archive back to disk, and reads the text
 * of one matching entry from an archive. The instance method pack first walks the tree recursively
 * to fill fileListInDir with paths relative to src, then writes each path as a zip entry, copying
 * file contents through a 2048-byte buffer. Because src and the list are instance state, the
 * public pack must set them before the private pack runs, and a second pack call on the same
 * instance appends to the list left by the first. unpack and the two info readers are static and
 * share only the buffer size and line separator.
 */
package com.renvaza.ihivision.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupV1Packer {

     private static final Logger LOGGER = Logger.getLogger(BackupV1Packer.class.getName());
    
    
     static final int BUFFER = 2048;

     /**
      * Appended after every line read, so returned text ends with a newline after each line,
      * including the last.
      */
     static final String BACKUP_INFO_DATA_SEPARATOR = "\n";

    /**
     * Relative entry names; directory names end with File.separator, and the source root itself
     * becomes the empty string.
     */
    List<String> fileListInDir = new ArrayList<String>();
    private String src;


    public void pack(String sourceParentDir, String backupFilePath) throws IOException {
        // Must be set before the walk, because generateZipEntry cuts src.length() + 1 characters
        // off each absolute path.
        src = sourceParentDir;
        populateFilesList(new File(sourceParentDir));
        pack(backupFilePath);
    }

    private void populateFilesList(File dir) {
        if (dir.isFile()) {
            // Files ending in .lck are left out of the archive.
            if (dir.getName().endsWith(".lck")) {  // dont add lock file to zip
                return;
            }
            fileListInDir.add(generateZipEntry(dir.getAbsoluteFile().toString()));
        } else {
            // For the root, "/data" + "/" cut at length 5 gives "", which pack later skips.
            fileListInDir.add(generateZipEntry(dir.getAbsoluteFile().toString() + File.separator));
        }

        if (dir.isDirectory()) {
            String[] files = dir.list();
            // Recurses depth-first, so a directory's entry is always listed before its children.
            for (String fn : files) {
                populateFilesList(new File(dir, fn));
            }
        }
    }

    /**
     * Zips files 
     */
    private void pack(String backupName) throws IOException {
        byte[] buffer = new byte[BUFFER];
        FileOutputStream fos = new FileOutputStream(backupName);
        ZipOutputStream zipOut = new ZipOutputStream(fos);

        for (String file : this.fileListInDir) {
            if (file.isEmpty()) { // the source root dir entry, dont parse
                continue;
            }
            // Directory entries get no data; names use File.separator, so on Windows they contain
            // backslashes.
            zipOut.putNextEntry(new ZipEntry(file));

            // Rebuilds the full path from src and the relative name to decide whether to copy
            // contents.
            File source = new File(src + File.separator + file);

            if (source.isFile()) {
                FileInputStream in = new FileInputStream(source);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zipOut.write(buffer, 0, len);
                }
                in.close();
            }
        }
        // putNextEntry closes the previous entry itself, so only the last one is closed here.
        zipOut.closeEntry();
        zipOut.close();
    }

    /**
     * Example: src "/data", file "/data/x/y.txt" gives "x/y.txt"; src must match the absolute path
     * form without a trailing separator.
     */
    private String generateZipEntry(String file) {
        return file.substring(src.length() + 1, file.length());
    }

    static String getBackupInfoData(String backupFileName) throws IOException {
        StringBuilder sbui = new StringBuilder();
        InputStream backupInfoStream = null;
        ZipFile backup = null;
        try {
            backup = new ZipFile(backupFileName);
            Enumeration e = backup.entries();
            
            // The dots match any character and matches() needs the whole name, so
            // "backup_info.txt" matches but "dir/backup_info.txt" does not.
            Pattern backupInfoFileMask = Pattern.compile("backup.{1}info.txt");
            ZipEntry entry;

            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                // Text of every matching entry is concatenated; with no match the result is an
                // empty string.
                if (backupInfoFileMask.matcher(entry.getName()).matches()) {
                    backupInfoStream = backup.getInputStream(entry);
                    // Reads with the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(backupInfoStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sbui.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing or corrupt archive, reaches the caller as an
            // IOException.
            throw new IOException("IO exception while reading backup info from archive", e);
        } finally {
            // Close failures are only logged so they do not replace the result or the thrown
            // exception.
            if (backupInfoStream != null){
            try {
                backupInfoStream.close();
            } catch (IOException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
             }
            if (backup != null) {
                try {
                    backup.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
        return sbui.toString();
    }

    static void unpack(String backupName, String destDir) throws IOException {
        byte[] buffer = new byte[BUFFER];
    
        File dir = new File(destDir);
        if(!dir.exists()) {
                      // mkdir creates only the last path level; a missing parent leaves the
                      // directory uncreated.
                      dir.mkdir();
              }
        // The trailing separator stops "/out" from accepting a sibling such as "/outside/x".
        String destCanonicalPath = dir.getCanonicalPath() + File.separator;
      
        FileInputStream fis=new FileInputStream(backupName);
        ZipInputStream zis  =  new ZipInputStream(fis);
       
        ZipEntry ze = zis.getNextEntry();
      
        while(ze!=null){            
            String fileName = ze.getName();
            // An entry such as "../x" resolves above destDir and fails the prefix check below.
            File newFile = new File(destDir + File.separator + fileName);            
            // reject entries that would be extracted outside the destination dir
            if (!newFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                throw new IOException("Archive entry outside of destination dir: " + fileName);
            }
            String intermediateForDir = new File(newFile.getParent()).toString();
            // Parent directories are made first, since a file entry may come before its directory
            // entry or have none.
            new File(intermediateForDir).mkdirs();
            // Directory entries are recognised only by a trailing File.separator, as pack writes
            // them on the same platform.
            if (!fileName.endsWith(File.separator)) {// if it is not a dir
                newFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(newFile);
                int len;
                // zis.read returns data of the current entry only and -1 at its end.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            } else { // if it is a dir
                newFile.mkdirs();
            }
            ze = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
        fis.close();
    }
    
    /**
     * Direct unzip to stream of a file in archive.
     */
     static String getPsmInfoData(String psmArchive) throws IOException {
        // The guard avoids building the log record when FINE is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Get psm info data from {0}", psmArchive);
        }
        StringBuilder sbui = new StringBuilder();
        InputStream psmDataStream = null;
        ZipFile backup = null;
        try {
            backup = new ZipFile(psmArchive);
            Enumeration e = backup.entries();

            // Only the entry named spec/spec.xml matches; unlike getBackupInfoData, exceptions
            // here propagate unwrapped.
            Pattern psmDataFileMask = Pattern.compile("spec/spec.xml");
            ZipEntry entry;

            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (psmDataFileMask.matcher(entry.getName()).matches()) {
                    psmDataStream = backup.getInputStream(entry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(psmDataStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sbui.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } finally {
            if (psmDataStream != null) {
                try {
                    psmDataStream.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
            if (backup != null) {
                try {
                    backup.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
         return sbui.toString();
    }

    
    
    
    // * Not production-grade functions for testing purposes
    public static void main(String[] args) throws IOException {}
    /**
     * Local testing method
     */
    public static void packTest () throws IOException {
        // Uses fixed Windows paths, so it runs only where those paths exist.
        BackupV1Packer izc = new BackupV1Packer();
        izc.pack("D:\\temp", "D:\\bkp.zip");
    }
  
    /**
     * Local testing method
     */
     public static void unpackTest () throws IOException {
          // Extracts the archive packTest writes into a fixed directory.
          unpack("D:\\bkp.zip", "D:\\www");
     }
}
