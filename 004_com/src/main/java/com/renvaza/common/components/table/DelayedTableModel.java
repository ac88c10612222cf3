package com.renvaza.common.components.table;

import javax.swing.table.TableModel;

/**
 * A table model whose getValueAt throws DataUnavailableException for data that takes long to get;
 * the LazyTableModel then fetches it with getValueAtDelayed on another thread.
 */
public interface DelayedTableModel extends TableModel
{
    /**
     * Gets the data of a cell whose getValueAt threw DataUnavailableException; may take long.
     *
     * @param rowObject the object the exception carried
     */
    Object getValueAtDelayed(int row, int column, Object rowObject);
}
