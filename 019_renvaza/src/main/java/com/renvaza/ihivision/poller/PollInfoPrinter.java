/*
 * Appends lines of poll status text to files named PollInfo_<name>.txt in a Polling folder under
 * the user's home directory. Each write opens the file in append mode, writes one line and closes
 * it again, so output from earlier runs is kept.
 */
package com.renvaza.ihivision.poller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class PollInfoPrinter {
    private static final Date lastPollDate = new Date();
    private static final int lastNumPolls = 0;
    private static final int numPolls = 0;

    public PollInfoPrinter() {
    }
    
    public static void printPollInfo(PollTask pollTask) {
    }
    
    /**
     * Writes the poller's queue text to PollInfo_Queue.txt.
     */
    public static void printpollerQueue() {
        String str = Poller.getPoller().getPollingQueueStr();
        printToFile("Queue", str);
    }

    public static void printStatus(String message) {
        printToFile("All", message);
    }

    private static void printToFile(String name, String output) {
        // The id 0 is not used here, since a non-null name takes priority.
        printToFile(name, 0, output);
    }

    private static void printToFile(int id, String output) {
        printToFile(null, id, output);
    }

    /**
     * A name picks the file by name and a null name picks it by the zero-padded id. A
     * FileNotFoundException, for example when the folder does not exist, ends the call with
     * nothing written.
     */
    private static void printToFile(String name, int id, String output) {
        try {
            String completeFileName;
            if (name != null) {
                completeFileName = getFileName(name);
            } else {
                completeFileName = getFileName(id);
            }
            FileOutputStream os = new FileOutputStream(completeFileName, true);
            PrintStream ps = new PrintStream(os);
            ps.println(output);
            ps.close();
            os.close();
       } catch (FileNotFoundException e) {
        } catch (IOException e) {
            System.err.println("Execption: " + e);
        }
    }

    /**
     * Pads the id with leading zeros to six digits. For example, 42 becomes "000042", giving
     * PollInfo_000042.txt; ids with six or more digits are used as they are.
     */
    private static String getFileName(int id) {
        String name = Integer.toString(id);
        int i = name.length();
        while (i < 6) {
            name = "0" + name;
            i++;
        }
        return getFileName(name);
    }

    private static String getFileName(String name) {
        String dirName = System.getProperty("user.home") + "/Eigene Dateien/Polling";
        String completeFileName = dirName + "/PollInfo_" + name + ".txt";
        return completeFileName;
    }

    private static boolean fileExists(int id) {
        String completeFileName = getFileName(id);
        File file = new File(completeFileName);
        return file.exists();
    }
}
