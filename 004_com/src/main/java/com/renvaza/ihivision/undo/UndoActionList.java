/*
 * Groups several edits into one undo step and passes the undo manager and property change events
 * on to each member that implements ModifiableUndoAction. die unregisters the list from its
 * manager, so setUndoManager must have run before the list dies.
 */
package com.renvaza.ihivision.undo;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class UndoActionList
extends CompoundEdit
implements ModifiableUndoAction {

    private ExtendedUndoManager undoManager;


    @Override
    public void undo() {

        super.undo();
    }


    @Override
    public void redo() {

        super.redo();
    }


    /**
     * Set the Undo Manager in the list elements that
     * are accessible.
     * @param undoManager - the ExtendedUndoManager
     */
    @Override
    public void setUndoManager(ExtendedUndoManager undoManager) {

        this.undoManager = undoManager;
        // Only edits already in the list when this runs receive the manager.
        Iterator<UndoableEdit> i = edits.iterator();
        while(i.hasNext()) {
            UndoableEdit uedit = i.next();
            if (uedit instanceof ModifiableUndoAction) {
                ((ModifiableUndoAction)uedit).setUndoManager(undoManager);
            }
        }
    }


    /**
     * Property change executed on the edits
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Only the list is registered as a listener, so members such as UndoMoveObject see a
        // container id change only through this loop.
        Iterator<UndoableEdit> i = edits.iterator();
        while(i.hasNext()) {
            UndoableEdit uEdit = i.next();
            if (uEdit instanceof ModifiableUndoAction) {
                ((ModifiableUndoAction)uEdit).propertyChange(event);
            }
        }
    }


    /**
     * Remove this object altogether
     */
    @Override
    public void die() {
        super.die();
        undoManager.removeEdit(this);
    }

}
