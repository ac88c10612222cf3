package com.renvaza.ihivision.license;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LicenseFileHandler is a helper class for maintenance and reading of hexcoded classical licenses
 * located in license files with extension <code>LICFILE_IDF</code> ('<code>*.license</code>').<br>
 * <br>
 */
class LicenseFileHandler{

    /* the default file extension for the licence files. */
    public static final String LICFILE_IDF = ".license";
    /* the default file extension to backup license files. */
    public static final String LICFILE_BAK = ".backup";

    protected static Logger LOGGER = LogHelper.getMyLogger(LicenseFileHandler.class);

    /**
     * 
     * Try to find all existing files suffixed with *.license and
     * rename the files to suffix *.backup. 
     *
     * @param licDir - String containing directory to search for licenses
     */
    public static void backupAllLicenseFiles(String licDir) {
        try {
            // try to get the licence directory from the class path
            File pathInfo = FileSystemHelper.findFile(licDir);
            if (pathInfo == null) {
                LOGGER.warning("Directory '" + licDir + "' not found in classpath");
                return;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Searching license files in " + pathInfo.getPath());
            }
            File[] licFiles = pathInfo.listFiles(new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    return name.endsWith(LICFILE_IDF);
                }
            });

            for (int i = 0; i < licFiles.length; i++) {
                // find new name and check duplications
                StringBuffer newName = new StringBuffer(licFiles[i].getName());
                // The filter guarantees the suffix, so this replaces the final ".license", e.g.
                // "a.license" becomes "a.backup".
                int pos = newName.lastIndexOf(LICFILE_IDF);
                newName.replace(pos, newName.length(), LICFILE_BAK);
                // insert number in parenthesis to avoid duplicated names
                File newFile = new File(licFiles[i].getParent() + '/' + newName);
                int n = 1;
                // Tries "a(1).backup", "a(2).backup" and so on. Each try inserts into the
                // unnumbered name, so numbers do not pile up.
                while (newFile.exists()) {
                    StringBuffer number = new StringBuffer().append('(').append(n).append(')');
                    StringBuffer numberedName = new StringBuffer().append(newName).insert(pos, number);
                    newFile = new File(licFiles[i].getParent() + '/' + numberedName);
                    n += 1;
                }
                if (LOGGER.isLoggable(Level.FINE)) {
                    if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("Renaming license file " + licFiles[i].getPath() + " to " + newFile.getPath());
                    } else {
                        LOGGER.fine("Renaming license file " + licFiles[i].getName() + " to " + newName);
                    }
                }

                // renameTo returns false on failure, and the file then keeps its .license name.
                licFiles[i].renameTo(newFile);
            }
        } catch (Exception e) {
            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * read all license files with extension <code>LICFILE_IDF</code>
     * and read all existing licenses (may be one or more) of each classical licence file
     * located in the given licDir.<br>
     * The files are parsed from the directory by using a file name filter which
     * only detects file names terminated by extension specified by <code>LICFILE_IDF</code>.<br>
     * The license files names MUST include the <code>.license</code> extension, else the files are
     * not parsed for license.<br>
     * It is possible to have more than one license in a module license directory.<br>
     * 
     * @param licDir module folder to read the licence for
     * @return returns the one or more licence strings from license files
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static List<String> readLicenses(String licDir)
            throws FileNotFoundException,
            IOException {

        // List of string used for return contains licenses read from dir files.
        List<String> licenses = new ArrayList<>();

        File pathInfo = FileSystemHelper.findFile(licDir);
        if (pathInfo == null) {
            LOGGER.warning("Directory '" + licDir + "' not found in classpath");
            return licenses;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Searching license files in " + pathInfo.getPath());
        }
        File[] licFiles = pathInfo.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.endsWith(LICFILE_IDF);
            }
        });

        for (int i = 0; i < licFiles.length; i++) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Reading file " + licFiles[i].getName());
            }
            // File order follows listFiles, which has no defined order, and so does the order of
            // the returned licenses.
            licenses.addAll(readLicenseFile(licFiles[i]));
        }
        return licenses;
    }

    /**
     * read all licenses (may be one or more) of a classical licence file.<br>
     * Each non empty line is taken as one licence; lines containing only a
     * comment (starting with '#') are skipped.<br>
     * 
     * 
     * @param licFile file containing licences
     * @return returns the read licence strings from license file
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static List<String> readLicenseFile(File licFile)
            throws FileNotFoundException,
            IOException {
        
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("licFile: " + licFile);
        }
        
        List<String> licenses = new ArrayList<>();
        InputStream fileReader = null;
        StringBuilder sb = new StringBuilder();
       
        try {
            fileReader = new FileInputStream(licFile);
            int ch;
            // Bytes are cast to chars one by one, so byte values map directly to chars 0 to 255.
            // Reading stops at end of stream and also at the first zero byte.
            while ((ch = fileReader.read()) > 0) {
                sb.append((char)ch);
            }
         
        } finally {
            // closes the stream always.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                LOGGER.severe("fileReader.close failed!");
            }
        }
        
        LineNumberReader reader = new LineNumberReader(new StringReader(sb.toString()));
        String line;
        while (null != (line = reader.readLine())) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest("Parsing line *" + line + "*");
            }
            // Only a line whose '#' follows nothing but whitespace is replaced by the text before
            // it. A '#' after content stays in the line and goes to hex cleaning.
            int pos = line.indexOf('#');
            if (pos >= 0) {
                String beforeComment = line.substring(0, pos);
                if (beforeComment.trim().isEmpty()) {
                    // line with comment only
                    line = beforeComment;
                }
            }
            // An empty line is skipped. A whitespace-only line is not empty and passes on.
            if (line.isEmpty()) {
                // skip empty lines and comment lines
                continue;
            }
            try {
                // A line that fails hex cleaning is still returned verbatim, so callers may get
                // non-hex entries.
                licenses.add(HexString.getCleanedHexString(line));
            } catch (MalformedHexstringException ex) {
                // inset line anyway
                licenses.add(line);
            }
        }

        return licenses;
    }

    /**
     * Write license into a file with name passed.
     * Name may be extended by .license suffix if not
     * containing already.
     *
     * @param lic      
     * @param file name of file
     *
     * @throws IOException
     */
    public static void writeLicense(License lic, StringBuffer file) throws IOException {
        List<License> licenses = new ArrayList<>();
        licenses.add(lic);
        writeLicenses(licenses, file);
    }

    /**
     * Write licenses into a file with name passed.<br>
     * The file name may be extended by $(LICFILE_IDF) suffix 
     * if not enclosed.
     *
     * @param licenses 
     * @param file name of file
     *
     * @throws IOException
     */
    public static void writeLicenses(List<License> licenses, StringBuffer file) throws IOException {

        // open file for writing
        LOGGER.info("file: " + file);
        // Searches the whole name, so "x.license.txt" gets no suffix. The caller's buffer is
        // changed in place.
        if (file.lastIndexOf(LICFILE_IDF) < 0) {
            file.append(LICFILE_IDF);
        }

        // FileWriter replaces an existing file and uses the platform default charset.
        FileWriter writer = new FileWriter(file.toString());
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Writing licenses to file " + file.toString());
        }
        
        for (License lic : licenses) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest("Writing license:\n" + lic.toString());
            }
            // Nothing is written between entries here, so line separation depends on
            // toLicenseFileString.
            writer.write(LicenseUtilities.toLicenseFileString(lic));
        }
        
        writer.flush();
        writer.close();
    }

    /**
     * Write license into a file within foldername passed.
     *
     * @param licenses
     * @param licDir    where to write
     * @param fileName
     *
     * @throws IOException
     */
    public static void writeLicenses(List<License> licenses, String licDir, String fileName) throws IOException {
        // try to get the licence directory from the class path
        File pathInfo = FileSystemHelper.findFile(licDir);
        if (pathInfo == null) {
            LOGGER.warning("Directory '" + licDir + "' not found in classpath");
            return;
        }
        StringBuffer file = new StringBuffer();
        // The path is joined with '/' regardless of platform.
        file.append(pathInfo.getPath())
            .append('/')
            .append(fileName);
        writeLicenses(licenses, file);
    }

    
}
