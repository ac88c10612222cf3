package com.renvaza.ihivision.gui;

/**
 * Listener for changes to the guiClipboard
 *
 */
public interface GuiClipboardChangeListener {
    /**
     * Call back for guiClipboardChanges
     */
    public void clipboardChanged();

    /**
     * Callback in case the status of a pending cut-operation has changed
     * @param pending the pending status
     */
    public void hasPendingCut(boolean pending);
}
