/*
 * Manages report and script files kept flat in one folder, dir/subDir, which is fixed at
 * construction. Listing, deleting, reading and saving reports are synchronized on the handler, so
 * these calls do not interleave on one instance. Names passed to removeFile and getFileContent are
 * resolved through resolveInServiceRootFolder. That method canonicalizes each name and rejects
 * anything outside the folder or the folder itself. New files are named through UniqueFileSaver
 * from a base name, an extension, REPORTS_TIME_FORMAT and a timestamp.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ServiceFileHandler extends UniqueFileSaver {
    /**
     * Handed to UniqueFileSaver with each timestamp when it builds a unique file name.
     */
    public static final String REPORTS_TIME_FORMAT = "yyyy-MM-dd-kk.mm";
    public static final String PDF_EXTENSION = ".pdf";
    public static final String XLS_EXTENSION = ".xls";
    private final File serviceRootFolder;

    public ServiceFileHandler(String dir, String subDir) {
        serviceRootFolder = new File(dir, subDir);
    }

    public File getServiceRootFolder() {
        return serviceRootFolder;
    }

    /**
     * Lists only regular files ending in .pdf or .xls, case-insensitively: "Report.PDF" is listed,
     * while "notes.txt" and subfolders are not. The order is whatever listFiles returns.
     */
    public synchronized ReportFile[] getAvailableReports() throws OperationFailedException {
        File[] filesList = serviceRootFolder.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String fileName = file.getName().toLowerCase();

                if (file.isDirectory()) {
                    return false;
                }
                if (!(fileName.endsWith(PDF_EXTENSION) || fileName.endsWith(XLS_EXTENSION))) {
                    return false;
                }
                return true;
            }
        });

        // listFiles returns null when the folder is missing or cannot be read; that case yields an
        // empty array instead.
        if (filesList == null) {
            filesList = new File[0];
        }
        ReportFile[] reportsList = new ReportFile[filesList.length];
        for (int i = 0; i < filesList.length; ++i) {
            reportsList[i] = new ReportFile(filesList[i].getName(), filesList[i].lastModified());
        }

        return reportsList;
    }

    /**
     * Returns false for a null or empty name, for a name that resolves outside the folder and when
     * the delete itself fails.
     */
    public synchronized boolean removeFile(String fileName) throws OperationFailedException {
        boolean isDeleted = false;
        if (fileName != null && !fileName.isEmpty()) {
            try {
                File file = resolveInServiceRootFolder(fileName);
                isDeleted = file.delete();
            } catch (IOException e) {
                isDeleted = false;
            }
        }
        return isDeleted;
    }

    /**
     * With the folder /data/reports, "a.pdf" becomes /data/reports/a.pdf and passes, "../x.pdf"
     * becomes /data/x.pdf and is rejected, and "." is rejected because it is the folder itself.
     * Path.startsWith compares whole name elements, so /data/reports2 does not pass.
     */
    private File resolveInServiceRootFolder(String fileName) throws IOException {
        File base = serviceRootFolder.getCanonicalFile();
        File file = new File(serviceRootFolder, fileName).getCanonicalFile();
        if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
            throw new IOException("File is not located in the service folder: " + fileName);
        }
        return file;
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks; a missing file, a rejected path or a
     * read error all become OperationFailedException carrying the exception's message.
     */
    public synchronized byte[] getFileContent(String fileName) throws OperationFailedException {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            File file = resolveInServiceRootFolder(fileName);
            BufferedInputStream bufferedInStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bytesBuffer = new byte[4096];
            for (int readBytes; (readBytes = bufferedInStream.read(bytesBuffer)) != -1;) {
                byteStream.write(bytesBuffer, 0, readBytes);
            }

            bufferedInStream.close();
            return byteStream.toByteArray();
        } catch (FileNotFoundException e) {
            throw new OperationFailedException(e.getLocalizedMessage());
        } catch (IOException e) {
            throw new OperationFailedException(e.getLocalizedMessage());
        }
    }

    /**
     * isPDF selects the extension; the actual file name comes from UniqueFileSaver using baseName,
     * the time format and currentTime.
     */
    public synchronized void saveReportFile(final String baseName, final boolean isPDF, final long currentTime, final byte[] fileContent)
            throws FileNotFoundException, IOException {
        String extension = isPDF ? PDF_EXTENSION : XLS_EXTENSION;
        saveByteArrayAsUniqueFile(serviceRootFolder.getPath(), baseName, extension,
                REPORTS_TIME_FORMAT, currentTime, fileContent);
    }

    /**
     * Uses the same folder and time format as saveReportFile and delegates naming to the
     * UniqueFileSaver overload.
     */
    public synchronized File getUniqueFile(final String baseName, final String extension, final long currentTime)
            throws IOException {
        return super.getUniqueFile(serviceRootFolder.getPath(), baseName, extension, REPORTS_TIME_FORMAT, currentTime);
    }

    /**
     * Stamps the name with the current clock time and returns the absolute path of the written
     * file.
     */
    public String createScriptFile(String baseName, String extension, byte[] content) throws FileNotFoundException,
            IOException {
        return saveByteArrayAsUniqueFile(serviceRootFolder.getPath(), baseName, extension,
                REPORTS_TIME_FORMAT, System.currentTimeMillis(), content).getAbsolutePath();
    }

    /**
     * Check, if rootFolder exists in the file system and can be read or modified.
     * 
     * If the rootFolder does not exist, it's created.
     * 
     * @return true, if rootFolder can be read and modified.
     */
    public boolean isServiceRootFolderFullyAccessible() {
        return FileSystemHelper.checkFolderExistsOrCreateIt(serviceRootFolder, true);
    }

    /**
     * Removes all files within the report root directory.
     * 
     * @return true, success (no files or all files have been removed);
     */
    public boolean clearFilesFromServiceRootFolder() {
        // Stays true when the folder does not exist or holds no files; subdirectories are skipped,
        // not deleted.
        boolean result = true;
        if (serviceRootFolder.exists()) {
            File[] files = serviceRootFolder.listFiles();
            for (int i = 0; i < files.length; i++) {

                // delete file
                if (files[i].isFile()) {
                    result = files[i].delete();
                    // The loop stops at the first failed delete, leaving the remaining files in
                    // place and returning false.
                    if (!result) {
                        // if a deleting fails, don't continue
                        break;
                    }
                }
            }
        }

        return result;
    }

    /** @return the base directory for application installed. Cannot be null. */
    public static File getApplicationInstallDir() throws IOException {
        // The install dir is the parent of VAR_DIR: for example, /opt/app/var gives /opt/app. An
        // IOException is thrown when VAR_DIR is missing or is not a directory.
        String varDir = IndHiVisionConstants.VAR_DIR();
        File varFile = new File(varDir);
        boolean isVarDirValid = varFile.exists() && varFile.isDirectory();
        if (isVarDirValid) {
            return varFile.getParentFile();
        } else {
            throw new IOException("Application install dir cannot be determined");
        }
    }
}
