package com.renvaza.ihivision.undo;

import java.beans.PropertyChangeListener;

/*
 * Notify undoeditable action for guicontainer change coursed by move (undo), 
 */
public interface ModifiableUndoAction extends PropertyChangeListener {

	/**
	 * Property name for guiContainer replacement events; old and new values are Integer ids.
	 */
	public static final String PROPERTY_GUICONTAINER = "ModifiableUndoAction.GuiContainer";

	/*
	 * for fire changes call undomanager,
	 * otherwise we do not get events from ExtendedUndoManager. 
	 */
	public void setUndoManager(ExtendedUndoManager undoManager);
}
