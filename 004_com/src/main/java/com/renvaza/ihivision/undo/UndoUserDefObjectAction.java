/*
 * Shared base for the create and delete edits of user-defined properties. deleteProp saves the
 * property's value and status monitored ids and then deletes its container; createProp hands those
 * ids back when recreating the property under the same parent. Recreation yields a new container
 * id, so createProp broadcasts old and new ids through the undo manager and other registered edits
 * update their id in propertyChange.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoUserDefObjectAction
extends UndoAction {

    protected String psmName = "";
    protected String propertyName = "";
    /**
     * Both stay -1 until deleteProp or setMonitoredRefs stores ids.
     */
    private long valueMonitoredId = -1;
    private long statusMonitoredId = -1;

    public UndoUserDefObjectAction(RemoteProject project,
            int guiContainer,
            int parentGuiContainer,
            String psmName,
            String propertyName) {

        super(project, guiContainer, parentGuiContainer);

        this.psmName = psmName;
        this.propertyName = propertyName;

        debug("new");
    }


    protected void deleteProp()
    throws CannotUndoException {
        try {
            // The monitored ids are read before the delete so createProp can restore them later.
            UserDefPropertyInfo info = project.getUserDefPropertyInfo(guiContainer);
            setMonitoredRefs(info.valueMonitoredId,
                    info.statusMonitoredId);
            project.deleteContainer(guiContainer, true);	// deleteProperty
        }
        catch (OperationFailedException e) {
            throw new CannotUndoException();
        }
    }

    protected void createProp()
    throws CannotRedoException {
        try {
            // gc keeps the old id so the event can carry both old and new values.
            int gc = guiContainer;
            guiContainer = project.createPropertyWhileUndo(parentGuiContainer,
                    psmName,
                    propertyName,
                    valueMonitoredId,
                    statusMonitoredId);
            firePropertyChange(this, "ModifiableUndoAction.GuiContainer", gc, guiContainer);
        }
        catch (OperationFailedException e) {
            throw new CannotRedoException();
        }
    }


    public void setMonitoredRefs(long value, long status) {
        valueMonitoredId = value;
        statusMonitoredId = status;
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {

        if (event.getPropertyName().equals("ModifiableUndoAction.GuiContainer")) {
            int oc = (Integer)event.getOldValue();
            int nc = (Integer)event.getNewValue();
            if (oc == guiContainer) {
                guiContainer = nc;
            }
        }
    }

}
