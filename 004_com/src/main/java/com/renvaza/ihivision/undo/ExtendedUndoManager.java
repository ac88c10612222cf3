package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.gui.common.ActionStateInfoProvider;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Undo manager that also posts accepted edits to its own UndoableEditListeners and sends property
 * changes to every registered ModifiableUndoAction, so one edit can tell the others that a
 * container id changed.
 */
public class ExtendedUndoManager
extends UndoManager
implements ActionStateInfoProvider, IndHiVisionGuiActionStateInfoConstants {

    UndoableEditSupport support = new UndoableEditSupport();
    PropertyChangeSupport pcs = new PropertyChangeSupport(this);


    /**
     * Calls {@code addEdit} and exits early if it returns {@code false}.
     * Posts the edit to the listeners.
     * Set this undo manager on all ModifiableUndoAction (@code edit) and
     * add each as a property change listener
     *
     * @see UndoManager#addEdit(UndoableEdit)
     */
    @Override
    public boolean addEdit(UndoableEdit edit) {

        // Posting and registering happen only when the base manager accepted the edit. A rejected
        // edit is neither posted nor linked to this manager.
        boolean result = super.addEdit(edit);
        if (result) {

            support.postEdit(edit);

            // set the undo manager. the objects must be removed
            // using removeEdit on destruction to remove the listener
            // as well
            if (edit instanceof ModifiableUndoAction) {
                ModifiableUndoAction uedit = (ModifiableUndoAction)edit;
                uedit.setUndoManager(this);
                // The edit stays a listener, and stays referenced here, until its die() calls
                // removeEdit.
                pcs.addPropertyChangeListener(uedit);
            }
        }
        return result;
    }


    /**
     * Remove the property change listener on the edit,
     * which should be a ModifiableUndoAction.
     * Called from {@code UndoAction#die()} and {@code UndoActionList#die()}
     * @param psl - the property change listener
     */
    void removeEdit(PropertyChangeListener psl) {
        pcs.removePropertyChangeListener(psl);
    }


    /**
     * add an UndoableEditListener
     */
    public synchronized void
    addUndoableEditListener(UndoableEditListener listener)
    {
        support.addUndoableEditListener(listener);
    }


    /**
     * remove an UndoableEditListener
     */
    public synchronized void
    removeUndoableEditListener(UndoableEditListener listener)
    {
        support.removeUndoableEditListener(listener);
    }


    /**
     * Installed to provide the states of undo and redo to the action manager
     */
    @Override
    public void provideActionStateInfo(ActionStateInfos info) {
        // Read by the action manager to enable or disable the undo and redo actions.
        info.put(CAN_UNDO, canUndo());
        info.put(CAN_REDO, canRedo());
    }


    /**
     * Fires a property change event
     * @param uedit - the UndoAction used as the source of the event
     * @param propertyName
     * @param oldValue
     * @param newValue
     */
    public void
        firePropertyChange(UndoAction uedit, String propertyName, Object oldValue, Object newValue) {

        // The source is the edit, not this manager. PropertyChangeSupport fires nothing when old
        // and new values are equal and non-null, so a renumbering to the same id reaches no
        // listener.
        PropertyChangeEvent event = new PropertyChangeEvent(
                uedit, propertyName, oldValue, newValue);
        pcs.firePropertyChange(event);
    }

}
