/*
 * Told true when GuiTransferHandler starts a drag and false when it ends.
 */
package com.renvaza.ihivision.gui;

public interface GuiTransferHandlerListener {
    void inDragAndDrop(boolean b);
}
