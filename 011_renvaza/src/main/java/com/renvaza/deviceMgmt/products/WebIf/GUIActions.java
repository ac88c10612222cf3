package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.EventListenerList;

/**
 * The navigation actions of a dialog tree: back and forward through the pages shown. Performing
 * an action tells the listeners, with the action as the source of the event.
 */
public class GUIActions {

    private final EventListenerList listenerList = new EventListenerList();

    public final Action backInTree = new NavigationAction("<");
    public final Action forwardInTree = new NavigationAction(">");
    public final Action showBackHistoryFromTree = new NavigationAction("<<");
    public final Action showForwardHistoryFromTree = new NavigationAction(">>");

    private class NavigationAction extends AbstractAction {
        NavigationAction(final String name) {
            super(name);
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final ActionEvent event = new ActionEvent(this, e.getID(), e.getActionCommand());
            for (final ActionListener listener : listenerList.getListeners(ActionListener.class)) {
                listener.actionPerformed(event);
            }
        }
    }

    public void addActionListener(final ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }
}
