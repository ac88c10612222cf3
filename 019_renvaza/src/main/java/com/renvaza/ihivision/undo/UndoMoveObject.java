/*
 * Undo edit for an object's position and parent container. It stores the coordinates and parent to
 * return to. Undo and redo both call swapPosition, which applies the stored values and keeps the
 * current ones, so each call reverses the previous one. propertyChange keeps the container id
 * current when another edit re-creates the object under a new id.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoMoveObject extends UndoAction {

	/**
	 * These stay -1 until read from the project; the three-argument constructor never reads them.
	 */
	int x = -1;
	int y = -1;

	public UndoMoveObject(RemoteProject project, int guiContainer, int parentGuiContainer ) {
		super(project, guiContainer, parentGuiContainer);
		debug("new 1, guiContainer: " + guiContainer + ", parentGuiContainer: " + parentGuiContainer);
	}

	/**
	 * Captures the current position, while the parent comes from UndoAction's lookup.
	 */
	public UndoMoveObject(RemoteProject project, int guiContainer ) {
		super(project, guiContainer);
		try {
			GuiContainerAttributes attr = project.getAttributes(guiContainer);
			x = attr.x;
			y = attr.y;
		} catch (NoSuchGuiContainerException e) {
			// A missing container is only logged, leaving the coordinates at -1.
			System.err.println("NoSuchGuiContainerException: " + e);
		}
		debug("new 2");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		debug("undo");
		
		try {
			swapPosition();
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
			swapPosition();
		} catch (NoSuchGuiContainerException | OperationFailedException e) {
			System.err.println("OperationFailedException: " + e);
			throw new CannotRedoException();
		}
	}

	/**
	 * With the same parent, only x and y are written. With a different parent, the object is moved
	 * under the stored parent and the coordinates are not written. Example: the stored state is
	 * parent 7 at (10,20) and the object is now under 9 at (50,60). The call moves it to 7, and
	 * the fields then hold (50,60) and parent 9 for the next call.
	 */
	private void swapPosition() throws NoSuchGuiContainerException, OperationFailedException {
		// get old values
		GuiContainerAttributes attr = project.getAttributes(guiContainer);
		int oldX = attr.x;
		int oldY = attr.y;
		int oldParentGuiContainer = project.getParentGuiContainer(guiContainer);
		// swap
		if (parentGuiContainer == oldParentGuiContainer) {
			project.setXY(guiContainer, x, y);
		} else {
			project.move(parentGuiContainer, new int[] {guiContainer});
		}
		x = oldX;
		y = oldY;
		parentGuiContainer = oldParentGuiContainer;
	}
	
	public String getPresentationName() {
		return "Move";
	}
	
	// listen for changed guiContainer
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ModifiableUndoAction.PROPERTY_GUICONTAINER)) {
			int oldGc = ((Integer) evt.getOldValue()).intValue();
			int newGc = ((Integer) evt.getNewValue()).intValue();
			// Only an event for this edit's own container id changes it; events for other ids are
			// ignored.
			if (oldGc == guiContainer) {
				guiContainer = newGc;
			}
		}
	}
}
