package com.renvaza.common.components;

/**
 * Data that a panel loads from a source, lets the user change, and writes back: what it allows and
 * the background operations that do the work.
 */
public interface DataModel {

    boolean isReadable();

    boolean isWriteable();

    boolean isDeleteable();

    /** True when the user changed data that is not written yet. */
    boolean isDataModified();

    void load();

    void write();

    void create();

    void remove(int[] selected);
}
