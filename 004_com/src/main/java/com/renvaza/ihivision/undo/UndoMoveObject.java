/*
 * Records a container's parent and position and swaps them with the current ones on each undo and
 * redo. The constructor with an explicit parent keeps only that parent; the other one takes the
 * parent from the project and reads x and y from the container's attributes. swapPosition decides
 * on each call between restoring coordinates and moving the container back under its old parent.
 * propertyChange lets the edit follow a container that another edit recreated under a new id.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoMoveObject
extends
UndoAction {

    /**
     * These stay -1 when the parent-only constructor is used or the attribute lookup fails.
     */
    int x=-1, y=-1;

    public UndoMoveObject(RemoteProject project, int guiContainer, int parentGuiContainer) {
        super(project, guiContainer, parentGuiContainer);
        debug("new 1, guiContainer: "+guiContainer+", parentGuiContainer: "+parentGuiContainer);
    }

    public UndoMoveObject(RemoteProject project, int guiContainer) {
        super(project, guiContainer);
        try {
            GuiContainerAttributes attrs = project.getAttributes(guiContainer);
            this.x = attrs.x;
            this.y = attrs.y;
        } catch (NoSuchGuiContainerException e) {
            System.err.println("NoSuchGuiContainerException: " + e);
        }
        debug("new 2");
    }

    @Override
    public void undo()
    throws CannotUndoException {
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
    public void redo()
    throws CannotRedoException {
        super.redo();
        debug("redo");
        try {
            swapPosition();
        } catch (NoSuchGuiContainerException e) {
            System.err.println("OperationFailedException: " + e);
            throw new CannotRedoException();
        } catch (OperationFailedException e) {
            System.err.println("OperationFailedException: " + e);
            throw new CannotRedoException();
        }
    }

    private void swapPosition()
    throws NoSuchGuiContainerException, OperationFailedException {
        // Current position and parent are read before anything changes, because they become the
        // stored state for the next call.
        GuiContainerAttributes attrs = project.getAttributes(guiContainer);

        int x = attrs.x;
        int y = attrs.y;
        int parentGuiContainer = project.getParentGuiContainer(guiContainer);

        // Same parent means only coordinates change. Example: stored parent 7, current parent 9:
        // move(7, {guiContainer}) runs, coordinates are left alone, and the field becomes 9 so the
        // next call moves it back.
        if (this.parentGuiContainer == parentGuiContainer)
            project.setXY(guiContainer, this.x, this.y);
        else
            project.move(this.parentGuiContainer, new int[] {guiContainer});

        this.x = x;
        this.y = y;
        this.parentGuiContainer = parentGuiContainer;

    }

    @Override
    public String getPresentationName() {
        return "Move";
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // The event carries old and new container ids as Integers; the id is replaced only if the
        // old one matches this edit's container.
        if (event.getPropertyName().equals("ModifiableUndoAction.GuiContainer")) {
            int oc = (Integer)event.getOldValue();
            int nc = (Integer)event.getNewValue();
            if (oc == guiContainer) {
                guiContainer = nc;
            }
        }
    }


}
