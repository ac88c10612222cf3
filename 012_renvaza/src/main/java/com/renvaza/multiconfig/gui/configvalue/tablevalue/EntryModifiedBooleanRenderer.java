/*
 * Check box renderer for EntryModifiedBoolean cells, drawn in the table's normal or selection
 * colours.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the modified flag of a table entry as a check box; the box of a removed entry is disabled.
 */
public class EntryModifiedBooleanRenderer extends JCheckBox implements TableCellRenderer
{
	public EntryModifiedBooleanRenderer( )
	{
		setHorizontalAlignment( SwingConstants.CENTER );
		setBorderPainted( false );
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column )
	{
		// Any other non-null value type throws ClassCastException; null gives an unticked, enabled
		// box.
		EntryModifiedBoolean entry = (EntryModifiedBoolean) value;
		// Boolean.TRUE.equals makes a null flag count as false.
		setSelected( entry != null && Boolean.TRUE.equals( entry.isModified ) );
		setEnabled( entry == null || !Boolean.TRUE.equals( entry.isRemoved ) );
		// Colours are set on every call because this one component is reused for each cell.
		setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
		setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
		return this;
	}
}
