package com.renvaza.ihivision.model;

/**
 * What the boot has to do about a restore, as found in the restore folder.
 */
public enum RestoreAction {
    /** No restore is pending. */
    NoAction,
    /** A restore was prepared and is to be performed. */
    Restore,
    /** A restore was performed and its folder is to be cleared. */
    ClearRestore
}
