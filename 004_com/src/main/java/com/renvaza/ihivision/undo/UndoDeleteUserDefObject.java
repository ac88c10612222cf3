/*
 * Undo entry for a deleted user-defined property: undo recreates it through createProp, redo
 * deletes it again through deleteProp.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoDeleteUserDefObject
extends UndoUserDefObjectAction {

    public UndoDeleteUserDefObject(RemoteProject project, int guiContainer, int parentGuiContainer, String foldername, String psmName) {
        super(project, guiContainer, parentGuiContainer, foldername, psmName);
    }

    @Override
    public void undo()
    throws CannotUndoException {
        super.undo();
        debug("undo");
        // createProp assigns a new container id and broadcasts it, so other registered edits
        // holding the old id switch to the new one.
        createProp();
    }

    @Override
    public void redo()
    throws CannotRedoException {
        super.redo();
        debug("redo");
        deleteProp();
    }

    @Override
    public String getPresentationName() {
        return "${MENU_DELETE}";
    }
}
