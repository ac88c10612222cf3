package com.renvaza.deviceMgmt.basedialog;

/**
 * How a table creates new entries.
 */
public enum EntryMode {
    /** The entry model chooses the index itself. */
    DIRECT,
    /** The user enters the index of the new entry in a dialog. */
    DIALOG
}
