package com.renvaza.common.components.table;

/**
 * Thrown by a DelayedTableModel's getValueAt when the cell's data is not at hand yet. It may carry
 * the row object that getValueAtDelayed needs to fetch the data.
 */
public class DataUnavailableException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final Object rowObject;

    public DataUnavailableException()
    {
        this(null);
    }

    public DataUnavailableException(Object rowObject)
    {
        this.rowObject = rowObject;
    }

    public Object getRowObject()
    {
        return rowObject;
    }
}
