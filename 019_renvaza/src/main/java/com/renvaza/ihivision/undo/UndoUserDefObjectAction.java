/*
 * Shared base for undo edits that delete and re-create a user-defined property object, named by
 * psmName and propertyName, under the parent container. deleteProp stores the object's value and
 * status monitored ids, then deletes it. createProp re-creates the object with those ids and
 * receives a new container id. It then fires a change event so that each registered edit holding
 * the old id adopts the new one.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoUserDefObjectAction extends UndoAction {

	protected String psmName = "";
	protected String propertyName = "";
	/**
	 * These stay -1 until deleteProp or setMonitoredRefs sets them.
	 */
	private long valueMonitoredId = -1;
	private long statusMonitoredId = -1;
	
	
	public UndoUserDefObjectAction(RemoteProject project, int guiContainer, int parentGuiContainer, String psmName, String propertyName) {
		super(project, guiContainer, parentGuiContainer);
		this.psmName = psmName;
		this.propertyName = propertyName;
		debug("new");
	}

	protected void deleteProp() throws CannotUndoException {
		try {
			//store the monitored item ids so a later re-creation can restore them
			UserDefPropertyInfo udpti = project.getUserDefPropertyInfo(guiContainer);
			setMonitoredRefs(udpti.valueMonitoredId, udpti.statusMonitoredId);
			// Deletion comes second so the ids are read while the container still exists.
			project.deleteContainer(guiContainer, true);
		} catch (OperationFailedException e) {
			throw new CannotUndoException();
		}
	}

	protected void createProp() throws CannotRedoException {
		try {
			int oldGc = guiContainer;
			// The re-created object gets a new id from the project, and oldGc keeps the previous
			// one for the event. Example: with old id 12 and new id 40, the event carries 12 to
			// 40, and every edit holding 12 switches to 40.
			guiContainer = project.createPropertyWhileUndo(parentGuiContainer, psmName, propertyName, valueMonitoredId, statusMonitoredId);
			// notify listeners that the guiContainer
			// has been replaced by the new object
			firePropertyChange(this, ModifiableUndoAction.PROPERTY_GUICONTAINER, oldGc, guiContainer);
		} catch (OperationFailedException e) {
			throw new CannotRedoException();
		}
	}

	public void setMonitoredRefs(long valueMonitoredId, long statusMonitoredId) {
		this.valueMonitoredId = valueMonitoredId;
		this.statusMonitoredId = statusMonitoredId;
	}
	
	// listen for changed guiContainer
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ModifiableUndoAction.PROPERTY_GUICONTAINER)) {
			int oldGc = ((Integer) evt.getOldValue()).intValue();
			int newGc = ((Integer) evt.getNewValue()).intValue();
			// The id is replaced only when the event's old id matches this edit's container.
			if (oldGc == guiContainer) {
				guiContainer = newGc;
			}
		}
	}
	
}
