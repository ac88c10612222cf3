/*
 * A JTextArea that shows placeholder text in the disabled text colour while it is empty and
 * unfocused. The inner PlaceholderText, registered as the area's focus listener, swaps the
 * placeholder in on focus loss and out on focus gain, saving and restoring the foreground colour
 * and document filter. While the placeholder shows, getText reports an empty string;
 * setTextInternal writes the document directly, bypassing the overridden setText. Creating a
 * manager calls focusLost at once, so an empty area shows its placeholder from construction.
 */
package com.renvaza.common.components.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

@SuppressWarnings("serial")
public class JPlaceholderTextarea extends JTextArea {
    /**
     * Replaced by each setPlaceholderText; resetPlaceHolderManager sets it to null, which getText
     * checks for.
     */
    private PlaceholderText placeholderManager;

    public JPlaceholderTextarea(String placeholderText) {
        setPlaceholderText(placeholderText);
    }

    public JPlaceholderTextarea() {
        this(null);
    }

    public void resetPlaceHolderManager() {
        placeholderManager = null;
    }

    public String getPlaceholderText() {
        return placeholderManager.placeholderText;
    }

    public final void setPlaceholderText(String placeholderText) {
        if (placeholderManager != null) {
            // The old manager is detached and its placeholder removed first, so the new manager
            // captures the real text, colour and filter rather than the old placeholder's.
            removeFocusListener(placeholderManager);
            placeholderManager.removePlaceholder();
        }
        placeholderManager = new PlaceholderText(placeholderText);
        addFocusListener(placeholderManager);
    }

    /**
     * The placeholder is shown again after an empty text only while the area has no focus, as on
     * focus loss.
     */
    @Override
    public void setText(String text) {
        // Taking the placeholder out first restores colour and filter before the new text is
        // written, and showPlaceholder then acts only if the new text is empty.
        placeholderManager.removePlaceholder();
        super.setText(text);
        if (!hasFocus())
            placeholderManager.showPlaceholder();
    }

    /**
     * While the placeholder shows, the real text is empty, so the placeholder is not returned.
     */
    @Override
    public String getText() {
        if (placeholderManager != null && placeholderManager.showingPlaceholderText) {
            return "";
        }
        return super.getText();
    }

    public void setTextInternal(String text) {
        // The manager writes through here so that swapping the placeholder does not re-enter the
        // overridden setText.
        super.setText(text);
    }

    final class PlaceholderText implements FocusListener {
        private String placeholderText;
        private String previousText;
        private Color previousColor;
        private DocumentFilter previousDocumentFilter;
        public boolean showingPlaceholderText;

        PlaceholderText(String placeholderText) {
            this.placeholderText = placeholderText;
            // The event argument is unused, so null only triggers showPlaceholder for an empty
            // area.
            focusLost(null);
        }

        @Override
        public void focusGained(FocusEvent e) {
            removePlaceholder();
        }

        @Override
        public void focusLost(FocusEvent e) {
            showPlaceholder();
        }

        public AbstractDocument getAbstractDocument() {
            return (AbstractDocument) JPlaceholderTextarea.this.getDocument();
        }

        public void restoreColor() {
            JPlaceholderTextarea.this.setForeground(previousColor);
        }

        public void removePlaceholder() {
            if (!showingPlaceholderText) {
                return;
            }
            // The flag is cleared before reading, so getText below returns the document content,
            // which is the placeholder.
            showingPlaceholderText = false;

            restoreColor();
            // The document is rewritten only when its content differs from the saved text,
            // avoiding an extra edit.
            if (!textEqual(JPlaceholderTextarea.this.getText(), previousText)) {
                JPlaceholderTextarea.this.setTextInternal(previousText);
            }
            getAbstractDocument().setDocumentFilter(previousDocumentFilter);
        }

        public void showPlaceholder() {
            if (showingPlaceholderText) {
                return;
            }
            // The flag is still false here, so getText returns the real content.
            previousText = JPlaceholderTextarea.this.getText();
            previousColor = JPlaceholderTextarea.this.getForeground();
            previousDocumentFilter = getAbstractDocument().getDocumentFilter();

            // Non-empty text leaves the flag false and the area unchanged apart from the saved
            // values.
            if (previousText.length() == 0) {
                showingPlaceholderText = true;
                JPlaceholderTextarea.this.setForeground(JPlaceholderTextarea.this.getDisabledTextColor());
                if (!textEqual(JPlaceholderTextarea.this.getText(), placeholderText)) {
                    JPlaceholderTextarea.this.setTextInternal(placeholderText);
                }
                // The filter is detached while the placeholder shows and is put back by
                // removePlaceholder.
                getAbstractDocument().setDocumentFilter(null);
            }
        }

        private boolean textEqual(String s1, String s2) {
            // Null counts as an empty string, so a null placeholder matches an empty document.
            if (s1 == null) {
                s1 = "";
            }
            if (s2 == null) {
                s2 = "";
            }

            return s1.equals(s2);
        }
    }

    /**
     * test main
     */
    public static void main(String... args) {
        JFrame f = new JFrame("Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());
        JPlaceholderTextarea tf = new JPlaceholderTextarea();
        tf.setPlaceholderText("blabl");
        f.getContentPane().add("North", tf);

        JButton b = new JButton("Clear");
        // Clearing empties the area; the placeholder then returns unless the area holds focus.
        b.addActionListener(e -> tf.setText(""));
        f.getContentPane().add("South", b);

        JButton b1 = new JButton("Add");
        b1.addActionListener(e -> tf.setText("Add"));
        f.getContentPane().add("South", b);
        f.getContentPane().add("West", b1);

        f.setSize(500, 300);
        f.setVisible(true);
    }
}
