package com.renvaza.common.components.beans;

import java.awt.Component;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the user pick a file or folder, on this machine or elsewhere, depending on the subclass.
 * The settings are read when the chooser opens.
 */
public abstract class FileChooser {

    /** What the chooser is opened for. */
    public enum OpenMode {
        Open, Save, SelectDir
    }

    protected String title;
    protected String startDir;
    protected boolean showOnlyFolders;
    protected FileFilter fileFilter;

    /**
     * Opens the chooser.
     *
     * @param parent             the component the dialog belongs to
     * @param mode               open, save or select a folder
     * @param acceptedExtensions the file extensions shown
     * @return the chosen path, or null when the user cancelled
     */
    public abstract String openFileChooser(Component parent, OpenMode mode, String[] acceptedExtensions);

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDir(String startDir) {
        this.startDir = startDir;
    }

    public void setShowOnlyFolders(boolean showOnlyFolders) {
        this.showOnlyFolders = showOnlyFolders;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }
}
