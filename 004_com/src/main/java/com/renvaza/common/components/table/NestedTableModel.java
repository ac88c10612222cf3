package com.renvaza.common.components.table;

import javax.swing.table.TableModel;

/**
 * A table model that wraps another one.
 */
public interface NestedTableModel extends TableModel
{
    /** The innermost wrapped model. */
    TableModel getRealModel();
}
