/*
 * Shows progress messages to the user through a status panel and a label that can fade.
 * startProgress puts the panel in its busy state and shows the starting text. Each inProgress call
 * then adds a dot to that text. stopProgress adds the result text, colours it by outcome and
 * starts a timed fade-out. Every entry point asserts that it runs on the Swing event dispatch
 * thread, because the label and timer are shared without locking.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.JStatusPanel;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * This is InformationPane. This class makes a pane for the information to the user.
 * 
 */
class InformationPane {

    static enum Type {
        progress_ok, progress_failed;
    }

    private static final Logger LOGGER = LogHelper.getLogger(InformationPane.class.getPackage().getName());

    /**
     * The status of the information pane
     */
    private JStatusPanel workingBar = new JStatusPanel();

    /**
     * The information label
     */
    private FadeableLabel informationLabel = new FadeableLabel();

    /**
     * The timer for the fade out
     */
    private Timer fadeOutTimer;

    private static final int FADER_TIME = 200;

    private static final int FADE_OUT_STEPS = 25;

    InformationPane() {

        informationLabel.setPreferredSize(new Dimension(0, 30));

    }

    /**
     * Gets the information label
     * 
     * @return informationLabel
     */
    JLabel getInfoLabel() {
        return this.informationLabel;
    }

    /**
     * Gets the working progress bar
     * 
     * @return workingBar
     */
    JStatusPanel getWorkingBar() {
        return this.workingBar;
    }

    void setInformationText(String text) {
        assert EventQueue.isDispatchThread();

        // Stops any fade still running so that an earlier stopProgress cannot keep dimming the new
        // text, which is then reset to black at full intensity.
        if (fadeOutTimer != null) {
            fadeOutTimer.stop();
        }

        informationLabel.setForeground(Color.BLACK);
        informationLabel.setIntensity(1f);
        informationLabel.setText(text);
    }

    void startProgress(String text) {
        assert EventQueue.isDispatchThread();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Process {0} has startet", text);
        }

        workingBar.setState(2);

        setInformationText(text);
    }

    void stopProgress(Type type, String text) {
        assert EventQueue.isDispatchThread();

        // The result is appended to whatever the label shows. For example, "Saving.." with text
        // "done" becomes "Saving.. done".
        StringBuilder sb = new StringBuilder(informationLabel.getText());

        sb.append(" ").append(text);

        informationLabel.setForeground(type.equals(Type.progress_ok) ? Color.BLACK : Color.RED);

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Process  has finished");
        }

        informationLabel.setText(sb.toString());

        // The timer ticks every 200 ms. Steps 0 through 25 set the intensity to 1 - step/25, so
        // step 5 gives 0.8 and step 25 gives 0. That makes 26 dimming ticks, about 5.2 s, before
        // the next tick stops the timer.
        fadeOutTimer = new Timer(FADER_TIME, new ActionListener() {
            int step = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (step <= FADE_OUT_STEPS) {
                    float intensity = 1f - (float) step / FADE_OUT_STEPS;
                    informationLabel.setIntensity(intensity);
                    step++;
                } else {
                    fadeOutTimer.stop();
                }
            }
        });
        fadeOutTimer.setRepeats(true);
        fadeOutTimer.start();

        workingBar.setState(1);
    }

    void inProgress() {
        assert EventQueue.isDispatchThread();

        // Adds one dot per call, so repeated calls show that work is still going on.
        StringBuilder sb = new StringBuilder(informationLabel.getText());
        sb.append(".");
        informationLabel.setText(sb.toString());

    }

}
