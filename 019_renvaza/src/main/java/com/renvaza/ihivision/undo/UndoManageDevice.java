/*
 * Undo edit for switching a device between managed and unmanaged in the project.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoManageDevice extends UndoAction {

	/**
	 * The state set by the recorded action. Redo applies it again and undo applies its negation,
	 * so no project state is read in advance.
	 */
	private final boolean manage;

	public UndoManageDevice(RemoteProject project, int guiContainer, boolean manage) {
		super(project, guiContainer);
		this.manage = manage;
		debug("new");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		
		debug("undo");
		
		try {
			project.manageDevice(guiContainer, !manage);
		} catch (Exception e) {
			// Any exception from the remote call is printed and turned into the undo framework's
			// exception.
			e.printStackTrace(System.err);
			throw new CannotUndoException();
		}
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		debug("redo");
		
		try {
			project.manageDevice(guiContainer, manage);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			throw new CannotUndoException();
		}
	}
	
}
