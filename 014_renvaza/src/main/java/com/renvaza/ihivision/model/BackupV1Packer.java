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

/**
 * Contains method to pack and unpack file to/from zip file<br />
 * Example:
 * <pre>
 * {@code
 * String sourceFolder = "directory_which_need_to_pack";
 * String destFile = "archive_to_be_created";
 * new BackupV1Packer().pack(sourceFolder, destFile);
 * AND
 * String file = "pack_file";
 * String destination = "directory_to_be_unpacked_to";
 * BackupV1Packer.unpack(file, destination);
 * }
 * </pre>
 */
public class BackupV1Packer {

    /**
     * Logger for close failures in the archive readers.
     */
    private static final Logger LOGGER = Logger.getLogger(BackupV1Packer.class.getName());
    
    static final int BUFFER = 2048;
    static final String BACKUP_INFO_DATA_SEPARATOR = "\n";

    /**
     * Entry names relative to src, filled by populateFilesList and consumed by pack(String); a
     * directory's entry always comes before its children.
     */
    List<String> fileListInDir = new ArrayList<>();
    private String src;
    
    /**
     * Pack directory
     * @param src Source folder which need to pack
     * @param destination Result file path. For example D:\\some_path.zip
     * @throws IOException if packing failed
     */
    public void pack(String src, String destination) throws IOException {
        // src must be set before populateFilesList, because generateZipEntry strips src.length() +
        // 1 characters from every path.
        this.src = new File(src).getAbsolutePath();
        populateFilesList(new File(src)); 
        this.pack(destination);
    }

    /**
     * Get all path in directory
     * @param dir Source directory
     */
    private void populateFilesList(File dir) {
        // Files ending in ".lck" are left out of the archive. Directories get a trailing separator
        // so the entry name marks them as directories.
        if (dir.isFile()) {
            if (!dir.getName().endsWith(".lck")) {
                fileListInDir.add(generateZipEntry(dir.getAbsoluteFile().toString()));
            }
        } else {
            // For the root directory this yields an empty name: "D:\temp\" minus the first 8
            // characters is "", which pack skips.
            fileListInDir.add(generateZipEntry(dir.getAbsoluteFile().toString() + File.separator));
        }
        if (dir.isDirectory()) {
            // Children are visited in the order File.list returns them.
            for (String filePath : dir.list()) {
                populateFilesList(new File(dir, filePath));
            }
        }
    }

    /**
     * Pack all files in directory.
     * @param destinationPath Result archive will have this name
     * @throws IOException if packing failed
     */
    private void pack(String destinationPath) throws IOException {
        byte[] buffer = new byte[BUFFER];
        FileOutputStream fos = new FileOutputStream(destinationPath);
        ZipOutputStream zos = new ZipOutputStream(fos);

        for (String file : fileListInDir) {
            if (file.isEmpty()) {
                continue;
            }
            // Every entry gets a zip entry, but only regular files get content, so directories are
            // stored empty.
            zos.putNextEntry(new ZipEntry(file));
            // Rebuilds the absolute path from src and the relative entry name.
            File ff = new File(src + File.separator + file);
            if (ff.isFile()) {
                FileInputStream in = new FileInputStream(ff);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
            }
        }
        // putNextEntry closes the previous entry, so only the last one needs closing here.
        zos.closeEntry();
        zos.close();
    }

    /**
     * Format the file path for zip
     * @param file Filename in List
     * @return Formatted file path
     */
    private String generateZipEntry(String file) {
        // Assumes file starts with src followed by one separator. Example: src "D:\temp" (7 chars)
        // and "D:\temp\a\b.txt" give "a\b.txt".
        return file.substring(src.length() + 1, file.length());
    }    

    /**
     * Returns content of the backup info file.<br>
     * Separator is used to delimiter lines
     * @param fileName Archive
     * @return Content of the file as string.
     * @throws IOException Access fails
     */
    static String getBackupInfoData(String fileName) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(fileName);
            Enumeration entries = zipFile.entries();
            // '.' matches any single character and matches() needs the whole name, so
            // "backup_info.txt" matches but "x/backup_info.txt" does not. Every matching entry is
            // appended.
            Pattern p = Pattern.compile("backup.{1}info.txt");
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (p.matcher(entry.getName()).matches()) {
                    inputStream = zipFile.getInputStream(entry);
                    // Decodes with the platform default charset.
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = r.readLine()) != null) {
                        // readLine drops the line terminators, so "\r\n" and "\n" both come out as
                        // the separator. The result is "" when no entry matches.
                        sb.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //rethrow to signal the problem to the layer above
            throw new IOException("IO exception while reading backup info from archive", e); 
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Unpack archive file<br />
     * Entries that are too large or would land outside the destination are skipped
     * @param sourceArchive Archive file path
     * @param destinationDir Unpack destination
     * @throws IOException If unpacking failed
     */
    static void unpack(String sourceArchive, String destinationDir) throws IOException {
        byte[] buffer = new byte[BUFFER];

        File folder = new File(destinationDir);
        if (!folder.exists()) {
            // mkdir creates only the last directory level.
            folder.mkdir();
        }
        FileInputStream fis = new FileInputStream(sourceArchive);  
        ZipInputStream zis = new ZipInputStream(fis);
          
        ZipEntry ze = zis.getNextEntry();           
        while (ze != null) {
            // The limit is 2^31 bytes. getSize returns -1 when the size is unknown, and such
            // entries pass this check.
            boolean sizeOk = ze.getSize() < 2_147_483_648L;
            
            if (!sizeOk) {
                LOGGER.log(Level.SEVERE, "File {0} in the backup {1} is larger than {2} and will be skipped",
                        new String[]{ze.getName(), sourceArchive, "2147483648"});
            }
            
            // Canonical paths resolve ".." and links, so "../x" under "/data/out" becomes
            // "/data/x" and is skipped.
            String canonicalPath = new File(destinationDir).getCanonicalPath();
            String fileName = ze.getName();
            File newFile = new File(destinationDir + File.separator + fileName);
            String newCanonicalPath = newFile.getCanonicalPath();
            // The appended separator keeps "/data/out2" from counting as inside "/data/out".
            boolean fileIsInDestination = newCanonicalPath.equals(canonicalPath)
                    || newCanonicalPath.startsWith(canonicalPath + File.separator);
            
            if (!fileIsInDestination) {
                LOGGER.log(Level.SEVERE, "File {0} in the backup {1} wants to be extracted to {2} and will be skipped",
                        new String[]{ze.getName(), sourceArchive, canonicalPath});
            }            
            
            if (fileIsInDestination && sizeOk) {
                // Creates parent directories even when no directory entry comes before the file.
                new File(newFile.getParent()).mkdirs();                  

                // Directory entries are recognised by a trailing File.separator, as pack writes
                // them on the same platform.
                if (!fileName.endsWith(File.separator)) {
                    newFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(newFile);             
                    int len;
                    // zis.read returns only the current entry's data and -1 at its end.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();   
                } else {
                    newFile.mkdirs();
                }


            }
            // getNextEntry also skips any unread data of a skipped entry.
            ze = zis.getNextEntry();
        }  
        zis.closeEntry();
        zis.close();
        fis.close();
    }    

    /**
     * Returns content of the spec file (spec/spec.xml) in the archive.<br>
     * Separator is used to delimiter lines
     * @param fileName Archive which contains PSM file
     * @return Content of the file as string.
     * @throws IOException Access fails
     */
    static String getPsmInfoData(String fileName) throws IOException {
        LOGGER.log(Level.FINE, "Get psm info data from {0}", fileName);
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try (ZipFile zipFile = new ZipFile(fileName)) {
            Enumeration entries = zipFile.entries();
            // The name must match exactly, with '/' as separator; '.' matches any character.
            // Unlike getBackupInfoData, exceptions propagate unchanged.
            Pattern p = Pattern.compile("spec/spec.xml");
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (p.matcher(entry.getName()).matches()) {
                    inputStream = zipFile.getInputStream(entry);
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = r.readLine()) != null) {
                        sb.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
        return sb.toString();
    }       

    /**
     * @param args the command line arguments
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException {
    }

    /**
     * Test method to pack files in archive
     * @throws IOException packing failed
     */
    public static void packTest() throws IOException {
        new BackupV1Packer().pack("D:\\temp", "D:\\bkp.zip");
    }

    /**
     * Test method to unpack files to target dir
     * @throws IOException  unpacking failed
     */
    public static void unpackTest() throws IOException {
        unpack("D:\\bkp.zip", "D:\\www");
    }

}
