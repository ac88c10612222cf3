package com.renvaza.common.components.dialogtableeditor;

import com.renvaza.common.utils.DialogContext;

import java.util.List;

/**
 * The panel that the DialogTableEditor opens in a dialog to edit one row of its table.
 */
public interface DialogTableEntryEditor<T_ROW> {

    void setDialogContext(DialogContext dialogContext);

    /**
     * @param rows     all rows of the table; the editor adds a new row to it on OK
     * @param row      the row to edit
     * @param rowClass null to edit the row itself, else the class of which a copy of the row is
     *                 made and edited
     * @param caller   the object that set up the table editor
     */
    void setData(List<T_ROW> rows, T_ROW row, Class<T_ROW> rowClass, Object caller);
}
