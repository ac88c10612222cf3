package com.renvaza.tools.psm.gui;

import com.renvaza.tools.psm.model.ErrorsWarnings;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Panel Operations interface.<br> A panel is expected to implements this interface to support load, save, validate and
 * reset operations.
 */
public interface PSMPanelOperations {

    /**
     * Loads the panel data from the current project.
     *
     * @return the loaded panel.
     */
    public PSMPanelOperations load() throws IOException;

    /**
     * Fills all the data from this panel into the received properties.
     *
     * @param prop the properties object that will be saved.
     */
    public void save(Properties prop);

    /**
     * Validates all the panels data.
     *
     * @return a list with the warnings and errors found. If it is empty, no problem was encountered.
     */
    public List<ErrorsWarnings> validateInputData();

    /**
     * Resets panel data.
     */
    public void resetPanelData();

    /**
     * Checks whether a panel data was modified or not (relatively to what was presented at first time).
     *
     * @return true if a modification ocurred;
     */
    public boolean dataModificationOccured();

    /**
     * Initializes a panel undo manager.
     */
    public void initUndoManager();

    /**
     * Returns the help tag of this panel.
     *
     * @return the help tag.
     */
    public abstract String getHelpTag();

    /**
     * Ensures that editing on the component is stopped.
     */
    void stopEditing();
}
