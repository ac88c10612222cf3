/*
 * Wraps a vector of gui container ids as a drag-and-drop Transferable in the single flavor defined
 * by GuiTransferHandler.
 */
package com.renvaza.ihivision.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

public class GuiSelection implements Transferable {
    private Vector<Integer> data;

    public GuiSelection(Vector<Integer> data) {
        this.data = data;
    }

    /**
     * Returns the held vector itself for any requested flavor; no copy is made.
     */
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        return data;
    }

    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] f = {GuiTransferHandler.selectionFlavor};
        return f;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return GuiTransferHandler.selectionFlavor.equals(dataFlavor);
    }


    /**
     * Unboxes ids in order; the vector must be non-null and hold no null element.
     */
    public static int[] asArray(Vector<Integer> selection) {
        int[] res = new int[selection.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = selection.elementAt(i).intValue();
        }
        return res;
    }
}
