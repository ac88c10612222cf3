package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

public class UndoCreateObject extends UndoMoveObject {

	public enum Type { NONE, FOLDER, LINK, COPY, DEVICE, CONNECTION, DRAWING_ELEMENT };
	
	protected Type type = Type.NONE;
	
	/**
	 * Constructor
	 * 
	 * @param project
	 * @param guiContainer
	 * @param parentGuiContainer - unused, the parent is set to the project's undo map
	 * @param type
	 */
	public UndoCreateObject(RemoteProject project, int guiContainer, int parentGuiContainer, Type type) {
		// The position is captured here; the parent is then overwritten.
		super(project, guiContainer);
		// Undo moves the object into the undo map instead of deleting it, and redo moves it back
		// to its real parent.
		this.parentGuiContainer = project.getUndoMap();
		this.type = type;
		debug("create");
	}

	public String getPresentationName() {
		return "${MENU_NEW}";
	}
	
}
