/*
 * Counts down to an automatic logout and restarts the count on every mouse or key event that the
 * toolkit dispatches. The status bar calls showValues periodically, which works out the minutes
 * left and calls the subclass's logout once they reach zero.
 */
package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

/**
 * Logs the user out after {@value #TIMEOUT_MINUTES} minutes without mouse or keyboard input and
 * shows the minutes left.
 */
public abstract class AutoLogouterElement extends StatusBarElement {

    static final int TIMEOUT_MINUTES = 30;

    private volatile long lastInput = System.currentTimeMillis();
    private boolean loggedOut;

    protected AutoLogouterElement() {
        super(null);
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            @Override
            public void eventDispatched(final AWTEvent event) {
                lastInput = System.currentTimeMillis();
            }
        }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    protected abstract void logout();

    @Override
    protected void read(final AgentModel agent) {
        // the time left is computed when shown
    }

    @Override
    protected void showValues() {
        // Elapsed time is floored to whole minutes. After 29.5 minutes, 30 - 29 = 1 is shown. At
        // 30 minutes the result is 0.
        final long left = TIMEOUT_MINUTES - (System.currentTimeMillis() - lastInput) / 60000L;
        if (left <= 0) {
            // The flag makes logout run only once, since it is never reset.
            if (!loggedOut) {
                loggedOut = true;
                logout();
            }
            setText("");
        } else {
            setText("Logout in " + left + " min");
        }
    }
}
