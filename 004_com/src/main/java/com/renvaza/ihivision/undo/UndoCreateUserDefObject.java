/*
 * Undo entry for a created user-defined property: undo deletes it through deleteProp, redo
 * recreates it through createProp.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoCreateUserDefObject
extends UndoUserDefObjectAction {

    public UndoCreateUserDefObject(RemoteProject project, int guiContainer, int parentGuiContainer, String foldername, String psmName) {
        // foldername is passed as the base class's psmName and psmName as its propertyName.
        super(project, guiContainer, parentGuiContainer, foldername, psmName);
    }

    @Override
    public void undo()
    throws CannotUndoException {
        // The superclass check runs before the property is deleted.
        super.undo();
        debug("undo");
        deleteProp();
    }

    @Override
    public void redo()
    throws CannotRedoException {
        super.redo();
        debug("redo");
        createProp();
    }

    @Override
    public String getPresentationName() {
        return "${MENU_NEW}";
    }
}
