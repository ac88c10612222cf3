/*
 * Undo entry for a deleted object; as an UndoMoveObject, undo moves it back to its recorded parent
 * or position.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

public class UndoDeleteObject
extends UndoMoveObject {

    public UndoDeleteObject(RemoteProject project, int guiContainer, int parentGuiContainer) {
        // With an explicit parent, only the parent is recorded and x and y stay -1.
        super(project, guiContainer, parentGuiContainer);
        debug("new 1");
    }

    public UndoDeleteObject(RemoteProject project, int guiContainer) {
        super(project, guiContainer);
        debug("new 2");
    }

    @Override
    public String getPresentationName() {
        return "${MENU_DELETE}";
    }
}
