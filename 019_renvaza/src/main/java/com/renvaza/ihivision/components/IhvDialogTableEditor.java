package com.renvaza.ihivision.components;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;

/**
 * Generic wrapper around a table component with some common functionality.
 *
 * @param <T_ROW> type of one row entry
 */
public class IhvDialogTableEditor<T_ROW> extends DialogTableEditor<T_ROW> {
}
