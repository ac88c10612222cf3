package com.renvaza.deviceMgmt.basedialog;

/**
 * An element of a dialog, such as a table column or a record field, with its display text.
 */
public interface BaseElementInterface {

    String getText();
}
