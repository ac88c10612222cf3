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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds and extracts backup zip archives. fileList and src are filled by pack and never cleared,
 * so packing twice with one instance repeats the earlier entries.
 */
class BackupPacker {

    /**
     * The default size of the buffer for packing operation
     */
    final static int BUFFER = 2048;
    final static String BACKUP_INFO_DATA_SEPARATOR = "\n";
    private List<String> fileList;
    private String src;

    public BackupPacker() {
        fileList = new ArrayList<String>();
    }

    /**
     * fileSrc must be the root directory, given as an absolute path without a trailing separator.
     * Entry names are paths relative to it.
     */
    public void pack(String fileSrc, String zipFileWrite) throws IOException {
        src = fileSrc;
        // The root itself is listed too. Its name becomes empty, and the packing loop skips it.
        generateFileList(new File(src));
        pack(zipFileWrite);
    }

    /**
     * Zip the contents of the directory, and save it in the zipFile
     */
    private void pack(String zipFileWrite) throws IOException {
        int read = 0;
        byte[] buffer = new byte[BUFFER];

        FileOutputStream dest = new FileOutputStream(zipFileWrite);
        ZipOutputStream out = new ZipOutputStream(dest);
        for (String file : fileList) {
            // Skips the empty name produced for the root directory.
            if (file.isEmpty()) {
                continue;
            }
            // Directory entries end in File.separator and get no data. Their names use the
            // platform separator, which unPack relies on.
            ZipEntry entry = new ZipEntry(file);
            out.putNextEntry(entry);
            File inputFile = new File(src + File.separator + file);
            // Make sure the file is physically there
            if (inputFile.isFile()) {
                FileInputStream in = new FileInputStream(inputFile);
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
            }
        }
        out.closeEntry();
        out.close();
    }

    /**
     * Traverse a directory and get all files, and add the file into fileList
     *
     * @param file file or directory
     */
    private void generateFileList(File file) {
        // add file only
        if (file.isFile()) {
            // add this to the file list unless is lock file
            if (!file.getName().endsWith(".lck")) {
                // Files ending in ".lck" are left out of the archive.
                fileList.add(generateZipEntry(file.getAbsoluteFile().toString()));
            }
        } else {
            fileList.add(generateZipEntry(file.getAbsoluteFile().toString() + File.separator));
        }

        if (file.isDirectory()) {
            for (String filename : file.list()) {
                generateFileList(new File(file, filename));
            }
        }

    }

    /**
     * Format the file path for zip
     *
     * @param file file path
     * @return Formatted file path
     */
    private String generateZipEntry(String file) {
        // Cuts src.length() + 1 characters from an absolute path. For example, src "/data" and
        // "/data/a/b.txt" give "a/b.txt". A relative src gives wrong names.
        return file.substring(src.length() + 1, file.length());
    }

    /**
     *Gets the items from backup info entry and return their as a String;
     * lines are separated by \n, a correct implementation expects the 
     * order of the lines and the actual data in the line as specified in {@link BackupInfoHandler }
     *@param filePath - String filePath, file name with extension included
     */
    static String getBackupInfoData(String filePath) throws IOException {

        // Returns an empty string when no entry matches, and getBackupInfoFromData rejects that.
        // If several entries match, their lines are concatenated.
        StringBuilder srbBackupInfoData = new StringBuilder();

        InputStream isBackupInfo = null;
        ZipFile zipFile = null;

        try {
            //read the backup info
            zipFile = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> e = zipFile.entries();

            // The dots match any character, so "backup_info.txt" and "backup-info.txt" both match.
            // matches() needs the whole entry name, so only entries at the archive root qualify.
            Pattern pattern = Pattern.compile("backup.{1}info.txt");

            while (e.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) e.nextElement();
                Matcher matcher = pattern.matcher(ze.getName());
                if (matcher.matches()) {
                    isBackupInfo = zipFile.getInputStream(ze);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isBackupInfo));

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Every line gets a trailing "\n", including the last one. String.split
                        // later discards it.
                        srbBackupInfoData.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a missing or invalid archive, reaches the caller as an
            // IOException with the cause attached.
            throw new IOException("IO exception while reading backup info from archive", ex);
        } finally {
            if (isBackupInfo != null) {
                try {
                    isBackupInfo.close();
                } catch (IOException ex) {
                    Logger.getLogger(BackupPacker.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    Logger.getLogger(BackupPacker.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return srbBackupInfoData.toString();
    }

    /**
     * Unzip a file to a folder you specify
     *
     * @param zipFile             the zip file to unpack
     * @param dstPath the destination where to export the unzipped file
     */
    static void unPack(String zipFile, String dstPath) {

        // IOExceptions are printed and swallowed, and the method returns normally even after a
        // partial extraction.
        byte byteBuffer[] = new byte[BUFFER];

        try {
            File workDir = new File(dstPath);
            if (!workDir.exists()) {
                workDir.mkdir();
            }
            // The trailing separator makes the prefix check match whole directory names. Without
            // it, "/out" would also accept "/outside/x".
            String workDirPath = workDir.getCanonicalPath() + File.separator;
            // Get the ZipInputStream to read the Zip file
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = zin.getNextEntry();

            while (entry != null) {
                String entryName = entry.getName();

                File entryFile = new File(dstPath + File.separator + entryName);
                // skip entries that would be written outside the destination directory
                if (!entryFile.getCanonicalPath().startsWith(workDirPath)) {
                    entry = zin.getNextEntry();
                    continue;
                }
                // Creates parent directories first, because an entry's directory entry may come
                // later or may be missing.
                new File(entryFile.getParent()).mkdirs();
                if (!entryName.endsWith(File.separator)) {
                    entryFile.createNewFile();

                    FileOutputStream fout = new FileOutputStream(entryFile);
                    int n;
                    while ((n = zin.read(byteBuffer)) > 0) {
                        fout.write(byteBuffer, 0, n);
                    }
                    fout.close();
                } else {
                    entryFile.mkdirs();
                }
                entry = zin.getNextEntry();
            }

            zin.closeEntry();
            zin.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
    }

    public static void packTest() throws IOException {
        new BackupPacker().pack("D:\\temp", "D:\\bkp.zip");
    }

    public static void unpackTest() throws IOException {
        unPack("D:\\bkp.zip", "D:\\www");
    }
}
