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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * implemented file operations for license handling
 *  - backup, read, write
 */
class LicenseFileHandler
{
    /**
     * Files ending in this suffix are read as license files. A backup takes LICFILE_BAK in its
     * place, so backups are not picked up again.
     */
    public final static String LICFILE_IDF = ".license";
    public final static String LICFILE_BAK = ".backup";
    
    protected static Logger LOGGER = LogHelper.getMyLogger( LicenseFileHandler.class );

    /**
     * Rename all files with license file extension in the given directory 
     *  to a file with the backup extension
     * @param licDir
     */
    public static void backupAllLicenseFiles( final String licDir)
    {
        File pathInfo;
        try
        {
            // A directory that cannot be found only logs a warning, and nothing is renamed. Any
            // exception in this method is logged and not passed on.
            pathInfo = FileSystemHelper.findFile(licDir);
            if (pathInfo == null) {
                LOGGER.warning("Directory '" + licDir + "' not found in classpath");
                return;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Searching license files in " + pathInfo.getPath());
            }
            File[] licFiles = pathInfo.listFiles( new FilenameFilter()
                        {
                public boolean accept( File dir, String name)
                            {
                    return name.endsWith(LICFILE_IDF);
                            }
                        });
            // rename all lic files to backup
            for ( int i=0; i<licFiles.length; i++ )
            {
                StringBuffer newName = new StringBuffer(licFiles[i].getName());
                // The filter guarantees the name ends with LICFILE_IDF, so pos marks that suffix,
                // e.g. "a.license" becomes "a.backup".
                int pos = newName.lastIndexOf(LICFILE_IDF);
                newName.replace(pos, newName.length(), LICFILE_BAK);
                File newFile = new File(licFiles[i].getParent() + '/' + newName);
                // handle the unlikely case that there already is a file that 
                // should get this name
                int n = 1;
                // While the backup name is taken, a counter is inserted before the suffix:
                // "a(1).backup", then "a(2).backup", until a free name is found.
                while (newFile.exists())  {
                    StringBuffer number = new StringBuffer().append('(').append(n).append(')');
                    StringBuffer numberedName = new StringBuffer().append(newName).insert(pos, number);
                    newFile = new File(licFiles[i].getParent() + '/' + numberedName);
                    n++;
                }
                // FINER logs full paths, FINE only file names.
                if (LOGGER.isLoggable(Level.FINE)) {
                    if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("Renaming license file " + licFiles[i].getPath() + " to " + newFile.getPath());
                    }
                    else {
                        LOGGER.fine("Renaming license file " + licFiles[i].getName() + " to " + newName);
                    }
                }
                licFiles[i].renameTo(newFile);
            }
        }
        catch ( Exception e)
        {
            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * read all content from files with *.license extension in the given directory
     * @param licDir - directory path
     * @return list of license strings
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static List<String> readLicenses( final String licDir) throws FileNotFoundException, IOException
    {
        List<String> licenses = new ArrayList<String>();
        // A missing directory gives an empty list, not an exception.
        File pathInfo = FileSystemHelper.findFile(licDir);
        if (pathInfo == null) {
            LOGGER.warning("Directory '" + licDir + "' not found in classpath");
            return licenses;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Searching license files in " + pathInfo.getPath());
        }
        File[] licFiles = pathInfo.listFiles( new FilenameFilter()
        {
            public boolean accept( File dir, String name)
            {
                return name.endsWith(LICFILE_IDF);
            }
        });
        for ( int i=0; i<licFiles.length; i++ )
        {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Reading file " + licFiles[i].getName());
            }
            // Licenses from all files are merged into one list, in the order listFiles returns the
            // files.
            licenses.addAll(readLicenseFile(licFiles[i]));
        }
        
        return licenses;
    }
    
    /** 
     * reads out ONLY valid license strings from given file
     * ignores lines that are no license format!
     * @param licFile 
     * @return List of strings
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static List<String> readLicenseFile(File licFile) throws FileNotFoundException , IOException
    {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("licFile: " + licFile);
        }
        List<String> licenses = new ArrayList<String>();
        InputStream fileReader = null;
        StringBuilder sb = new StringBuilder();
        int ch;
        try
        {
            // load input stream from file
            fileReader = new FileInputStream(licFile);
            // read single characters 1 by 1 and add them into sb
            while ((ch = fileReader.read()) > 0)
            {
                // Each byte becomes one char. Reading stops at end of file or at the first zero
                // byte.
                sb.append((char)ch);
            }
        }
        finally // close file
        {
            try
            {
                if (fileReader != null)
                    fileReader.close(); // IOException
            }
            catch (IOException e)
            {
                LOGGER.severe("fileReader.close failed!");
            }
        }
        LineNumberReader reader = new LineNumberReader(new StringReader(sb.toString()));
        String line;
        while (null != (line = reader.readLine()))
        {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest("Parsing line *" + line + "*");
            }
            try
            {
                // remove comment if present
                int pos = line.indexOf('#');
                // Everything from '#' on is a comment. A line that is not a valid hex string after
                // this is skipped.
                if (pos >= 0) { line = line.substring(0, pos); }
                licenses.add(HexString.getCleanedHexString(line));
            }
            catch ( MalformedHexstringException e)
            {
                // ignore, not a license string
            }
        }
        
        return licenses;
    }
    
    /**
     * write out the passed license to the given file
     * 
     * @param lic - License to write
     * @param file - filename to use for it (.license extension is appended if missing)
     * @throws IOException
     */
    public static void writeLicense( License lic, StringBuffer file) throws IOException
    {
        List<License> licenses = new ArrayList<License>();
        // A single license is written as a one-element list, so the same file naming rules apply.
        licenses.add(lic);
        writeLicenses(licenses,  file);
    }

    /**
     * write out list of passed licenses to the given file
     * 
     * @param licenses - list with licenses to write
     * @param file - filename to use for it (.license extension is appended if missing)
     * @throws IOException
     */
    public static void writeLicenses( List<License> licenses, StringBuffer file) throws IOException
    {
        LOGGER.info("file: " + file);
        // The suffix is appended only if it occurs nowhere in the name, so "x.license.txt" stays
        // as is. The caller's buffer is changed in place and holds the final file name afterwards.
        if (file.lastIndexOf(LICFILE_IDF) < 0) {
            file.append(LICFILE_IDF);
        }
        // an existing file is overwritten
        FileWriter writer = new FileWriter(file.toString());
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Writing licenses to file " + file.toString());
        }
        for (Iterator<License> itr = licenses.iterator() ; itr.hasNext() ; ) {        
            License lic = itr.next();
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest("Writing license:\n" + lic.toString());
            }
            // Licenses are written one after another in list order, each in the format
            // LicenseUtilities produces.
            writer.write(LicenseUtilities.toLicenseFileString(lic));
        }
        writer.flush();
        writer.close();
    }

    /**
     * write out list of passed licenses to the given file in given dir
     * 
     * @param licenses - list with licenses to write
     * @param licDir
     * @param fileName - filename to use for it (.license extension is appended if missing)
     * @throws IOException
     */
    public static void writeLicenses( List<License> licenses, final String licDir, final String fileName) throws IOException
    {
        File pathInfo = FileSystemHelper.findFile(licDir);
        // If the directory is not found, nothing is written and no exception is thrown.
        if (pathInfo == null) {
            LOGGER.warning("Directory '" + licDir + "' not found in classpath");
            return;
        }
        StringBuffer file = new StringBuffer();
        file.append(pathInfo.getPath()).append('/').append(fileName);
        writeLicenses(licenses,  file);
    }

}
