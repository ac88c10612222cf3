/*
 * Static helpers that build indentation prefixes and date text for dumping nested nodes and their
 * events, with event lines set three spaces deeper than their node.
 */
package hmi.eventhistory.utils;

import java.text.SimpleDateFormat;

public class DumpStructureUtils {

    public static String getNodeIndentationString(int level) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < level; i++) {
            // Six spaces per level, so level 2 gives 12 spaces; zero or negative levels give an
            // empty string.
            builder.append("      ");
        }
        return builder.toString();
    }

    public static String getEventIndentationString(int level) {
        return getNodeIndentationString(level) + "   ";
    }

    public static String getTime(long timestamp) {
        // The long is boxed and read as epoch milliseconds in the default time zone; a new
        // formatter per call avoids sharing the non-thread-safe SimpleDateFormat.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(timestamp);
    }
}
