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
 * Undo manager that also re-posts accepted edits to its own listeners and relays guiContainer id
 * changes among the registered ModifiableUndoAction edits.
 */
public class ExtendedUndoManager extends UndoManager implements ActionStateInfoProvider, IndHiVisionGuiActionStateInfoConstants {

	// for fireUndoableEditUpdate
	UndoableEditSupport support = new UndoableEditSupport();

	// for fireProperyChange
	PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		// A rejected edit is neither posted to listeners nor registered for property changes.
		boolean ret = super.addEdit(anEdit);
		if (ret) {
			// fireUndoableEditUpdate, because we are fired
			support.postEdit(anEdit);

			// add action as property listener so it can survive moving
			if (anEdit instanceof ModifiableUndoAction) {
				// The manager must be injected, because UndoAction.die and firePropertyChange call
				// it directly.
				ModifiableUndoAction action = (ModifiableUndoAction) anEdit;
				// inject undomanager,see UndoAction for reason
				action.setUndoManager(this);
				// add as propertyChangeListener so
				// we can fire changes in guicontainer.
				// see fireProperyChange
				pcs.addPropertyChangeListener(action);
			}
		}
		return ret;
	}

	// called by UndoAction.die();
	void removeEdit(PropertyChangeListener action) {
		// Called on die, so dead edits stop receiving guiContainer events and pcs no longer holds
		// them.
		pcs.removePropertyChangeListener(action);
	}

	public synchronized void addUndoableEditListener( UndoableEditListener l ) {
		support.addUndoableEditListener( l );
	}
	public synchronized void removeUndoableEditListener( UndoableEditListener l )
	{
		support.removeUndoableEditListener( l );
	}

	// implementation of ActionStateInfoProvider
	public void provideActionStateInfo(ActionStateInfos infos) {
		infos.put(CAN_UNDO, canUndo());
		infos.put(CAN_REDO, canRedo());
	}

	/*
	 * For fire changed guiContainer dynamically. 
	 * This works, only if ModifiableUndoAction 
	 * is registered as propertyChangeListener.
	 */
	public void firePropertyChange(UndoAction sender, String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent evt = new PropertyChangeEvent(sender, propertyName, oldValue, newValue);
		// Every registered edit receives the event, including the sender; each one compares the
		// old value with its own guiContainer.
		pcs.firePropertyChange(evt);
	}
}
