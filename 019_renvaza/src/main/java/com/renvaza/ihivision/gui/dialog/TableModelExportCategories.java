/*
 * Backs a three-column table of export categories: a translated label, an export check box and
 * translated properties. Rows come from a list supplied through setData, and the table stays empty
 * until then. Ticking the check box writes straight into the CategoryInfo object, but only while
 * the edit-mode sender reports edit mode; getCategoryUpdates then turns the current list into one
 * name-and-flag update per category.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelExportCategories extends AbstractTableModel {
    /**
     * Package-visible so other classes in the dialog package can address the columns by index.
     */
    static final int COL_CATEGORY = 0;

    static final int COL_EXPORT_ENABLED = 1;

    static final int COL_PROPERTIES = 2;

    private static final int COL_LAST = COL_PROPERTIES;

    private final int lastColumn = COL_LAST;

    /**
     * Null until setData; getRowCount and setValueAt check for that.
     */
    private List<CategoryInfo> data;

    private final EditModeInfoSender editModeSender;

    /**
     * The sender is asked on every edit, so edit mode is judged at the moment of the change, not
     * at construction.
     */
    public TableModelExportCategories(final EditModeInfoSender editModeSender) {
        this.editModeSender = editModeSender;
    }

    @Override
    public int getColumnCount() {
        return lastColumn + 1;
    }

    @Override
    public int getRowCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public String getColumnName(final int col) {
        final Translator tl = Translator.instance();

        switch (col) {
            case COL_CATEGORY:
                return tl.getTranslation("CATEGORY");
            case COL_EXPORT_ENABLED:
                return tl.getTranslation("EXPORT");
            case COL_PROPERTIES:
                return tl.getTranslation("PROPERTIES");
            default:
                return "";
        }
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        final CategoryInfo category = data.get(row);
        switch (col) {
            case COL_CATEGORY:
                return Translator.instance().getTranslation(category.label);
            case COL_EXPORT_ENABLED:
                return category.exportEnabled;
            case COL_PROPERTIES:
                return Translator.instance().getTranslation(category.properties);
            default:
                return "";
        }
    }

    @Override
    public void setValueAt(final Object object, final int row, final int column) {
        // Outside edit mode the new value is dropped and the cell keeps showing the stored flag.
        if ((data == null) || !editModeSender.getCurrentCBData().editMode) {
            return;
        }

        final CategoryInfo category = data.get(row);

        // A null entry in the list is skipped.
        if (category == null) {
            return;
        }

        switch (column) {
            case COL_EXPORT_ENABLED:
                // Only the export flag is written, matching the single editable column.
                category.exportEnabled = (Boolean) object;
                break;
        }
    }

    public void setData(final List<CategoryInfo> list) {
        data = list;
        // Tells the table that any row or value may have changed, so it re-reads the row count and
        // all cells.
        fireTableDataChanged();
    }

    /**
     * Keys each update by the category name, not the translated label; requires setData to have
     * supplied a list first.
     */
    List<CategoryUpdate> getCategoryUpdates() {
        final List<CategoryUpdate> result = new ArrayList<>();

        data.forEach(category -> result.add(new CategoryUpdate(category.name, category.exportEnabled)));

        return result;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case COL_CATEGORY:
                return String.class;
            case COL_EXPORT_ENABLED:
                return Boolean.class;
            case COL_PROPERTIES:
                return String.class;
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Only the export check box is editable; label and properties cells are read-only.
        return column == COL_EXPORT_ENABLED;
    }
}
