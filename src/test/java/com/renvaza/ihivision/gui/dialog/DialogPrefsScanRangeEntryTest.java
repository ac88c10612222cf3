package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.HOptionPane;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.ConstantsOnce;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The scan range entry of the preferences (New in the scan ranges table): its own check refuses
 * OK while a required address is empty, or while the range ends before it starts, names the field
 * in an error box and marks its label red. It refuses before it asks the kernel for the default
 * map, so no kernel is needed here. It runs under the JDK's own look and feel, which the program
 * keeps where the system's is not available.
 */
class DialogPrefsScanRangeEntryTest {

    private static void texts(Container c, StringBuilder sb) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null) {
                sb.append(((JLabel) k).getText());
            }
            if (k instanceof Container) {
                texts((Container) k, sb);
            }
        }
    }

    /** Presses OK as the dialog's button does; returns the text of the error box, closed again. */
    private static String pressOk(DialogPrefsScanRangeEntry entry) throws Exception {
        CompletableFuture<Boolean> ok = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> ok.complete(entry.messageOK(true)));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof HOptionPane && w.isShowing()) {
                    StringBuilder text = new StringBuilder();
                    texts(w, text);
                    SwingUtilities.invokeAndWait(w::dispose);
                    assertFalse(ok.get(10, TimeUnit.SECONDS));
                    return text.toString();
                }
            }
        }
        throw new AssertionError("no error box, OK returned " + ok.getNow(null));
    }

    @Test
    void okIsRefusedForAnEmptyOrReversedRange() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConstantsOnce.init();
        Translator tl = Translator.instance();
        DialogPrefsScanRangeEntry entry = new DialogPrefsScanRangeEntry();

        assertEquals(tl.getTranslation("EMPTY_FIRST_IP_ADDR"), pressOk(entry));
        assertEquals(Color.RED, entry.getLabelFirstIpAddr().getForeground());

        entry.getTextFieldFirstIpAddr().setAddress("10.0.0.1");
        entry.getTextFieldLastIpAddr().setAddress("10.0.0.9");
        assertEquals(tl.getTranslation("EMPTY_NETMASK"), pressOk(entry));
        assertEquals(Color.RED, entry.getLabelNetMask().getForeground());

        entry.getTextFieldNetMask().setAddress("255.255.255.0");
        entry.getTextFieldFirstIpAddr().setAddress("10.0.0.20");
        assertEquals(tl.getTranslation("FIRST_LAST_IP_ADDR"), pressOk(entry));
        assertEquals(Color.RED, entry.getLabelLastIpAddr().getForeground());
    }
}
