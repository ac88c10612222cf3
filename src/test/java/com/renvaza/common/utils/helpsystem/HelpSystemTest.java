/*
 * Creates the help system with the test's help set, asks for French, and then checks that a help
 * window titled "Test help" is showing. It shows a topic, switches to English, and after release
 * checks that both the instance and the window are gone.
 */
package com.renvaza.common.utils.helpsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Frame;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Opens the help window on a help set of the test's own (en/helpsystemtest/Test.hs).
 */
class HelpSystemTest {

    /**
     * getFrames also lists hidden and disposed frames, so only a showing frame named HELP_SYSTEM
     * counts; otherwise the result is null.
     */
    private static Frame helpFrame() {
        for (Frame frame : Frame.getFrames()) {
            if ("HELP_SYSTEM".equals(frame.getName()) && frame.isShowing()) {
                return frame;
            }
        }
        return null;
    }

    @Test
    void opensTheHelpWindowAndFallsBackToEnglish() throws Exception {
        // The help window is expected right after createInstance, with "fr" asked for while the
        // help set exists under en.
        HelpSystem help = HelpSystem.createInstance(new String[] { HelpSystem.ARG_INDEXFILE, "helpsystemtest/Test.hs",
                HelpSystem.ARG_LANG_TAG, "fr", HelpSystem.ARG_HELP_TAG, "devices", HelpSystem.ARG_TITLE, "Test help" });
        try {
            Frame frame = helpFrame();
            assertEquals("Test help", frame.getTitle());
            help.displayHelp("intro");
            help.updateLocale(Locale.ENGLISH);
            assertTrue(helpFrame() != null);
        } finally {
            // Released in finally so a failing assertion does not leave the window and the
            // instance behind for other tests.
            help.release(ReleaseContext.NORMAL);
        }
        assertNull(HelpSystem.instance());
        assertNull(helpFrame());
    }
}
