/*
 * Undo entry for switching a device between managed and unmanaged. The flag keeps the state the
 * action set: undo applies its negation and redo applies it again, without reading the current
 * state. Any exception from the project is printed and turned into CannotUndoException or
 * CannotRedoException.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoManageDevice
extends UndoAction {

    private final boolean manage;

    public UndoManageDevice(RemoteProject project, int guiContainer, boolean manage) {
        super(project, guiContainer);
        this.manage = manage;
        debug("new");
    }

    @Override
    public void undo()
    throws CannotUndoException {
        super.undo();
        debug("undo");
        try {
            project.manageDevice(guiContainer, !manage);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new CannotUndoException();
        }
    }

    @Override
    public void redo()
    throws CannotRedoException {
        super.redo();
        debug("redo");
        try {
            project.manageDevice(guiContainer, manage);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new CannotRedoException();
        }
    }
}
