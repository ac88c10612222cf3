/*
 * Undo edit for creating a user-defined property object: undo deletes it and redo re-creates it,
 * using the shared helpers in UndoUserDefObjectAction.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoCreateUserDefObject extends UndoUserDefObjectAction {

	public UndoCreateUserDefObject(RemoteProject project, int guiContainer, int parentGuiContainer, String psmName, String propertyName) {
		super(project, guiContainer, parentGuiContainer, psmName, propertyName);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		debug("undo");
		
		// deleteProp records the monitored ids before deleting, so the createProp in redo can
		// restore them.
		deleteProp();
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		debug("redo");
		
		createProp();
	}
	
	@Override
	public String getPresentationName() {
		return "${MENU_NEW}";
	}
	
}
