/*
 * Captures a container's label when the edit is made and swaps it with the current label on each
 * undo and redo. swapLabel writes the stored label and keeps the one it replaced, so calls
 * alternate. The parent container is also tracked, and when it differs the container is moved back
 * instead of being relabelled.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoRename
extends UndoAction {

    private String label;

    public UndoRename(RemoteProject project, int guiContainer) {
        super(project, guiContainer);
        try {
            GuiContainerAttributes attrs = project.getAttributes(guiContainer);
            this.label = attrs.label;
        } catch (NoSuchGuiContainerException e) {
            System.err.println("NoSuchGuiContainerException: " + e);
        }
        debug("new");
    }

    @Override
    public void undo()
    throws CannotUndoException {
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
    public void redo()
    throws CannotRedoException {
        super.redo();
        debug("redo");
        try {
            swapLabel();
        } catch (NoSuchGuiContainerException e) {
            System.err.println("OperationFailedException: " + e);
            throw new CannotRedoException();
        } catch (OperationFailedException e) {
            System.err.println("OperationFailedException: " + e);
            throw new CannotRedoException();
        }
    }

    private void swapLabel()
    throws NoSuchGuiContainerException, OperationFailedException {
        // Example: stored "Old", current "New", same parent: the container becomes "Old" and the
        // field "New".
        GuiContainerAttributes attrs = project.getAttributes(guiContainer);

        String label = attrs.label;
        int parentGuiContainer = project.getParentGuiContainer(guiContainer);

        // When the parent differs, only the move runs, yet the current label is still saved into
        // the field below.
        if (this.parentGuiContainer == parentGuiContainer)
            project.setUserLabel(guiContainer, this.label);
        else
            project.move(this.parentGuiContainer, new int[] {guiContainer});

        this.label = label;
        this.parentGuiContainer = parentGuiContainer;

    }

    @Override
    public String getPresentationName() {
        return "Rename";
    }
}
