package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.mib.ObjectType;

import java.util.HashMap;

import javax.swing.table.TableModel;

/**
 * This class implements the interface {@link CellEnabledModel} by evaluating
 * the WRITEABLE property of a {@link ObjectType MIB object} and offering a
 * list of exceptions, referenced by their respective MtElement ID. The
 * method setWriteable(String, boolean) sets the enabled state of IDs this model
 * should return explicitly.
 *
 * <br><br><b>Dependencies</b>: class ObjectType
 *
 */
public class MtCellEnabledModel implements CellEnabledModel {

    /**
     * A map that contains all MtElement IDs that do not follow the
     * preferences of the writeable property.
     */
    private HashMap<String, Boolean> writeableMap = new HashMap<String, Boolean>();

    /**
     * Creates a MtCellEnabledModel that mainly uses the WRITEABLE property of
     * MIB objects to produce cells that are editable if the agent allows it.
     * But as exceptions from this rule are always possible, the method
     * setWriteable(String name, boolean writeable) provides an opportunity to
     * change it.
     *
     * @param name the MtElement ID
     * @param writeable True creates editable cells.
     */
    public MtCellEnabledModel(String name, boolean writeable) {
        // Starts with one explicit entry for the given ID.
        setWriteable(name, writeable);
    }

    public MtCellEnabledModel() {
    }

    /**
     * Determines if the Cell should be editable. First, it checks if return
     * value has been set. If not, the WRITEABLE property of the ObjectType pertinent
     * to the column is read and returned. If this fails, the method
     * isCellEditableForNonAttribute(model, row, column) is called.
     *
     * @param model the table model, must be a {@link MtTableModel}
     * @param row the row
     * @param column the column
     * @return whether the cell is editable
     */
    @Override
    public Boolean isCellEditable(TableModel model, int row, int column) {
        // The cast requires an MtTableModel, and column is used directly as the model column.
        Boolean ret = null;
        MtTableModel mtTableModel = (MtTableModel) model;
        MtTableModel.MtElement element = mtTableModel.getMtElement(column);
        String id = null;

        // Without an element only the overridable hook decides. Its boolean is never null, so the
        // later steps are skipped.
        if (element == null) {
            ret = isCellEditableForNonAttribute(model, row, column);
        } else {
            id = element.getID();
        }

        // An explicit entry wins over the attribute's WRITEABLE property.
        if (id != null && writeableMap.containsKey(id)) {
            ret = writeableMap.get(id);
        }

        if (ret == null) {
            ObjectType attr = mtTableModel.getAttribute(column);
            if (attr != null) {
                ret = attr.isWriteable();
            }
        }

        // The hook is reached only when there is no entry and no attribute. Its default is false,
        // so such cells stay read-only.
        if (ret == null) {
            ret = isCellEditableForNonAttribute(model, row, column);
        }

        return ret;
    }

    /**
     * Called for columns without MtElement, or if neither an explicit entry
     * nor an attribute decides. If not overwritten, it returns false.
     *
     * @param model the table model
     * @param row the row
     * @param column the column
     * @return whether the cell is editable
     */
    protected boolean isCellEditableForNonAttribute(TableModel model, int row, int column) {
        return false;
    }

    /**
     * Sets the explicit writeable state of the MtElement with the given ID.
     *
     * @param id the MtElement ID
     * @param enabled true = editable
     */
    public final void setWriteable(String id, boolean enabled) throws IllegalArgumentException {
        // A new value replaces an earlier one for the same ID. Entries last until
        // writeableMapClear. A null ID is stored but never matched, because isCellEditable skips
        // null IDs.
        writeableMap.put(id, enabled);
    }

    /**
     * Removes all exceptions from the regular WRITEABLE behaviour.
     */
    public void writeableMapClear() {
        writeableMap.clear();
    }
}
