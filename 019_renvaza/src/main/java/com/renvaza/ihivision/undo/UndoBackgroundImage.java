/*
 * Undo edit for a gui container's background image. The constructor captures the current image.
 * Undo and redo both call swapImage, which writes the stored image to the project and keeps the
 * one it replaced. The same field therefore alternates between the two states on each call.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoBackgroundImage extends UndoAction {

	/**
	 * The image to write on the next undo or redo; it stays null if the container was missing at
	 * construction.
	 */
	String backgroundImage;
	
	public UndoBackgroundImage(RemoteProject project, int guiContainer) {
		super(project, guiContainer);
		try {
			GuiContainerAttributes attr = project.getAttributes(guiContainer);
			backgroundImage = attr.backgroundImage;
		} catch (NoSuchGuiContainerException e) {
			// A missing container is only logged, so the edit is still created.
			System.err.println("NoSuchGuiContainerException: " + e);
		}
		debug("new");
	}

	@Override
	public void undo() throws CannotUndoException {
		// The superclass call checks and updates the undo/redo state before the project is
		// touched.
		super.undo();
		
		debug("undo");
		
		try {
			swapImage();
		} catch (NoSuchGuiContainerException e) {
			System.err.println("NoSuchGuiContainerException: " + e);
			// Remote failures are logged and reported through the undo framework's exception.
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
			swapImage();
		} catch (NoSuchGuiContainerException e) {
			System.err.println("OperationFailedException: " + e);
			throw new CannotRedoException();
		} catch (OperationFailedException e) {
			System.err.println("OperationFailedException: " + e);
			throw new CannotRedoException();
		}
	}

	/**
	 * Example: the field holds "b.png" and the project shows "a.png". After the call the project
	 * shows "b.png" and the field holds "a.png", ready for the reverse step.
	 */
	private void swapImage() throws NoSuchGuiContainerException, OperationFailedException {
		// get old values
		GuiContainerAttributes attr = project.getAttributes(guiContainer);
		String oldBackgroundImage = attr.backgroundImage;
		// swap
		project.setBackgroundImage(guiContainer, backgroundImage);
		backgroundImage = oldBackgroundImage;
	}
	
	public String getPresentationName() {
		return "${MENU_BACKGROUND}";
	}
	
}
