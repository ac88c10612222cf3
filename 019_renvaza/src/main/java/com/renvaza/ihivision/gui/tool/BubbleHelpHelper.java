/*
 * Shortens text for a help bubble: each line is cut to 200 characters plus "...", and after five
 * lines a single "..." line replaces the rest.
 */
package com.renvaza.ihivision.gui.tool;

import java.util.StringJoiner;

public class BubbleHelpHelper {

    private static final int MAX_BUBBLEHELP_VALUE_LINE_LENGTH = 200;

    private static final int MAX_BUBBLEHELP_VALUE_LINE_NUMBER = 5;

    private static final String THREE_DOTS = "...";

    public static String trimBubbleHelpValue(String s) {
        StringJoiner sj = new StringJoiner("\n");
        int i = 0;
        // The limit of -1 keeps trailing empty lines, so "a\n" counts as two lines.
        for (String l : s.split("\n", -1)) {
            if (l.length() > MAX_BUBBLEHELP_VALUE_LINE_LENGTH) {
                l = l.substring(0, MAX_BUBBLEHELP_VALUE_LINE_LENGTH) + THREE_DOTS;
            }
            i++;
            if (i > MAX_BUBBLEHELP_VALUE_LINE_NUMBER) {
                sj.add(THREE_DOTS);
                break;
            }
            sj.add(l);
        }
        return sj.toString();
    }

}
