package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Check box cell editor for the modified flag of a table entry; the edited value is a Boolean.
 */
public class EntryModifiedBooleanEditor extends DefaultCellEditor
{
	public EntryModifiedBooleanEditor( )
	{
		super( new JCheckBox() );
		( ( JCheckBox ) getComponent() ).setHorizontalAlignment( SwingConstants.CENTER );
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		Object flag = value instanceof EntryModifiedBoolean ? ( (EntryModifiedBoolean) value ).isModified : value;
		return super.getTableCellEditorComponent( table, flag, isSelected, row, column );
	}
}
