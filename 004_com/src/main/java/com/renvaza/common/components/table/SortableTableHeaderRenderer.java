package com.renvaza.common.components.table;

import com.renvaza.common.utils.ArrowIcons;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer of a JSortableTable: the column name with an arrow up (ascending) or down
 * (descending) for a sorted column, and with multiple sorting the column's sort priority.
 */
public class SortableTableHeaderRenderer extends DefaultTableCellRenderer
{
    private static final ImageIcon ASCENDING = new ImageIcon(ArrowIcons.getUpArrow());
    private static final ImageIcon DESCENDING = new ImageIcon(ArrowIcons.getDownArrow());

    private final boolean showSortPriority;

    public SortableTableHeaderRenderer()
    {
        this(true);
    }

    /**
     * @param showSortPriority whether a sorted column's sort priority follows its name
     */
    public SortableTableHeaderRenderer(boolean showSortPriority)
    {
        this.showSortPriority = showSortPriority;
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        String text = value == null ? "" : value.toString();
        setIcon(null);
        if (table != null)
        {
            JTableHeader header = table.getTableHeader();
            if (header != null)
            {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
            if (table instanceof JSortableTable)
            {
                JSortableTable sortable = (JSortableTable) table;
                int modelColumn = table.convertColumnIndexToModel(column);
                Boolean ascending = sortable.isAscendingSort(modelColumn);
                if (ascending != null)
                {
                    setIcon(ascending.booleanValue() ? ASCENDING : DESCENDING);
                    int priority = sortable.getSortPriority(modelColumn);
                    if (showSortPriority && priority > 0)
                    {
                        text = text + " (" + priority + ")";
                    }
                }
            }
        }
        setText(text);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
