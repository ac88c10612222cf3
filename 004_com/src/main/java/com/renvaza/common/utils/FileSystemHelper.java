package com.renvaza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class FileSystemHelper {

    private FileSystemHelper() {
    }

    /**
     * constructs a classpath by appending the current directory to the
     * localizing classpath
     *
     * @return the built classpath
     */
    public static String buildClassPath() {
        // The working directory comes first, so it wins in findFile. Example: "/home/app", ":" and
        // "a.jar:lib" give "/home/app:a.jar:lib".
        return System.getProperty("user.dir") + System.getProperty("path.separator") + System.getProperty("java.class.path");
    }

    /**
     * searches target file at first relative to user's current working
     * directory then in classpath directories
     *
     * @param fileName the filename to be found
     *
     * @return resulting File object on success or null on failure
     */
    public static File findFile(String fileName) {
        return findFile(buildClassPath(), fileName);
    }

    /**
     * searches target file in the PATH environment variable directories
     *
     * @param fileName the filename to be found
     * @return resulting File object on success or null on failure
     */
    public static File findFileInPath(String fileName) {
        return findFile(System.getenv("PATH"), fileName);
    }

    /**
     * searches for a file in (separated by ; on windows, : on Unix) path list.
     *
     * @param pathList the file path to load
     * @param fileName the name of the file
     * @return the first existing file for fileName over all paths, or null
     */
    public static File findFile(String pathList, String fileName) {
        File result = null;
        String pathSeparator = System.getProperty("path.separator");
        String fileSeparator = System.getProperty("file.separator");

        // StringTokenizer drops empty entries, so "::" adds no entry. Entries are checked in list
        // order and the first hit wins. For example, "/a:/b" with "x.txt" tries "/a/x.txt" first.
        StringTokenizer tokenizer = new StringTokenizer(pathList, pathSeparator);
        while (tokenizer.hasMoreTokens()) {
            String path = tokenizer.nextToken();
            String fileReference = path + fileSeparator + fileName;

            File currentFile = new File(fileReference);
            // exists() is also true for directories, so a directory of that name counts as found.
            if (currentFile.exists()) {
                result = currentFile;
                break;
            }
        }

        return result;
    }

    /**
     * Deletes a folder recursively
     *
     * @param f is the folder/respectively the file that should be deleted
     * @return success of the deletion
     */
    public static boolean deleteDir(File f) {
        // Children go first because a directory must be empty before File.delete succeeds. The
        // walk stops at the first failure, so anything already deleted stays deleted. A plain file
        // is simply deleted.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) {
                if (!deleteDir(file)) {
                    return false;
                }
            }
        }

        return f.delete();
    }

    /**
     * Clears the content of the given dir deleting all files and dirs inside it
     * but not itself
     *
     * @param dirToClear is the folder/respectively the file that should be
     * cleared
     */
    public static boolean clearDirContent(File dirToClear) {
        // An empty exclude list means every entry inside the directory is deleted.
        return clearDirContent(dirToClear, new ArrayList<>());
    }

    /**
     * Clears the content of the given dir deleting all files and dirs inside it
     * but not itself, considering a list of exclude patterns
     *
     * @param dirToClear is the folder/respectively the file that should be
     * cleared
     * @param excludePatterns a list of patterns to be excluded
     */
    public static boolean clearDirContent(File dirToClear, List<String> excludePatterns) {
        // A missing path or a plain file throws instead of returning false.
        if (dirToClear.isDirectory()) {
            File[] filesOnDir = dirToClear.listFiles();
            for (File fileOrDir : filesOnDir) {
                // Patterns are matched against the bare entry name only. An excluded entry is kept
                // whole, including everything below it. The first deletion that fails ends the
                // call with false.
                if (!matchesOneOfThePatterns(fileOrDir.getName(), excludePatterns)) {
                    if (!deleteDir(fileOrDir)) {
                        return false;
                    }
                }
            }
        } else {
            throw new IllegalArgumentException(dirToClear.getAbsolutePath()
                    + " is not a folder.");
        }
        return true;
    }

    /**
     * checks if given filename is an absolute filename
     *
     * @param filename the filename or path to be checked
     * @return true if absolute, false otherwise
     */
    public static boolean isAbsoluteFilename(String filename) {
        // Null or empty input is never absolute.
        if (filename == null || filename.length() == 0) {
            return false;
        }
        // linux or mac
        if (filename.startsWith("/")) {
            return true;
        }
        // UNC windows "\\servername"
        if (filename.startsWith("\\\\")) {
            return true;
        }
        // too short for a drive letter path
        if (filename.length() < 3) {
            // Two characters cannot hold a drive path, so "C:" counts as relative.
            return false;
        }
        // windows drive letter, for example C:\folder
        char c = filename.toUpperCase().charAt(0);
        String c2 = filename.substring(1, 3);
        // Only a backslash after the colon counts. "c:\x" is absolute (the letter is upper-cased
        // first), while "C:/x" is not.
        if (c >= 'A' && c <= 'Z' && c2.equals(":\\")) {
            return true;
        }
        return false;
    }

    // Helper functions for clearDirContent
    private static boolean matchesOneOfThePatterns(String fileName, List<String> patterns) {
        for (String pattern : patterns) {
            // The regex has to match the whole name: ".*\.log" matches "a.log", but "log" does
            // not.
            if (Pattern.matches(pattern, fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursively copy all files and directories to the destination filesystem
     * location.
     * <p>
     * Does not delete files in destination but will overwrite files with
     * the same path.
     * </p>
     *
     * @param source the source file/directory to copy
     * @param destination the destination file/directory to copy to
     */
    public static void copyFile(File source, File destination) throws IOException {
        copyFile(source, destination, null);
    }

    public static void copyFile(File source, File destination, List<String> excludePatterns) throws IOException {
        // A null or empty list means everything is copied.
        final boolean hasExclusions = !(excludePatterns == null || excludePatterns.isEmpty());
        if (source.isDirectory()) {
            // mkdir creates only the last level, so the parent of the destination must already
            // exist.
            if (!destination.exists()) {
                destination.mkdir();
            }

            for (String child : source.list()) {
                // The exclude list is passed down, so a name is skipped at every depth, not just
                // at the top.
                if (!hasExclusions || !matchesOneOfThePatterns(child, excludePatterns)) {
                    copyFile(new File(source, child), new File(destination, child), excludePatterns);
                }
            }
        } else {
            try (InputStream in = new FileInputStream(source)) {
                // A destination file that already exists is truncated and overwritten.
                try (OutputStream out = new FileOutputStream(destination)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }

    public static void copySingleFile(File source, File destination) throws IOException {
        // The stream opened here is closed by copyResourceToFile.
        copyResourceToFile(new FileInputStream(source), destination);
    }
    
    /**
     * The source stream is closed afterwards, even on failure, so the caller must not use it
     * again.
     */
    public static void copyResourceToFile(InputStream source, File destination) throws IOException {
        OutputStream outputStream = null;

        try {
            // write the inputStream to a FileOutputStream
            outputStream = new FileOutputStream(destination);

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = source.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public static File createTempDirDeleteOnExit(String prefix) throws IOException {
        Path tempDir = Files.createTempDirectory(prefix);
        // deleteOnExit removes a directory only if it is empty when the JVM exits.
        tempDir.toFile().deleteOnExit();

        return tempDir.toFile();
    }

    public static File createTempFileDeleteOnExit(String prefix, String suffix) throws IOException {
        Path tempFile = Files.createTempFile(prefix, suffix);
        tempFile.toFile().deleteOnExit();

        return tempFile.toFile();
    }

    /**
     * Returns a 4-String Array containing 1. path or empty String (if no path)
     * 2. fileName with extension 3. filename without extension 4. extension or
     * empty String (if no ext)
     */
    public static String[] getFileInfo(String fullyQualifiedFilename) {
        // initialize return array
        String[] names = new String[4];

        // get filename
        File fileobj = new File(fullyQualifiedFilename);
        // Example: "/tmp/a.tar.gz" gives ["/tmp", "a.tar.gz", "a.tar", "gz"].
        String filename = fileobj.getName();
        names[1] = filename;

        // get extension
        int pos = filename.lastIndexOf('.');
        String extension;
        // The split is at the last dot. A name without a dot gets extension "". ".bashrc" gives
        // name "" and extension "bashrc".
        if (pos == -1) {
            extension = null;
        } else {
            extension = filename.substring(pos + 1);
        }
        names[3] = (null == extension) ? "" : extension;

        // get filename without extension
        String filenameWithoutExtension = (pos == -1) ? filename : filename.substring(0, pos);
        names[2] = filenameWithoutExtension;

        // get path from fullyQualifiedFilename
        Path filefile = Paths.get(fullyQualifiedFilename);
        Path path = filefile.getParent();
        // A bare name has no parent, so the path entry becomes "".
        String pathString = (null == path) ? "" : path.toString();
        names[0] = pathString;

        return names;
    }

    /**
     * Checks if folder exists in file system structure if this folder does not
     * exist, it is created
     *
     * @param folder The folder to check for existence
     * @param createIfNotExists if true folder will be created if not exists
     * @return true if and only if the folder exists
     */
    public static boolean checkFolderExistsOrCreateIt(File folder, boolean createIfNotExists) {
        // A null folder never counts as existing.
        if (folder == null) {
            return false;
        }
        try {
            // 1) create logfolder, if it does not exists
            if (createIfNotExists && ((!folder.exists()) || (!folder.isDirectory()))) {
                boolean logfolderCreated = folder.mkdirs();
                if (!logfolderCreated) {
                    return logfolderCreated;
                }
            }
            // 2) check if logfolder exists
            return folder.exists() && folder.isDirectory();
        } catch (Exception e) {
            // Any exception, for example from a security manager, is reported as "does not exist".
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        if (path != null) {
            System.gc();
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        }

        // False when path is null, the file is missing, or the delete fails.
        return false;
    }
}
