/*
 * Packs a directory tree into a zip archive, unpacks such an archive into a folder, and reads
 * single text entries back out of an archive. Packing runs in two steps: pack(dir, archive) stores
 * the root in src, and populateFilesList walks the tree, collecting entry names relative to src
 * into fileListInDir. The private pack then writes one zip entry per collected name. Unpacking and
 * the two info readers are static and share no state with packing; each reader matches entry names
 * against a regex and joins the lines of every match with a newline.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Pack and unpack backups, create filelist for the backup info.
 */
public class BackupV1Packer {

    private static final Logger LOGGER = Logger.getLogger(BackupV1Packer.class.getName());

    /**
     * Copy buffer size in bytes, used both when writing entries and when extracting them.
     */
    static final int BUFFER = 2048;
    /**
     * Relative entry names collected by populateFilesList and read by the private pack; directory
     * names end with File.separator and the root itself yields an empty name.
     */
    List<String> fileListInDir;

    /**
     * separator appended after every line read from an info file in the archive
     */
    static final String BACKUP_INFO_DATA_SEPARATOR = "\n";

    /**
     * Root directory of the current pack run; generateZipEntry cuts its length plus one separator
     * off absolute paths, so it must be set before populateFilesList runs.
     */
    private String src;

    public BackupV1Packer() {
        fileListInDir = new ArrayList();
    }

    // Entries of this size (2^31) or larger are skipped when unpacking
    private static final long MAX_ZIP_ARCTIVE_SIZE = 2147483648L;

    /**
     *
     * @param dirToPack Directory to be packed.
     * @param archive archive that will be created
     * @throws IOException
     */
    public void pack(String dirToPack, String archive) throws IOException {
        // Must come first, because populateFilesList calls generateZipEntry, which depends on src.
        this.src = dirToPack;
        populateFilesList(new File(dirToPack));
        pack(archive);
    }

    /**
     * Recursively adds node and everything below it. Regular files ending in ".lck" are left out,
     * while anything that is not a regular file is added with a trailing separator, so pack writes
     * it as an empty entry. With src "/data/bk", the root becomes "" and "/data/bk/a/b.txt"
     * becomes "a/b.txt".
     */
    private void populateFilesList(File node) {
        if (node.isFile()) {
            if (!node.getName().endsWith(".lck")) {
                fileListInDir.add(generateZipEntry(node.getAbsoluteFile().toString()));
            }
        } else {
            fileListInDir.add(generateZipEntry(node.getAbsoluteFile().toString() + File.separator));
        }
        if (node.isDirectory()) {
            // list() is only reached after isDirectory() is true, so a non-null array is expected
            // here.
            String[] subNote = node.list();
            for (String filename : subNote) {
                populateFilesList(new File(node, filename));
            }
        }
    }

    /**
     * Writes every collected name as a zip entry, in list order; putNextEntry closes the previous
     * entry, and only regular files get data copied, read from src joined with the relative name.
     */
    private void pack(String zipFile) throws IOException {
        byte[] buffer = new byte[BUFFER];
        FileOutputStream fos = new FileOutputStream(zipFile);
        ZipOutputStream zos = new ZipOutputStream(fos);

        // entry
        for (String file : this.fileListInDir) {
            // The root directory maps to an empty name and is not written as an entry.
            if (file.isEmpty()) {
                continue;
            }
            ZipEntry ze = new ZipEntry(file);
            zos.putNextEntry(ze);
            File crtFile = new File(this.src + File.separator + file);
            if (crtFile.isFile()) {
                FileInputStream in = new FileInputStream(crtFile);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
            }
        }
        zos.closeEntry();
        //remember close it
        zos.close();
    }

    /**
     * Strips src and the separator that follows it, so src "/data/bk" and "/data/bk/x.txt" give
     * "x.txt". This relies on the absolute path starting with src, that is, src given as an
     * absolute path without a trailing separator.
     */
    private String generateZipEntry(String file) {
        return file.substring(src.length() + 1, file.length());
    }

    /**
     * reads the backupv1-info-file from the backup archive
     *
     * @param archivePath
     * @return content of the backup info
     * @throws IOException
     */
    static String getBackupInfoData(String archivePath) throws IOException {

        // read out backupinfo
        StringBuilder content = new StringBuilder();
        InputStream is = null;
        try (ZipFile zipfile = new ZipFile(archivePath)) {
            final Enumeration<? extends ZipEntry> e = zipfile.entries();
            // matches() tests the whole entry name, so only an entry at the archive root
            // qualifies. Each '.' accepts any single character, so "backup_info.txt" and
            // "backup-info.txt" both match. The content of every matching entry is appended, and
            // an archive with no match yields "".
            Pattern infoFilePathPattern = Pattern.compile("backup.{1}info.txt");
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                Matcher m = infoFilePathPattern.matcher(entry.getName());
                if (m.matches()) {
                    is = zipfile.getInputStream(entry);
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a file that is not a zip archive, is printed and rethrown as
            // an IOException with the cause attached.
            e.printStackTrace();
            throw new IOException("IO exception while reading backup info from archive", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
        return content.toString();
    }

    /**
     * do actual unpacking
     *
     * @param zipFile
     * @param outputFolder
     * @throws IOException
     */
    static void unpack(String zipFile, String outputFolder) throws IOException {
        byte[] buffer = new byte[BUFFER];
        // mkdir creates only the last level of the path, so the parent of outputFolder must
        // already exist.
        File folder = new File(outputFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // unzip
        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry ze = zis.getNextEntry();

        while (ze != null) {

            // skip files of 2^31 bytes or more
            final boolean fileSizeReasonable = ze.getSize() < MAX_ZIP_ARCTIVE_SIZE;
            // getSize() returns -1 while an entry's size is unknown, and -1 passes this check.
            if (!fileSizeReasonable) {
                LOGGER.log(Level.SEVERE, "File {0} in the backup {1} is larger than {2} and will be skipped",
                        new String[]{ze.getName(), zipFile, String.valueOf(MAX_ZIP_ARCTIVE_SIZE)});
            }

            // skip files that want to be extracted outside outputFolder
            String canonicalOutputPath = new File(outputFolder).getCanonicalPath();
            final String fileName = ze.getName();
            File newFile = new File(outputFolder + File.separator + fileName);
            String canonicalNewPath = newFile.getCanonicalPath();
            // Accepts the folder itself or any path below it. The appended separator stops
            // "/out2/x" from passing for the folder "/out". For example, the entry "../etc/x"
            // under "/out" resolves to "/etc/x" and is skipped.
            boolean filePathOk = canonicalNewPath.equals(canonicalOutputPath)
                    || canonicalNewPath.startsWith(canonicalOutputPath + File.separator);
            if (!filePathOk) {
                LOGGER.log(Level.SEVERE, "File {0} in the backup {1} wants to be extracted to {2} and will be skipped",
                        new String[]{ze.getName(), zipFile, canonicalOutputPath});
            }

            // Entries that fail either check are passed over, and getNextEntry moves past their
            // data unread.
            if (filePathOk && fileSizeReasonable) {
                // create all non exists folders
                // else you will hit FileNotFoundException for compressed folder
                new File(newFile.getParent()).mkdirs();

                // Directory entries are recognised by a trailing File.separator, which matches how
                // pack names them on the same platform.
                if (fileName.endsWith(File.separator)) {
                    newFile.mkdirs();
                } else {
                    newFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    // read returns -1 at the end of the current entry, which ends the copy.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                }
            }

            ze = zis.getNextEntry();
        }

        zis.closeEntry();
        zis.close();
        fis.close();
    }

    /**
     * Performs the same scan as getBackupInfoData, but for the entry "spec/spec.xml", where each
     * '.' again matches any character. Failures propagate as thrown instead of being wrapped.
     */
    static String getPsmInfoData(String archivePath) throws IOException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Get psm info data from {0}", archivePath);
        }
        // read out psm info
        StringBuilder content = new StringBuilder();
        InputStream is = null;
        try (ZipFile zipfile = new ZipFile(archivePath)) {
            final Enumeration<? extends ZipEntry> e = zipfile.entries();
            Pattern infoFilePathPattern = Pattern.compile("spec/spec.xml");
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                Matcher m = infoFilePathPattern.matcher(entry.getName());
                if (m.matches()) {
                    is = zipfile.getInputStream(entry);
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append(BACKUP_INFO_DATA_SEPARATOR);
                    }
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }
        return content.toString();
    }

    public static void main(String[] args) throws IOException {
    }

    /**
     * Packs a fixed Windows source folder into a fixed archive path.
     */
    public static void packTest() throws IOException {
        String source = "D:\\temp";
        String dest = "D:\\bkp.zip";

        BackupV1Packer packer = new BackupV1Packer();
        packer.pack(source, dest);
    }

    /**
     * Unpacks that fixed archive into a fixed folder.
     */
    public static void unpackTest() throws IOException {
        String source = "D:\\bkp.zip";
        String dest = "D:\\www";

        unpack(source, dest);
    }
}
