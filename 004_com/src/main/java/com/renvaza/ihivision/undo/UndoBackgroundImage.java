/*
 * Captures a container's background image when the edit is made and flips between that image and
 * the current one. Undo and redo both call swapImage, so each call reverses the last one. If the
 * container is missing at construction, the error is printed and the stored image stays null.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoBackgroundImage
extends UndoAction {

    String backgroundImage;

    public UndoBackgroundImage(RemoteProject project, int guiContainer) {
        super(project, guiContainer);
        try {
            GuiContainerAttributes attrs = project.getAttributes(guiContainer);
            this.backgroundImage = attrs.backgroundImage;
        } catch (NoSuchGuiContainerException e) {
            System.err.println("NoSuchGuiContainerException: " + e);
        }
        debug("new");
    }

    @Override
    public void undo()
    throws CannotUndoException {
        // The superclass call runs first, so an edit that is not in an undoable state throws
        // before the project is touched.
        super.undo();
        debug("undo");
        try {
            swapImage();
        } catch (NoSuchGuiContainerException e) {
            System.err.println("NoSuchGuiContainerException: " + e);
            // Remote failures are printed and reported to the caller as CannotUndoException.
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
     * Example: the field holds A and the container shows B; after the call the container shows A
     * and the field holds B, ready for the next flip.
     */
    private void swapImage()
    throws NoSuchGuiContainerException, OperationFailedException {
        GuiContainerAttributes attrs = project.getAttributes(guiContainer);
        String img = attrs.backgroundImage;
        project.setBackgroundImage(guiContainer, backgroundImage);
        backgroundImage = img;
    }

    @Override
    public String getPresentationName() {
        return "${MENU_BACKGROUND}";
    }
}
