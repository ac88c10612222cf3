/*
 * Shows a text line with an optional hint line above it, laid out with GridBagLayout. The hint
 * stays hidden until setHintMessage receives a non-empty string, so an unused hint takes no space.
 */
package com.renvaza.common.components.beans;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel with an initially hidden hint label above a text label.
 */
public class TextWithHint extends JPanel {

    /**
     * Creates new form TextWithHint
     */
    public TextWithHint() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        hintLabel = new javax.swing.JLabel();
        // Hidden from the start, so the "hintMessage" text set below is never shown unless
        // setHintMessage replaces it.
        hintLabel.setVisible(false);
        textLabel = new javax.swing.JLabel();

        // Asks for 900 by 100 pixels; the layout still stretches both labels across the full
        // width, since weightx is 1.0.
        setPreferredSize(new java.awt.Dimension(900, 100));
        setLayout(new java.awt.GridBagLayout());

        hintLabel.setText("hintMessage"); // NOI18N
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // A 10 pixel bottom inset separates the hint from the text when the hint is visible.
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(hintLabel, gridBagConstraints);

        textLabel.setText("text"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(textLabel, gridBagConstraints);
    }

    public void setHintMessage(String aHint) {
        hintLabel.setText(aHint);
        // Null or empty hides the label, so calling setHintMessage("") clears a hint that was
        // shown earlier.
        hintLabel.setVisible(aHint != null && !aHint.isEmpty());
    }

    public void setText(String aText) {
        textLabel.setText(aText);
    }

    private javax.swing.JLabel hintLabel;
    private javax.swing.JLabel textLabel;
}
