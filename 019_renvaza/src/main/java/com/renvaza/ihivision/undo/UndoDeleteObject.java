/*
 * A delete is recorded as a move, so undo and redo use UndoMoveObject's position and parent swap;
 * only the presentation name differs.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

public class UndoDeleteObject extends UndoMoveObject {

	public UndoDeleteObject(RemoteProject project, int guiContainer, int parentGuiContainer) {
		super(project, guiContainer, parentGuiContainer);
		debug("new 1");
	}

	public UndoDeleteObject(RemoteProject project, int guiContainer) {
		super(project, guiContainer);
		debug("new 2");
	}

	public String getPresentationName() {
		return "${MENU_DELETE}";
	}
	
}
