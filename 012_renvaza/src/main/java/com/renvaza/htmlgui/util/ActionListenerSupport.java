/*
 * Keeps a list of ActionListener objects with no duplicates and passes one ActionEvent to each of
 * them in the order they were added.
 */
package com.renvaza.htmlgui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class ActionListenerSupport {

    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener actionListener) {
        if (!actionListeners.contains(actionListener)) {
            actionListeners.add(actionListener);
        }
    }

    public void removeActionListener(ActionListener actionListener) {
        actionListeners.remove(actionListener);
    }

    /**
     * Each listener's exception is printed and swallowed. With stopOnException true the remaining
     * listeners are skipped; otherwise delivery goes on to the rest.
     */
    public void callActionListeners(ActionEvent event, boolean stopOnException) {
        for (ActionListener l : actionListeners) {
            try {
                l.actionPerformed(event);
            } catch (Exception e) {
                e.printStackTrace();
                if (stopOnException) {
                    break;
                }
            }
        }
    }
}
