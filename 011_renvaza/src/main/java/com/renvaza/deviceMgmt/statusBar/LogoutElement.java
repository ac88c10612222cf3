package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A field that logs the user out when clicked.
 */
public abstract class LogoutElement extends StatusBarElement {

    protected LogoutElement() {
        super(null);
        setText("Logout");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                logout();
            }
        });
    }

    protected abstract void logout();

    @Override
    protected void read(final AgentModel agent) {
        // nothing to read
    }

    @Override
    protected void showValues() {
        // the text does not change
    }
}
