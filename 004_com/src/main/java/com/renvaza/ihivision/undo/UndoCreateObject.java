/*
 * Undo entry for a newly created object, using the position and parent swap of UndoMoveObject.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

public class UndoCreateObject
extends UndoMoveObject {

    public enum Type {
        NONE,
        FOLDER,
        LINK,
        COPY,
        DEVICE,
        CONNECTION,
        DRAWING_ELEMENT
    };

    protected Type type = Type.NONE;

    public UndoCreateObject(RemoteProject project, int guiContainer, int parentGuiContainer, Type type) {
        super(project, guiContainer);
        // The stored parent comes from project.getUndoMap(), not the parameter, so undo moves the
        // object into that container.
        this.parentGuiContainer = project.getUndoMap();
        this.type = type;
        debug("create");
    }

    @Override
    public String getPresentationName() {
        return "${MENU_NEW}";
    }
}
