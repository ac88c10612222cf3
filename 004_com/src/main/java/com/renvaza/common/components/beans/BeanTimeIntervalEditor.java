/*
 * An integer text field and a unit combo box (seconds, minutes, hours, days) together edit a
 * duration written as a number followed by s, m, h or d. getText joins the two controls into that
 * form and setText splits it back. getSeconds and setSeconds convert through static helpers, which
 * pick the largest unit that divides the value exactly. Typing and unit changes are passed on to
 * the panel's key listeners as KEY_TYPED events, except while setText is filling the controls. The
 * static helpers also serve callers that have no editor instance.
 */
package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * This class represents a textfield which input value is a time interval. The time interval will be 
 * for example "10s" or "6m" or "2h" or "5d"
 */
public class BeanTimeIntervalEditor extends javax.swing.JPanel {

    /**
     * The order matches the suffixes in getText and the unit indices found in setText: 0 is s, 1
     * is m, 2 is h and 3 is d.
     */
    private static final String[] labels = {"SECONDS", "MINUTES", "HOURS", "DAYS"};
    private javax.swing.JComboBox comboBoxUnit;
    private javax.swing.JLabel labelSpace;
    private javax.swing.JTextField textFieldValue;
    private String text = "0 s";
    /**
     * Cleared only inside setText, so unit changes made by code do not look like user edits; the
     * finally block there restores it even if setting a control throws.
     */
    private boolean sendKeyEvent = true;

    /**
     * Creates new form BeanTimeIntervalEditor
     */
    public BeanTimeIntervalEditor() {
        initComponents();
        textFieldValue.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                BeanTimeIntervalEditor.this.processEvent(e);
            }
        });
        comboBoxUnit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (sendKeyEvent) {
                    // A unit change carries no key, so a synthetic KEY_TYPED event with character
                    // '0' gives the panel's key listeners the same notice that typing gives.
                    BeanTimeIntervalEditor.this.processEvent(new KeyEvent(textFieldValue, KeyEvent.KEY_TYPED, e.getWhen(), 0, KeyEvent.VK_UNDEFINED, '0'));
                }
            }
        });
    }

    public void addActionListener(ActionListener l) {
        // Only the combo box gets this listener, so unit changes reach it but pressing Enter in
        // the text field does not.
        comboBoxUnit.addActionListener(l);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        textFieldValue = new javax.swing.JTextField();
        labelSpace = new javax.swing.JLabel();
        comboBoxUnit = new javax.swing.JComboBox();

        setLayout(new java.awt.GridBagLayout());

        textFieldValue.setDocument(new com.renvaza.common.components.textEditor.IntegerDocument());
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(textFieldValue, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 5, 0, 5);
        add(labelSpace, gridBagConstraints2);

        comboBoxUnit.setModel(new javax.swing.DefaultComboBoxModel(labels.clone()));
        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 0.4;
        add(comboBoxUnit, gridBagConstraints3);

    }//GEN-END:initComponents

    /**
     * Returns the time interval as String. For example "10s" or "6m" or "2h" or "5d"
     * @return
     */
    public String getText() {
        final String value = textFieldValue.getText();
        // Index -1, meaning no selection, falls to the default branch and yields an empty string,
        // which getPollingIntervalInSec turns into -1.
        switch (comboBoxUnit.getSelectedIndex()) {
            case 0:
                return value + "s";
            case 1:
                return value + "m";
            case 2:
                return value + "h";
            case 3:
                return value + "d";
            default:
                return "";
        }
    }

    public void setText(String text) {
        // A null argument is treated as empty, which selects seconds and leaves the field blank.
        String s = (text == null) ? "" : text;
        this.text = s;
        int unitIndex = 0;
        final int length = s.length();
        if (length > 0) {
            // Only the last character picks the unit, and an unknown letter keeps seconds.
            if (s.charAt(length - 1) == 's') {
                unitIndex = 0;
            } else if (s.charAt(length - 1) == 'm') {
                unitIndex = 1;
            } else if (s.charAt(length - 1) == 'h') {
                unitIndex = 2;
            } else if (s.charAt(length - 1) == 'd') {
                unitIndex = 3;
            }
            // Strips every trailing non-digit, including spaces, so "10 m" becomes "10" in minutes
            // and "5x" becomes "5" in seconds.
            while (s.length() > 0 && !Character.isDigit(s.charAt(s.length() - 1))) {
                s = s.substring(0, s.length() - 1);
            }
        }
        try {
            sendKeyEvent = false;
            textFieldValue.setText(s.trim());
            // Changing the selection still fires the combo box's action listeners; with
            // sendKeyEvent false only the synthetic key event is held back, and listeners added
            // through addActionListener still run.
            comboBoxUnit.setSelectedIndex(unitIndex);
        } finally {
            sendKeyEvent = true;
        }
    }

    /**
     * Returns the time interval in seconds
     * @return
     */
    public int getSeconds() {
        // An empty field produces text like "s", whose number part fails to parse, so the result
        // is -1.
        return getPollingIntervalInSec(getText());
    }

    public void setSeconds(int sec) {
        // Goes through the text form, so 7200 shows as 2 with HOURS selected.
        setText(getPollingIntervalInText(sec));
    }

    @Override
    public void setEnabled(boolean enabled) {
        textFieldValue.setEnabled(enabled);
        comboBoxUnit.setEnabled(enabled);
    }

    /**
     * Activate the combo box to select the time unit
     * @param option
     */
    public void setEnabledComboBox(boolean option) {
        comboBoxUnit.setEnabled(option);
    }

    /**
     * create the label for a time interval
     * @param sec time interval in seconds
     * @return
     */
    public static String getPollingIntervalLabel(int sec) {
        String s = getPollingIntervalInText(sec);
        int unitIndex = 0;
        final int length = s.length();
        if (length > 0) {
            if (s.charAt(length - 1) == 's') {
                unitIndex = 0;
            } else if (s.charAt(length - 1) == 'm') {
                unitIndex = 1;
            } else if (s.charAt(length - 1) == 'h') {
                unitIndex = 2;
            } else if (s.charAt(length - 1) == 'd') {
                unitIndex = 3;
            }
            while (s.length() > 0 && !Character.isDigit(s.charAt(s.length() - 1))) {
                s = s.substring(0, s.length() - 1);
            }
        }
        // For 7200 the text form is "2h", which is cut down to "2" and joined with the unit name,
        // giving "2 ${HOURS}".
        return s.trim() + " ${" + labels[unitIndex] + "}";
    }

    private static String getPollingIntervalInText(int sec) {
        // Picks the largest unit that divides sec exactly: 90 gives "90s", 120 gives "2m", 7200
        // gives "2h" and 86400 gives "1d", while 0 is divisible by everything and gives "0d".
        if (sec % 60 == 0) {
            // was minutes
            long min = sec / 60;
            if (min % 60 == 0) {
                // was hours
                long value = min / 60;
                if (value % 24 == 0) {
                    value /= 24;
                    return new Long(value).toString() + "d";
                } else {
                    return new Long(value).toString() + "h";
                }
            } else {
                return new Long(min).toString() + "m";
            }
        } else {
            // was seconds
            return new Long(sec).toString() + "s";
        }
    }

    private static int getPollingIntervalInSec(String s) {
        if (s.length() == 0) {
            return -1;
        }
        try {
            // Everything but the last character must parse as an int, so "s" alone or "1.5m"
            // throws NumberFormatException and yields -1; since intervalSecs is a long, the unit
            // products are computed in long.
            long intervalSecs = Integer.parseInt(s.substring(0, s.length() - 1));
            if (s.endsWith("d")) {
                intervalSecs = 60 * 60 * 24 * intervalSecs;
            } else if (s.endsWith("h")) {
                intervalSecs = 60 * 60 * intervalSecs;
            } else if (s.endsWith("m")) {
                intervalSecs = 60 * intervalSecs;
            } else if (s.endsWith("s")) {
            } else {
                // A string ending in anything other than d, h, m or s still has to parse up to its
                // last character, and then counts as zero seconds; for example, "12x" gives 0.
                intervalSecs = 0;
            }
            final int is = (int) intervalSecs;
            // Totals beyond the int range, such as "30000d" at 2,592,000,000 seconds, are clamped
            // to Integer.MAX_VALUE instead of wrapping.
            if (is != intervalSecs) {
                return Integer.MAX_VALUE;
            }
            return is;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     *
     * @param s time interval as String. For example "10s" or "6m" or "2h" or "5d"
     * @return
     */
    public static long getPollingIntervalInMilliSec(String s) {
        final int secs = getPollingIntervalInSec(s);
        // Zero, negative and unparsable inputs all map to 0 ms, and the long multiply keeps 1000
        // times a large int from overflowing.
        return secs > 0 ? 1000L * secs : 0L;
    }

    /**
     * set the color for the text field
     * @param color
     */
    public void setEditorForground(Color color) {
        textFieldValue.setForeground(color);
    }

    /**
     * Hands out the inner controls directly; changes made through them bypass setText and its
     * sendKeyEvent guard.
     */
    public JComboBox getComboBox() {
        return comboBoxUnit;
    }

    public JTextField getTextField() {
        return textFieldValue;
    }
}
