package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

/**
 *  Text field that presents "hints" to the user by displaying a String when the
 *  component does not have focus but it will be disappeared when it gets focus.
 */
public class JPlaceholderTextfield extends JTextField {
    /**
     * This is null after resetPlaceHolderManager, and setText and getPlaceholderText need it set
     * again through setPlaceholderText.
     */
    private PlaceholderText placeholderManager;

    /**
     *  Creates a field with 15 columns and the given placeholder text.
     */
    public JPlaceholderTextfield(String placeholderText) {
        super(15);
        setPlaceholderText(placeholderText);
    }
    public JPlaceholderTextfield() {
        this(null);
    }

    public void resetPlaceHolderManager() {
        placeholderManager = null;
    }

    /**
     *  Get the placeholder text that is displayed
     *
     *@return    The placeholder value
     */
    public String getPlaceholderText() {
        return this.placeholderManager.placeholderText;
    }

    /**
     * The text to display as the placeholder
     *
     */
    public final void setPlaceholderText(String placeholderText) {
        // The old manager must give back the real text first; otherwise the new one would save the
        // old hint as previousText.
        if (placeholderManager != null) {
            this.removeFocusListener(placeholderManager);
            this.placeholderManager.removePlaceholder();
        }
        placeholderManager = new PlaceholderText(placeholderText);
        this.addFocusListener(placeholderManager);
    }

    /**
     *  Overridden to remove the placeholder before setting the text and show it again afterwards.
     */
    public void setText(String text) {
        // The hint is removed before the text changes and shown again afterwards, but it only
        // appears when the new text is empty and the field has no focus.
        placeholderManager.removePlaceholder();
        super.setText(text);
        if (!hasFocus())
            placeholderManager.showPlaceholder();
    }

    /**
     * Sets the text without touching the placeholder state.
     */
    public void setTextInternal(String text) {
        // The manager uses this to change the text without going back through setText.
        super.setText(text);
    }
    
    final class PlaceholderText 
    implements FocusListener {
        private String placeholderText;
        private String previousText;
        private Color previousColor;
        private DocumentFilter previousDocumentFilter;

        // indicate whether or not we are showing placeholder text
        public boolean showingPlaceholderText;

        PlaceholderText(String placeholderText) {
            this.placeholderText = placeholderText;
            // This shows the hint at once if the field starts empty.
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
            return (AbstractDocument) getDocument();
        }

        public void restoreColor() {
            setForeground(previousColor); // restore the text color
        }

        public void removePlaceholder() {
            if ( !this.showingPlaceholderText) {
                return;
            }
            showingPlaceholderText = false;

            restoreColor(); // restore the original text color
            // set the text back to what it was before showing any placeholder text
            if ( !textEqual(getText(), previousText)) {
                setTextInternal(previousText);
            }
            getAbstractDocument().setDocumentFilter(previousDocumentFilter); // restore previous DocumentFilter (if exists)
        }

        public void showPlaceholder() {
            if (this.showingPlaceholderText) {
                return;
            }

            // save the current information so it can be restored later
            previousText = getText();
            previousColor = getForeground();
            previousDocumentFilter = getAbstractDocument().getDocumentFilter();

            // A field that is not empty shows no hint, and showingPlaceholderText stays false.
            if (previousText.length() == 0) {
                this.showingPlaceholderText = true; // keep track of whether the placeholder is showing or not
                setForeground(getDisabledTextColor()); // set the desired text color
                if (!textEqual(getText(), this.placeholderText)) {
                    setTextInternal(this.placeholderText);
                }
                // The saved filter is put back in removePlaceholder.
                getAbstractDocument().setDocumentFilter( (DocumentFilter) null);
            }
        }

        /**
         * Null and "" count as equal.
         */
        private boolean textEqual(String text1, String text2) {
            if (text1 == null) {
                text1 = "";
            }
            if (text2 == null) {
                text2 = "";
            }
            return text1.equals(text2);
        }
    }

    public static void main(String... args) {
        JFrame f = new JFrame("Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new java.awt.BorderLayout());

        final JPlaceholderTextfield tf = new JPlaceholderTextfield();
        tf.setPlaceholderText("blabl");
        f.getContentPane().add(java.awt.BorderLayout.NORTH, tf);

        JButton b;
        b = new JButton("Clear");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tf.setText("");
            }
        });
        f.getContentPane().add(java.awt.BorderLayout.SOUTH, b);


        JButton b1 = new JButton("Add");
        b1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tf.setText("Add");
            }
        });
        f.getContentPane().add(java.awt.BorderLayout.SOUTH, b);
        f.getContentPane().add(java.awt.BorderLayout.WEST, b1);
        f.setSize(500, 300);
        f.setVisible(true);

    }
}
