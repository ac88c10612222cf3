/*
 * Shows an error dialog, passing its text and title through the TranslationProvider. The text
 * carries the total line count and is cut after a fixed number of lines. An empty message shows
 * the fallback text untranslated, or nothing if the fallback is null or empty.
 */
package com.renvaza.common.utils;

import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This class is used for convinient messagebox display
 */
public class MessageBoxHelper {
    
    private static final int MAX_ERROR_LINES = 25; 
    
    public static void displayErrorMessage(Component c, TranslationProvider tp, String errorMessage, String fallbackMessage) {
        if (errorMessage.length() == 0) {
            if (null != fallbackMessage && fallbackMessage.length() > 0)
            {
                // Uses a null parent rather than c.
                JOptionPane.showMessageDialog(null, fallbackMessage);
            }
        }
        else {
            // count lines and cut the message after MAX_ERROR_LINES lines, appending "..."
            String tmpErrorMessage = errorMessage;
            int numberOfLines = 1;
            int curpos = 0;
            // The count is newlines plus one. At the 24th newline the count reaches 25, and the
            // cut keeps moving until the 25th newline. A 30-line message shows "(30)", its first
            // 25 lines, then "...".
            while (curpos < errorMessage.length()) {
                if (errorMessage.charAt(curpos) == '\n') {
                    numberOfLines++;
                }
                if (numberOfLines == MAX_ERROR_LINES) {
                    tmpErrorMessage = errorMessage.substring(0, curpos+1) + "\n..."; 
                }
                curpos++;
            }
            // The whole string goes through getTranslation, so the provider resolves the ${ERROR}
            // placeholder.
            JOptionPane.showMessageDialog(c, tp.getTranslation("${ERROR} ("+numberOfLines+"):\n" + tmpErrorMessage) , tp.getTranslation("${ERROR}"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
