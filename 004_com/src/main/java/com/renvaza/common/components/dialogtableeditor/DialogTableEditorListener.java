package com.renvaza.common.components.dialogtableeditor;

/**
 * Told by the DialogTableEditor about the changes of its rows.
 */
public interface DialogTableEditorListener<T_ROW> {

    /** The entry editor was created, before its dialog shows. */
    void editorOpened(DialogTableEntryEditor<T_ROW> editor);

    void tableRowAdded(T_ROW row);

    void tableRowModified(T_ROW row);

    void tableRowRemoved(T_ROW row);

    /** Any change of the rows. */
    void dataModified();
}
