package com.renvaza.common.utils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows whether a process is running: a moving bar while working, nothing while idle.
 */
public class JStatusPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The state of an idle process. */
    public static final int IDLE = 1;
    /** The state of a running process. */
    public static final int WORKING = 2;

    private final JProgressBar bar = new JProgressBar();

    public JStatusPanel() {
        super(new BorderLayout());
        bar.setIndeterminate(true);
        add(bar, BorderLayout.CENTER);
        setState(IDLE);
    }

    /** WORKING shows the moving bar, any other state hides it. */
    public void setState(int state) {
        bar.setVisible(state == WORKING);
        revalidate();
        repaint();
    }
}
