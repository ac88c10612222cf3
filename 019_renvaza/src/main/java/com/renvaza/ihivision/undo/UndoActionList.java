package com.renvaza.ihivision.undo;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/*
 * Compound undo edit that passes the undo manager and guiContainer changes on to its edits
 */
public class UndoActionList extends CompoundEdit implements ModifiableUndoAction {

	private ExtendedUndoManager undoManager;

	@Override
	public void undo() {
		super.undo();
	}
	
	@Override
	public void redo() {
		super.redo();
	}
	
	// implementation of ModifiableUndoAction interface
	public void setUndoManager(ExtendedUndoManager undoManager) {
		this.undoManager = undoManager;
		// Child edits are not registered with the manager themselves, so they get it only through
		// the list.
		for( UndoableEdit edit : edits ) {
			if( edit instanceof ModifiableUndoAction ) {
				((ModifiableUndoAction)edit).setUndoManager(undoManager);
			}
		}
	}
	
	// implementation of PropertyChangeListener interface
	public void propertyChange(PropertyChangeEvent evt) {
		// Forwards each event to all children, so children that track their guiContainer update
		// their ids.
		for( UndoableEdit edit : edits ) {
			if( edit instanceof ModifiableUndoAction ) {
				((ModifiableUndoAction)edit).propertyChange(evt);
			}
		}
	}
	
	// override die from CompoundEdit
	@Override
	public void die() {
		super.die();
		// Only the list itself is registered with the manager, so only the list is removed here.
		undoManager.removeEdit(this);
	}
}
