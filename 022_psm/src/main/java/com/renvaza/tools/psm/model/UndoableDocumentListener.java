/*
 * A Swing DocumentListener that increments the shared UndoManager.modifications counter on every
 * insert, removal or attribute change, so modificationOcured returns true after the first edit.
 */
package com.renvaza.tools.psm.model;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UndoableDocumentListener implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent de) {
        UndoManager.modifications++;
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        UndoManager.modifications++;

    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        UndoManager.modifications++;
    }

}
