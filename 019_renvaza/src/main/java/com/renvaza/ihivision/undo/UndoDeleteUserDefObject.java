/*
 * Undo edit for deleting a user-defined property: undo re-creates the property under the stored
 * parent, and redo deletes it again.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoDeleteUserDefObject extends UndoUserDefObjectAction {

	public UndoDeleteUserDefObject(RemoteProject project, int guiContainer, int parentGuiContainer, String psmName, String propertyName) {
		super(project, guiContainer, parentGuiContainer, psmName, propertyName);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		debug("undo");
		
		// createProp assigns a new container id and announces it, so other edits still holding the
		// old id switch to the new one.
		createProp();
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		debug("redo");
		
		deleteProp();
	}
	
	@Override
	public String getPresentationName() {
		return "${MENU_DELETE}";
	}
	
}
