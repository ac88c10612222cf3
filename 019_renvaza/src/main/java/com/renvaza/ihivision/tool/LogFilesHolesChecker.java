package com.renvaza.ihivision.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This utility checks all log files inside a folder and searches for holes in the logging process.
 */
public class LogFilesHolesChecker {
    
    /**
     * Fixed folder; listFiles returns null if it does not exist, and the sort then fails.
     */
    private static final String LOG_FILES_PATH = "C:\\Users\\someuser\\Desktop\\ihv log files\\sample logs";    // folder in which the log files are stored
    /**
     * Compared in whole seconds against the gap between two timestamped lines.
     */
    private static final int HOLE_DURATION = 600;   // 600 seconds between two critical moments => hole
    private static final String LOG_FILE_NAME = "HiVisionKernelDb";
    private static final String LOG_FILE_TYPE = "stderr";
    private static final String KERNEL_START_POINT = "Starting HiVisionKernelDb";
    /**
     * Parsing depends on this locale for month and AM/PM names. The formatter is shared, but it is
     * used only by the single main thread.
     */
    private static final SimpleDateFormat DATETIME_FORMATTTER = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.GERMAN);
    
    public static void main(String[] args) {
        File logFolder = new File(LOG_FILES_PATH);
        File[] files = logFolder.listFiles();
        
        // sort all files in the folder increasing
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {

                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return 1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        
        String line = "";   // the line as string that is read from the log file
        long timeMilliseconds = 0;  // the extracted time from the log file as milliseconds
        
        String nextLine;
        
        for (File fileEntry : files) {  // iterate all log files
            if (fileEntry.isFile()) {
                if (fileEntry.getName().startsWith(LOG_FILE_NAME) && fileEntry.getName().contains(LOG_FILE_TYPE)) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(fileEntry));
                        
                        while ((nextLine = br.readLine()) != null) {
                            // An empty line means there is no reference yet; the first line with a
                            // readable time becomes the reference.
                            if ("".equals(line)) {  // initialization
                                timeMilliseconds = getTimeFromLine(nextLine);
                                if (timeMilliseconds != 0) {
                                    line = nextLine;
                                }
                            } else {
                                if (nextLine.contains(KERNEL_START_POINT)) {    // mark this for a new origin
                                    // A kernel start drops the reference, so the downtime before a
                                    // restart is not reported as a hole.
                                    line = "";
                                } else {
                                    long nextTimeMilliseconds = getTimeFromLine(nextLine);
                                    // Lines without a readable time (0) are skipped and do not
                                    // move the reference.
                                    if (nextTimeMilliseconds != 0) {    // only if time was extracted for this nextLine
                                        // Integer division truncates: 601500 ms gives 601 s and
                                        // counts as a hole, 600999 ms gives 600 s and does not.
                                        long difference = (nextTimeMilliseconds - timeMilliseconds) / 1000;
                                        if (difference > HOLE_DURATION) {   // we have a hole
                                            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>HOLE DETECTED<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                                            System.out.println("File name: " + fileEntry.getName());
                                            System.out.println("Duration:  " + difference + " seconds");
                                            System.out.println("From line: " + line);
                                            System.out.println("To line:   " + nextLine);
                                        }

                                        timeMilliseconds = nextTimeMilliseconds;
                                        line = nextLine;
                                    }
                                }
                            }
                        }
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(LogFilesHolesChecker.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(LogFilesHolesChecker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

    /**
     * Extracts the time from the log file's line and returns a long value as number or milliseconds.
     * 
     * @param line the line to be processed
     * @return the time as long
     */
    private static long getTimeFromLine(String line) {
        String time = "";
        long timeMilliseconds = 0;
        // Only lines containing "2015" and ":" are parsed; all others give 0.
        if (line.contains("2015") && line.contains(":")) {  // better check before
            if (line.contains(" AM ")) {
                // The time is the line prefix up to and including " AM " or " PM ". If both occur,
                // the PM check runs second and wins.
                time = line.substring(0, line.indexOf(" AM ") + 4);
            }
            if (line.contains(" PM ")) {
                time = line.substring(0, line.indexOf(" PM ") + 4);
            }
            if (time != null && !"".equals(time)) {
                try {
                    Date date = DATETIME_FORMATTTER.parse(time);
                    timeMilliseconds = date.getTime();
                } catch (ParseException ex) {
                    // A failed parse is logged and returns 0, so the caller skips that line.
                    Logger.getLogger(LogFilesHolesChecker.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        return timeMilliseconds;
    }
}
