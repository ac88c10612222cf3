/*
 * Table cell renderer for CommonValue cells; any other value is shown as plain text without an
 * icon.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.multiconfig.model.CommonValue;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell whose value differs between the objects: no text, only the not-equal icon.
 */
public class CommonValueRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column )
	{
		boolean notEqual = value instanceof CommonValue && !( (CommonValue) value ).isEqual;
		// For example, an equal CommonValue shows its varValue, an unequal one shows empty text,
		// and a plain String shows itself.
		Object text = value instanceof CommonValue ? ( notEqual ? "" : ( (CommonValue) value ).varValue ) : value;
		super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
		// The icon is cleared for every other cell because one renderer component is reused for
		// all cells.
		setIcon( notEqual ? TableValueUniteEqualsTableView.isNotEqualImage : null );
		return this;
	}
}
