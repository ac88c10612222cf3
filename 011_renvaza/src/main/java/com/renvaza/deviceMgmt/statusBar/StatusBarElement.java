package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * One field of the {@link StatusBar}. The bar reads the values of all fields from the agent in the
 * background and then shows them. A field with a dialog opens it when clicked.
 */
public abstract class StatusBarElement extends JLabel {

    private final String dialog;
    private HyperlinkListener hyperlinkListener;

    /**
     * @param dialog the dialog opened by a click, null for none
     */
    protected StatusBarElement(final String dialog) {
        this.dialog = dialog;
        if (dialog != null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    if (hyperlinkListener != null) {
                        hyperlinkListener.hyperlinkUpdate(new HyperlinkEvent(StatusBarElement.this,
                                HyperlinkEvent.EventType.ACTIVATED, BaseDialogUtilities.buildDialogURL(dialog)));
                    }
                }
            });
        }
    }

    void setHyperlinkListener(final HyperlinkListener hyperlinkListener) {
        this.hyperlinkListener = hyperlinkListener;
    }

    /**
     * Reads the values; runs outside the event dispatch thread.
     */
    protected abstract void read(AgentModel agent) throws Exception;

    /**
     * Shows the values read; runs on the event dispatch thread.
     */
    protected abstract void showValues();
}
