/*
 * Undo edit for a container's label. The constructor records the current label. Undo and redo both
 * call swapLabel, which writes the stored label and keeps the replaced one, so repeated calls
 * alternate. The stored parent is compared too, which covers a container that has moved since.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoRename extends UndoAction {

	private String label;
	
	public UndoRename(RemoteProject project, int guiContainer) {
		super(project, guiContainer);
		try {
			GuiContainerAttributes attr = project.getAttributes(guiContainer);
			label = attr.label;
		} catch (NoSuchGuiContainerException e) {
			// A missing container is only logged, so the edit exists with a null label.
			System.err.println("NoSuchGuiContainerException: " + e);
		}
		debug("new");
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		debug("undo");
		
		try {
			swapLabel();
		} catch (NoSuchGuiContainerException e) {
			System.err.println("NoSuchGuiContainerException: " + e);
			throw new CannotUndoException();
		} catch (OperationFailedException e) {
			System.err.println("OperationFailedException: " + e);
			throw new CannotUndoException();
		}
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		debug("redo");
		
		try {
			swapLabel();
		} catch (NoSuchGuiContainerException | OperationFailedException e) {
			System.err.println("OperationFailedException: " + e);
			throw new CannotRedoException();
		}
	}

	/**
	 * When the recorded parent equals the current one, the label is written. Otherwise the
	 * container is moved back to the recorded parent and its label is left untouched, while the
	 * field still takes the current label. Example: the field holds "Pump", the current label is
	 * "Valve" and the parent is the same. The label becomes "Pump" and the field holds "Valve".
	 */
	private void swapLabel() throws NoSuchGuiContainerException, OperationFailedException {
		// get old values
		GuiContainerAttributes attr = project.getAttributes(guiContainer);
		String oldLabel = attr.label;
		int oldParentGuiContainer = project.getParentGuiContainer(guiContainer);
		// swap
		if (parentGuiContainer == oldParentGuiContainer) {
			project.setUserLabel(guiContainer, label);
		} else {
			project.move(parentGuiContainer, new int[] { guiContainer });
		}
		label = oldLabel;
		parentGuiContainer = oldParentGuiContainer;
	}
	
	public String getPresentationName() {
		return "Rename";
	}
	
}
