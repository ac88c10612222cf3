package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * <p>
 * Check box cell editor for tables, with the check box centered.
 */
public class CommonValueEditor extends DefaultCellEditor
{
	public CommonValueEditor( )
	{
		super( new JCheckBox() );

		// The box passed to super is the editor component, so this cast always holds.
		JCheckBox checkbox = ( JCheckBox ) getComponent();
		checkbox.setHorizontalAlignment( SwingConstants.CENTER );
	}

}
