/*
 * Base class for this project's undoable edits. Each edit holds a remote project handle, the
 * numeric id of the gui container it acts on and that container's parent, where -1 means none.
 * ExtendedUndoManager.addEdit injects itself through setUndoManager. After that,
 * firePropertyChange routes events through the manager to every registered edit, and die
 * unregisters the edit. Subclasses implement undo and redo against the project and may override
 * propertyChange to follow a container whose id has changed.
 */
package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoAction extends AbstractUndoableEdit implements ModifiableUndoAction {

	protected RemoteProject project = null;
	protected int parentGuiContainer = -1;
	protected int guiContainer = -1;
	private ExtendedUndoManager undoManager;
	
	public UndoAction(RemoteProject project, int guiContainer, int parentGuiContainer) {		
		this.project = project;
		this.guiContainer = guiContainer;
		this.parentGuiContainer = parentGuiContainer;
	}

	//-----------------------------------------------------------------------------------------------------------------
	
	public UndoAction(RemoteProject project, int guiContainer) {
		// The parent is looked up only for a real container; with -1 it stays -1 as set by the
		// three-argument constructor.
		this(project, guiContainer, -1);
		
		if (guiContainer != -1) {
			parentGuiContainer = project.getParentGuiContainer(guiContainer);
		}
	}
	
	// implementation of ModifiableUndoAction interface
	public void setUndoManager( ExtendedUndoManager undoManager) {
		// Set by ExtendedUndoManager.addEdit; die and firePropertyChange depend on it having been
		// set.
		this.undoManager = undoManager;
	}
	
	// presentation name followed by the label of the guiContainer
	public String toString(){
		try{
			// Label lookup falls back from the gui label to the model label to the IP address,
			// each tried only if the previous one is empty. For example, an empty gui label and
			// model label "Pump" give "Move (Pump)". Without a project, or with container -1, the
			// raw id is shown, as in "Move [-1]".
			String ret = getPresentationName();	
	
			if( project != null && guiContainer != -1 ) {
				String id = project.getGuiComponentLabel(guiContainer);
				if( id.length() == 0 ) {
					id = project.getModelComponentLabel(guiContainer);
					if( id.length() == 0 ) {
						id = project.getIpAddr(guiContainer);
					}
				}			
				ret += " (" + id + ")";
			} else {
				ret += " [" + guiContainer + "]";
			}
			return ret;
		} catch(Throwable t){
			// Any Throwable from the remote calls is turned into this fixed text.
			return "Exception";
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	
	// override die from AbstractUndoableEdit
	@Override
	public void die() {
		super.die();
		// Removing the edit from the manager's listener set stops later container events from
		// reaching it.
		undoManager.removeEdit(this);
		debug("die");
	}

	//-----------------------------------------------------------------------------------------------------------------
	
	public void debug(String message) {
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	
	/*
	 * Dummy implementation as listener for guiContainer changes, 
	 * overridden by subclasses that track their guiContainer
	 */
	public void propertyChange(PropertyChangeEvent evt) { }
	
	protected void firePropertyChange(UndoAction sender, String propertyName, Object oldValue, Object newValue) {
		// Every edit registered with the same manager receives the event, including the sender.
		undoManager.firePropertyChange(sender, propertyName, oldValue, newValue);
	}
	
}
