package com.renvaza.deviceMgmt.dialog;

/**
 * The texts of the device dialogs; the same as {@link com.renvaza.deviceMgmt.utils.Utilities}.
 */
public class Utilities extends com.renvaza.deviceMgmt.utils.Utilities {
}
