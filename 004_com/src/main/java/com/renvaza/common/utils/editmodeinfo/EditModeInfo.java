package com.renvaza.common.utils.editmodeinfo;

/**
 * The edit mode state that the GUI sends to its dialogs: whether editing is allowed, whether that
 * just changed, and whether a switch to run mode is announced.
 */
public class EditModeInfo {

    public final boolean editMode;
    public final boolean editModeChanged;
    public final boolean runModeAnnouncement;

    /** Run mode, unchanged, nothing announced. */
    public EditModeInfo() {
        this(false, false, false);
    }

    public EditModeInfo(boolean editMode, boolean editModeChanged, boolean runModeAnnouncement) {
        this.editMode = editMode;
        this.editModeChanged = editModeChanged;
        this.runModeAnnouncement = runModeAnnouncement;
    }

    @Override
    public String toString() {
        return "EditModeInfo[editMode=" + editMode + ", editModeChanged=" + editModeChanged
                + ", runModeAnnouncement=" + runModeAnnouncement + "]";
    }
}
