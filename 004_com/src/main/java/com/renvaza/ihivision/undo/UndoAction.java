package com.renvaza.ihivision.undo;

import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base for edits on one gui container of a remote project. A value of -1 means no container or no
 * known parent.
 */
public abstract class UndoAction
extends	AbstractUndoableEdit
implements ModifiableUndoAction {

    protected RemoteProject project = null;
    protected int parentGuiContainer = -1;
    protected int guiContainer = -1;

    private ExtendedUndoManager undoManager;

    public UndoAction(RemoteProject project, int guiContainer) {
        // The parent is -1 at first and is looked up only for a real container, so
        // getParentGuiContainer is never asked about -1.
        this(project, guiContainer, -1);
        if (guiContainer != -1)
            this.parentGuiContainer = project.getParentGuiContainer(guiContainer);
    }

    public UndoAction(RemoteProject project, int guiContainer, int parentGuiContainer) {
        this.project = project;
        this.guiContainer = guiContainer;
        this.parentGuiContainer = parentGuiContainer;
    }

    /**
     * ModifiableUndoAction is the interface implemented
     * in order to enable a set of Actions here.
     */
    @Override
    public void setUndoManager(ExtendedUndoManager undoManager) {
        this.undoManager = undoManager;
    }


    /**
     * Get a string for debugging
     */
    public String toString() {

        // Any failure, including a remote call error, yields "Exception", so toString never
        // throws.
        try {
            String label = this.getPresentationName();
            // Falls back from the gui label to the model label to the IP address whenever the
            // previous one is empty. Without a project or container the raw id is shown, e.g.
            // "Move [-1]".
            if ((project != null) && (guiContainer != -1)) {
                String tag = project.getGuiComponentLabel(guiContainer);
                if (tag.length() == 0) {
                    tag = project.getModelComponentLabel(guiContainer);
                    if (tag.length() == 0) {
                        tag = project.getIpAddr(guiContainer);
                    }
                }
                label += " (" + tag + ")";
            }
            else {
                label += " [" + guiContainer + "]";
            }

            return label;

        } catch (Throwable e) {
            return "Exception";
        }
    }

    /**
     * make sure that this object is removed from the
     * property change listener list of the ExtendedUndoManager
     */
    public void die() {
        super.die();
        // undoManager is set by ExtendedUndoManager.addEdit, so the edit must have been added
        // there before it dies.
        undoManager.removeEdit(this);
        debug("die");
    }

    /**
     * Debug hook, does nothing
     * @param op
     */
    public void debug(String op) {
    }

    /**
     * Does nothing by default
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
    }

    /**
     * Fire a property change event on the extended undo manager
     * @param uedit	- the source of the event
     * @param propertyName - the property name for the event
     * @param oldValue
     * @param newValue
     */
    protected void
    firePropertyChange(UndoAction uedit, String propertyName, Object oldValue, Object newValue)
    {
        // As in die(), the edit must already belong to an ExtendedUndoManager.
        undoManager.firePropertyChange(uedit, propertyName, oldValue, newValue);
    }

}
