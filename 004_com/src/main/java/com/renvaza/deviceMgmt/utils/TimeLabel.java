/*
 * Shows the current date and time in a label that a Swing timer refreshes once a second by calling
 * back into the label.
 */
package com.renvaza.deviceMgmt.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label that shows the current date and time, updated every second.
 */
public class TimeLabel extends JLabel implements ActionListener {

    private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

    public TimeLabel() {
        // Fills the text at once, so the label is not blank during the first second; the null
        // event is never read.
        actionPerformed(null);
        new Timer(1000, this).start();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        setText(format.format(new Date()));
    }
}
