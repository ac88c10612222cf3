package com.renvaza.ihivision.poller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

/**
 * Schreibt Polling-Informationen zu Debugzwecken in Textdateien.
 */

public class PollInfoPrinter {
    private static final Date lastPollDate = new Date();
    private static final int lastNumPolls = 0;
    private static final int numPolls = 0;

    public PollInfoPrinter() {
    }


    public static void printPollInfo(PollTask pollTask) {
    }

    public static void printpollerQueue() {
        printToFile("Queue", Poller.getPoller().getPollingQueueStr());
    }

    /**
     * Schreibt den >message< Text in ein Einzeldatei
     * Nur zum eigenen debugen
     *
     * @param message Text dder in Datei geschrieben werden soll
     */
    public static void printStatus(String message) {
        printToFile("All", message);
    }

    /**
     * Schreibt den >message< Text in Einzeldatei
     *
     * @param fileKey Schlüssel über den die Textdatei später erkennbar wird
     * @param message Text dder in Datei geschrieben werden soll
     */
    private static void printToFile(String fileKey, String message) {
        // This pollID is ignored whenever fileKey is non-null, as it is for both callers shown.
        int pollID = 0;
        printToFile(fileKey, pollID, message);
    }


    private static void printToFile(int pollID, String message) {
        String fileKey = null;
        printToFile(fileKey, pollID, message);
    }

    /**
     * Schreibt den >message< Text in Einzeldatei
     *
     * @param fileKey Schlüssel über den die Textdatei später erkennbar wird, wenn null, so wir dstattdessen die pollID verwendet um die Datei zu finden
     * @param pollID  PollID, aus der der Dateiname gebildet wird, wenn fileKey null ist
     * @param message Text dder in Datei geschrieben werden soll
     */
    private static void printToFile(String fileKey, int pollID, String message) {

        try {
            String filename;
            // fileKey takes precedence, and pollID only matters when fileKey is null.
            if (fileKey != null) {
                filename = getFileName(fileKey);
            } else {
                filename = getFileName(pollID);
            }
            // Opens in append mode, so each call adds one line to whatever the file already holds.
            // The stream is opened and closed per message, so nothing stays open between calls.
            FileOutputStream pollInfoOutputStream = new FileOutputStream(filename, true);
            PrintStream ps = new PrintStream(pollInfoOutputStream);
            ps.println(message);
            ps.close();
            pollInfoOutputStream.close();

        } catch (FileNotFoundException ex) {
            // Datei nicht schreibbar: Ausgabe wird verworfen
        } catch (IOException e) {
            System.err.println("Execption: " + e);
        }
    }

    /**
     * Left-pads the id with zeros to six characters, e.g. 42 -> "000042" -> PollInfo_000042.txt.
     * Ids of six or more digits are used unchanged.
     */
    private static String getFileName(int id) {
        String pollIdStr = Integer.toString(id);
        int len = pollIdStr.length();
        int maxLen = 6;
        for (int i = len; i < maxLen; i++) {
            pollIdStr = "0" + pollIdStr;
        }
        return getFileName(pollIdStr);
    }

    /**
     * Builds <user.home>/Eigene Dateien/Polling/PollInfo_<key>.txt. The directory is not created
     * here: if it is missing, FileOutputStream throws FileNotFoundException and the message is
     * discarded.
     */
    private static String getFileName(String key) {
        String home = System.getProperty("user.home");
        String documents = "Eigene Dateien";
        String dir = "Polling";
        String dirName = home + "/" + documents + "/" + dir;
        return dirName + "/" + "PollInfo_" + key + ".txt";
    }

    private static boolean fileExists(int id) {
        String filename = getFileName(id);
        File file = new File(filename);
        return file.exists();
    }


}
