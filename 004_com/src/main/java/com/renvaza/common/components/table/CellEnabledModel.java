/*
 * Decides per cell whether it is editable from rules of the form: a cell in the destination column
 * is editable when the same row's value in the source column equals one of the listed values.
 * Rules are checked in the order added, and isCellEditable answers from the first rule for the
 * column, returning null when none applies so the caller can use its own default.
 */
package com.renvaza.common.components.table;

import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class CellEnabledModel
{
    public static class Condition
    {
        int sourceColumn;
        Object[] sourceValues;
        int destinationColumn;

        public Condition(int sourceColumn, Object[] sourceValues, int destinationColumn)
        {
            this.sourceColumn = sourceColumn;
            this.sourceValues = sourceValues;
            this.destinationColumn = destinationColumn;
        }

        public int getDestinationColumn()
        {
            return destinationColumn;
        }

        public int getSourceColumn()
        {
            return sourceColumn;
        }

        public boolean containsValue(Object value)
        {
            for (int i = 0; i < sourceValues.length; i++)
            {
                // Uses each listed value's equals, so the listed values must not be null.
                if (sourceValues[i].equals(value))
                {
                    return true;
                }
            }
            return false;
        }

        private boolean evaluate(TableModel model, int row)
        {
            return containsValue(model.getValueAt(row, sourceColumn));
        }
    }

    private List conditionList = new Vector();

    public void addCondition(Condition condition)
    {
        conditionList.add(condition);
    }

    /**
     * @return the result of the first condition for the column, or null if none applies
     */
    public Boolean isCellEditable(TableModel model, int row, int column)
    {
        for (Condition condition : (List<Condition>) conditionList)
        {
            if (condition.getDestinationColumn() == column)
            {
                // Later conditions for the same column are never consulted.
                return condition.evaluate(model, row);
            }
        }
        return null;
    }
    
}
