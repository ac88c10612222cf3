/*
 * Opens the event message box through its main method with severity, title, message and icon path,
 * then checks on the Swing event thread that exactly one visible box exists, that its title is the
 * given title and that the message appears in a label nested somewhere in its content pane.
 */
package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The message box that an event action opens (IndustrialHiVisionEventMessageBoxStarter with
 * severity, title, message and program icon), on the display.
 */
class EventMessageBoxTest {

    @Test
    void showsTheEventsTitleAndMessage() throws Exception {
        // Skipped without a display, where windows cannot be shown.
        assumeFalse(GraphicsEnvironment.isHeadless());
        EventMessageBox.main(new String[] { "2", "Link down", "Port 3 of 10.0.0.5 is down.",
                "/com/renvaza/image/ihivision_op16x16.gif" });
        List<EventMessageBox> boxes = new ArrayList<>();
        // Reading the window list with invokeAndWait runs it on the event thread after any work
        // already queued there.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof EventMessageBox && w.isVisible()) {
                    boxes.add((EventMessageBox) w);
                }
            }
        });
        assertEquals(1, boxes.size());
        EventMessageBox box = boxes.get(0);
        assertEquals("Link down", box.getTitle());
        assertTrue(labels(box.getContentPane()).contains("Port 3 of 10.0.0.5 is down."));
        // Disposing the box leaves no visible box behind.
        SwingUtilities.invokeAndWait(box::dispose);
    }

    /**
     * Collects label texts depth first, and a JLabel is matched before the Container branch, so
     * its children are not searched.
     */
    private static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof Container) {
                texts.addAll(labels((Container) c));
            }
        }
        return texts;
    }
}
