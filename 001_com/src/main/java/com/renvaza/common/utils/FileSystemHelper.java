package com.renvaza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The {@code FileSystemHelper} class provides helper methods for file system.
 *
 */
public final class FileSystemHelper
{
    private FileSystemHelper() {
    }

    /**
     * @return A {@code System.getProperty("user.dir")} + {@code System.getProperty("path.separator")}
     *         + {@code System.getProperty("java.class.path")}
     */
    public static String buildClassPath()
    {
        // The working directory is listed first, so it is searched before the class path entries.
        // For example "/app" + ":" + "lib/a.jar" is searched as "/app", then "lib/a.jar".
        return System.getProperty("user.dir") + System.getProperty("path.separator") + System.getProperty("java.class.path");
    }

    /**
     * Search for {@code fileName} in class path
     *
     * @param fileName The file to search
     *
     * @return File
     * @see FileSystemHelper#buildClassPath()
     */
    public static File findFile(String fileName)
    {
        return findFile(buildClassPath(), fileName);
    }

    /**
     * Search for {@code fileName} in system path
     *
     * @param fileName The file to search
     *
     * @return File
     * @see FileSystemHelper#findFile(String, String)
     */
    public static File findFileInPath(String fileName)
    {
        return findFile(System.getenv("PATH"), fileName);
    }

    /**
     * Search for {@code fileName} in {@code searchPath}
     *
     * @param searchPath List of paths
     * @param fileName   The file to search
     *
     * @return File
     */
    public static File findFile(String searchPath, String fileName)
    {
        String pathSeparator = System.getProperty("path.separator");
        String fileSeparator = System.getProperty("file.separator");
        // StringTokenizer skips empty segments, so "a::b" yields "a" and "b".
        StringTokenizer tokenizer = new StringTokenizer(searchPath, pathSeparator);

        while (tokenizer.hasMoreTokens())
        {
            String directory = tokenizer.nextToken();
            String candidate = directory + fileSeparator + fileName;
            File file = new File(candidate);

            // The first existing entry wins. exists() is also true for a directory named fileName,
            // and null means no entry matched.
            if (file.exists())
            {
                return file;
            }
        }
        return null;
    }

    /**
     * Recursively deletes a directory and its contents.
     *
     * @param dir
     *         The directory to delete.
     *
     * @return true if deletion was successful, otherwise false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir.isDirectory())
        {
            File[] children = dir.listFiles();
            for (File aChildren : children) {
                // Children go first because File.delete fails on a non-empty directory. A failure
                // stops the walk, and entries already deleted are not restored.
                boolean success = deleteDir(aChildren);
                if (!success)
                {
                    return false;
                }
            }
        }
        // For a plain file this is the only step.
        return (dir.delete());
    }

    /**
     * Clear content of a directory with exception of pattern [{@code pattern} list].
     *
     * @param dir
     *         The directory to clear.
     *
     * @return Result of test.
     */
    public static boolean clearDirContent(File dir)
    {
        return clearDirContent(dir, new ArrayList<String>());
    }

    /**
     * Clear content of a directory with exception of pattern [{@code pattern} list].
     *
     * @param dir
     *         The directory to clear.
     * @param patterns
     *          The pattern to exclude
     *
     * @return Result of test.
     */
    public static boolean clearDirContent(File dir, List<String> patterns)
    {
        if (!dir.isDirectory())
        {
            throw new IllegalArgumentException(dir.getAbsolutePath()
                    + " is not a folder.");
        }

        // Patterns are regular expressions matched against the entry name only. A matching entry
        // is kept with all of its contents, and an empty list deletes everything. The first failed
        // deletion returns false, but earlier deletions stay done.
        for (File c : dir.listFiles())
        {
            if (!matchesOneOfThePatterns(c.getName(), patterns))
            {
                if (!deleteDir(c))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if the filename is an absolute file.
     *
     * @param filename
     *         String
     *
     * @return <code>true</code> if it is an absolute file
     *         <p>
     *         <code>false</code> if it is not an absolute file
     */
    public static boolean isAbsoluteFilename(String filename)
    {
        // windows: X:\
        // unix: /
        // UNC: \\server

        if (null == filename || 0 == filename.length())
        {
            return false;
        }
        else
        {
            if (filename.startsWith("/"))
            {
                return true;
            }

            // A UNC path needs two leading backslashes. A single one counts as relative.
            if (filename.startsWith("\\\\"))
            {
                return true;
            }

            // Upper-casing accepts lowercase drive letters: "c:\\x" is absolute. The length check
            // avoids substring failing on "C:", and "C:" or "C:/x" are not absolute.
            char driveLetter = filename.toUpperCase().charAt(0);
            String delim = filename.length() >= 3 ? filename.substring(1, 3) : "";

            if ((driveLetter >= 'A') && (driveLetter <= 'Z')
                    && (delim.equals(":\\")))
            {
                return true;
            }

            return false;
        }
    }

    /**
     * @param name
     *         A mandatory name
     * @param patterns
     *         A list of parameters
     *
     * @return Results of test.
     */
    private static boolean matchesOneOfThePatterns(String name, List<String> patterns)
    {
        for (String p : patterns)
        {
            // Pattern.matches must match the whole name, so "log" does not match "app.log" but
            // ".*\\.log" does. The pattern is recompiled on every call.
            if (Pattern.matches(p, name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Copy existing file or folder (with all of it contents) to the new file or folder.
     *
     * @param fFrom
     *         The existing file.
     * @param fTo
     *         The new file or folder to copy to.
     *
     * @throws IOException
     *         If any IO error occurs.
     */
    public static void copyFile(File fFrom, File fTo) throws IOException
    {
        copyFile(fFrom, fTo, null);
    }

    /**
     * Copy existing file or folder (with all of it contents) to the new file or folder.
     *
     * @param fFrom
     *         The existing file.
     * @param fTo
     *         The new file or folder to copy to.
     * @param prefixList
     *         List with the name patterns of the files (or folders) to exclude.
     *
     * @throws IOException
     *         If any IO error occurs.
     */
    public static void copyFile(File fFrom, File fTo, List<String> prefixList) throws IOException
    {
        boolean hasPrefix = false;
        // A null list and an empty list both mean nothing is excluded.
        if (prefixList != null && !prefixList.isEmpty())
        {
            hasPrefix = true;
        }

        InputStream in;
        OutputStream out;

        if (fFrom.isDirectory())
        {
            if (!fTo.exists())
            {
                // mkdir creates only the last level, so fTo's parent must already exist. An
                // existing target directory is merged into.
                fTo.mkdir();
            }
            for (String newfFromStr : fFrom.list())
            {
                // Exclusion is tested on the bare entry name. An excluded directory skips its
                // whole subtree.
                if (!hasPrefix || !matchesOneOfThePatterns(newfFromStr, prefixList))
                {
                    copyFile(new File(fFrom, newfFromStr), new File(fTo, newfFromStr), prefixList);
                }
            }
        }
        else
        {
            // a file
            try (FileInputStream fileInputStream = new FileInputStream(fFrom);) {
                in = fileInputStream;
                // The target is opened after the source, so a missing source fails before the
                // target is created or truncated. An existing target file is overwritten.
                out = new FileOutputStream(fTo);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
            out.close();
        }
    }

    /**
     * Copy the existing file to the new file.
     *
     * @param import_file
     *         The existing file.
     * @param export_file
     *         The new file to copy to.
     *
     * @throws IOException
     *         if something goes wrong
     */
    public static void copySingleFile(File import_file, File export_file)
            throws IOException
    {
        // The stream opened here is closed by copyResourceToFile, which always closes the input it
        // is given.
        copyResourceToFile(new FileInputStream(import_file), export_file);
    }

    /**
     * Copies the InputStream to the file.
     *
     * @param input
     *         An InputStream
     * @param export_file
     *         A File
     *
     * @throws IOException
     *         The IO Exception
     */
    public static void copyResourceToFile(InputStream input, File export_file)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        // The input is assigned before the output file is opened, so the finally block closes the
        // caller's stream even when creating export_file fails. Callers hand over ownership of
        // input.
        try
        {
            in = input;
            out = new FileOutputStream(export_file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            if (null != in)
            {
                in.close();
            }

            if (null != out)
            {
                out.close();
            }
        }
    }

    /**
     * @param Prefix
     *         String
     *
     * @return File
     *
     * @throws IOException
     */
    public static File createTempDirDeleteOnExit(String Prefix)
            throws IOException
    {
        Path tempDirPath = Files.createTempDirectory(Prefix);
        // deleteOnExit removes the directory only if it is empty at JVM exit. Registrations run in
        // reverse order, so files registered after the directory are deleted before it.
        tempDirPath.toFile().deleteOnExit();

        return tempDirPath.toFile();
    }

    /**
     * @param prefix
     *         String
     * @param extension
     *         String
     *
     * @return File
     *
     * @throws IOException
     */
    public static File createTempFileDeleteOnExit(String prefix, String extension)
            throws IOException
    {
        Path tempFilePath = Files.createTempFile(prefix, extension);
        tempFilePath.toFile().deleteOnExit();

        return tempFilePath.toFile();
    }

    /**
     * Splits the given file's absolute filename into a string array with Four elements:
     * <ul>
     * <li>index 0: path</li>
     * <li>index 1: filename with extension</li>
     * <li>index 2: filename without extension</li>
     * <li>index 3: file extension without dot</li>
     * </ul>
     * If the provided file has no extension or no path relative to the current working directory, then the
     * corresponding index or will be an empty string: {@code ""}
     *
     * @param absoluteFilename
     *         A String that holds an absolute file
     *
     * @return An array with four elements represents the file info
     */
    public static String[] getFileInfo(String absoluteFilename)
    {
        String[] fileInfo = new String[4];

        String filename = new File(absoluteFilename).getName();
        // Only the last dot of the name counts, and dots in parent directories are ignored.
        // "archive.tar.gz" gives "archive.tar" and "gz", ".bashrc" gives "" and "bashrc", and
        // "name." gives "name" and "".
        int extensionIndex = filename.lastIndexOf('.');
        Path parent = Paths.get(absoluteFilename).getParent();

        // "/tmp/a/report.txt" yields ["/tmp/a", "report.txt", "report", "txt"]. A bare
        // "report.txt" has no parent and yields "" at index 0.
        fileInfo[0] = null == parent ? "" : parent.toString();
        fileInfo[1] = filename;
        fileInfo[2] = extensionIndex == -1 ? filename : filename.substring(0, extensionIndex);
        fileInfo[3] = extensionIndex == -1 ? "" : filename.substring(extensionIndex + 1);

        return fileInfo;
    }

    /**
     * Checks to see if the specified directory exists, and takes action based on the value of the
     * <code>createIfNotExists</code> flag as follows:
     *
     * <p>
     * <ul>
     * <li>If <code>createIfNotExists</code> is <code>true</code> and <code>folder</code> does <b>not</b> exist,
     * then {@code folder} will be created and this method will return the result of
     * {@code folder.mkdirs()}.</li>
     * <li>If <code>createIfNotExists</code> is <code>true</code> and <code>folder</code> <b>does</b> exist,
     * then this method will return <code>true</code>.</li>
     * <li>If <code>createIfNotExists</code> is <code>false</code> and {@code folder} does <b>not</b> exist,
     * then this method will return <code>false</code>.</li>
     * <li>If <code>createIfNotExists</code> is <code>false</code> and {@code folder} <b>does</b> exist,
     * then this method will return <code>true</code>.</li>
     * </ul>
     *
     * @param folder
     *         A folder to check for existence.
     * @param createIfNotExists
     *         If <code>folder</code> does not exist, this indicates if the folder should be created.
     *
     * @return <code>true</code> or <code>false</code>, as described above.
     */
    public static boolean checkFolderExistsOrCreateIt(File folder, boolean createIfNotExists)
    {
        if (folder == null)
        {
            return false;
        }

        try
        {
            // If a regular file occupies the path, mkdirs fails and false is returned.
            if (createIfNotExists
                    && (!folder.exists() || !folder.isDirectory()))
            {
                boolean ret = folder.mkdirs();
                if (!ret)
                {
                    return ret;
                }
            }

            // verify folder existence in any case as last check
            return folder.exists() && folder.isDirectory();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * @param filePath
     *         String,
     *
     * @return boolean
     */
    public static boolean deleteFile(String filePath)
    {
        if (filePath == null)
        {
            return false;
        }

        // System.gc only requests a collection, so deletion cannot depend on it having run. An
        // existing file that cannot be deleted returns false, just like a missing one.
        System.gc();
        File file = new File(filePath);
        if (file.exists())
        {
            return file.delete();
        }

        return false;
    }

    /**
     * Keeps maximum <code>maxRemainFileNo</code>(file count) files that (in a specified
     * <code>location</code> abs-path/path),
     * matches the <code>fileNamePattern</code> in that location, sorting files by name with <code>comparator</code>
     * to keep
     * atmost <code>maxRemainFileNo</code> files as results.<br>
     * <p>
     * For example:<br>
     * location=temp/TESTLOGS<br>
     * pattern=8000-ip_.*.log<br>
     * comparator=new StringComparator()<br>
     * ascending=true<br>
     * maxRemainFileNo=3<br>
     * <p>
     * files in /TESTLOGS <br>
     * 1. (dir) 8000-ip_20150405{file count = 4295}<br>
     * 2. (file) 8000-ip_20150406.log<br>
     * 3. (dir) 8000-ip_20150407{file count = 25}<br>
     * 4. (file) 8000-ip_2015080402.log<br>
     * 5. (file) 8000-ip_2015080403.log<br>
     * 6. (file) 8000-ip_2015080404.log<br>
     * 7. (file) 8000-ip_2015080405.log<br>
     * 8. (file) 8000-ip_app.log<br>
     * <p>
     * Pattern matching file names result: [2, 4, 5, 6, 7] ascending order sorting by comparator
     * => [2, 4, 5, 6, 7] keep 3 files: keep the first 3 files: 2, 4, 5; delete 6, 7
     * <p>
     * if ascending=false: descending order sorting by comparator => [7, 6, 5, 4, 2] keep 3 files: keep the first 3 files: 7, 6, 5; delete 4, 2
     *
     * @param location
     *         (full path / abs-path/path) of folder which contains files needed to be deleted<br>
     * @param pattern
     *         pattern of which files match need to be deleted
     * @param comparator
     *         comparator which is used to sort file names
     * @param ascending
     *         use ascending/descending configuration to sort file with configured comparator to get
     *         at most maxRemainFileNo (file count)
     * @param maxRemainFileNo
     *         maximum number of files to remain
     * @throws IOException
     *         if an error occurred during file operations
     */
    public static void clearExceedingFiles(String location, Pattern pattern, Comparator<String> comparator,
                                           boolean ascending, int maxRemainFileNo) throws IOException
    {
        Objects.requireNonNull(location);
        Objects.requireNonNull(pattern);
        Objects.requireNonNull(comparator);
        // Zero passes this check and deletes every match.
        if (maxRemainFileNo < 0)
        {
            throw new IllegalArgumentException("maxRemainFileNo must be positive");
        }
        File folder = new File(location);
        if (!folder.exists() || !folder.isDirectory())
        {
            throw new IllegalArgumentException("invalid location; not a folder or doesn't exist");
        }
        List<File> matchedFiles;
        // Directories whose names match the pattern are listed too. Deleting a non-empty one
        // through Files.deleteIfExists throws DirectoryNotEmptyException and stops the loop, so
        // later entries stay.
        matchedFiles = Arrays.asList(folder.listFiles(new PatternFileNameFilter(pattern)));
        Collections.sort(matchedFiles, (first, second) -> comparator.compare(first.getName(), second.getName()));
        if (!ascending)
        {
            // The list is reversed after sorting, so equal-comparing names also come out in
            // reverse order.
            Collections.reverse(matchedFiles);
        }
        if (matchedFiles.size() > maxRemainFileNo)
        {
            // Entries before index maxRemainFileNo are kept. With 5 matches and 3 to keep, indices
            // 3 and 4 are deleted.
            for (int i = maxRemainFileNo; i < matchedFiles.size(); i++)
            {
                Files.deleteIfExists(matchedFiles.get(i).toPath());
            }
        }
    }

    /**
     * Helper class for
     * {@link #clearExceedingFiles(String, Pattern, Comparator, boolean, int) clearExceedingFiles}
     */
    static class PatternFileNameFilter implements FilenameFilter
    {
        private final Pattern pattern;

        /**
         * the reusable matcher.
         */
        private Matcher matcher;

        /**
         * @param pattern
         *         the pattern to be used by this filter, must not be <code>null</code>
         */
        public PatternFileNameFilter(Pattern pattern)
        {
            this.pattern = Objects.requireNonNull(pattern);
        }

        @Override
        public boolean accept(File dir, String name)
        {
            matcher = pattern.matcher(name);
            return matcher.matches();
        }

    }

    /**
     * Returns a list of the paths of the files within a directory whose path contains a sequence of characters.
     * <p>
     * Method returns only direct children of the given directory; folders are left out.
     * </p><br/>
     * Example 1:
     * <pre>
     * findFileNamesContaining(SNAPSHOT_TEST_FOLDER, "my-file");
     * returns
     * [
     * "/home/user/snapshot-tests/my-file.txt",
     * "/home/user/snapshot-tests/my-file-notes.md"
     * ]
     * </pre>
     *
     * @param directoryPath
     *            Path, the directory (direct children only) in which to search.
     * @param searchWord
     *            CharSequence, the SearchWord to look for.
     * @return a List of found files, empty if directory is empty or searchWord has no matches.
     * @throws IOException
     *            if the directory could not otherwise be opened.
     */
    public static List<String> findFileNamesContaining(Path directoryPath, CharSequence searchWord) throws IOException {
        if(!Files.isDirectory(directoryPath))
            throw new IllegalArgumentException("Path must be a directory!");

        // Depth 1 walks the directory itself plus its direct children. The directory entry is then
        // dropped by the isDirectory filter, which follows symbolic links, so links to directories
        // are left out as well.
        final int maxDepth = 1;
        try(Stream<Path> walkStream = Files.walk(directoryPath, maxDepth)) {
            return walkStream
                    .filter(p -> !Files.isDirectory(p))
                    .map(x -> x.toString())
                    .filter(f -> f.contains(searchWord))
                    .collect(Collectors.toList());
        }
    }
}
