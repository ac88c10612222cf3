/*
 * Lets a Swing text component take dropped files and, if enabled, pasted text, and lets a
 * JTextField be dragged out as a string. importData first asks canImport for a file-list flavor
 * and falls back to the clipboard branch only when that fails. createTransferable and exportDone
 * work as a pair, so a move clears the source field after its text has been exported.
 */
package com.renvaza.common.utils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

public class FileDropHandler extends TransferHandler {
    /**
     * Stays false with the no-argument constructor, so clipboard pastes are then refused.
     */
    private boolean acceptClipboardTransferable = false;

    public FileDropHandler(boolean acceptClipboardTransferable) {
        this.acceptClipboardTransferable = acceptClipboardTransferable;
    }

    public FileDropHandler() {
    }

    @Override
    public boolean importData(JComponent component, Transferable t) {
        DataFlavor[] flavors = t.getTransferDataFlavors();
        // The cast assumes the handler is installed on a text component; any other component
        // throws ClassCastException here.
        JTextComponent textComp = (JTextComponent) component;

        try {
            if (canImport(textComp, flavors)) {
                List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);

                // Only a single file sets the text; a drop of several files leaves it unchanged
                // but still reports success.
                if (files.size() == 1) {
                    textComp.setText(files.get(0).getPath());
                }

                return true;
            } else if (isClipBoardTransferable(t) && acceptClipboardTransferable) {
                Object text = t.getTransferData(DataFlavor.stringFlavor);

                // Pasted text is appended to the end of the current text, not inserted at the
                // caret.
                textComp.setText(textComp.getText().concat(text.toString()));
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedFlavorException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @return true if the offered flavors include a file list
     */
    @Override
    public boolean canImport(JComponent comp, DataFlavor[] flavors) {
        return Arrays.asList(flavors).contains(DataFlavor.javaFileListFlavor);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE|COPY;
    }
    
    @Override
    public Transferable createTransferable(JComponent c) {
        if(c instanceof JTextField){
            String text=((JTextField)c).getText();
            if(!text.isEmpty()){
                return new StringSelection(text);
            }
        }
        return null;
    }

    @Override
    protected void exportDone(JComponent c, Transferable t, int action) {
        if(c instanceof JTextField){
            if(action==TransferHandler.MOVE){
                ((JTextField)c).setText("");
            }
        }
    }   

    public boolean isClipBoardTransferable(Transferable transferable) {
        try {
            // The class is looked up by name through reflection because it sits in an internal JDK
            // package; a null transferable makes getClass throw, which is reported as false.
            return Class.forName("sun.awt.datatransfer.ClipboardTransferable").isAssignableFrom(transferable.getClass());
        } catch (NullPointerException ex) {
            return false;
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
