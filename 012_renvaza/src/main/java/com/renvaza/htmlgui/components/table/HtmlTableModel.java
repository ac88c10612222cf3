package com.renvaza.htmlgui.components.table;

import javax.swing.table.AbstractTableModel;

/**
 *	This is the base class for useable TableModels.
 *	It extends javax.swing.table.AbstractTableModel to provide the normal Java data model.
 */
public abstract class HtmlTableModel extends AbstractTableModel
{
	/**
	 *	This is a method which detailed information if needed at a given point of time
	 */
	public abstract void prepare();

	/**
	 *	Returns the unique row key for the given row.
	 *	
	 *	@param rowIndex index of row in the model
	 *	@return key of the row with the given index
	 */
	public abstract String getRowKey(int rowIndex);

	/**
	 *	This sets the specified value for a cell. The default implementation does nothing.
	 *	
	 *	@param value a value supported by the given column type of this model
	 *	@param rowIndex index of row in the model
	 *	@param columnIndex index of column in the model
	 */
	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		// You should not use me in a HtmlTableModel!
	}

	/**
	 *	This sets the specified value for a cell. The default implementation does nothing.
	 *	
	 *	@param value a value supported by the given column type of this model
	 *	@param rowIndex index of row in the model
	 *	@param columnIndex index of column in the model
	 *	@param rowKey row key which identifies the desired row
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex, String rowKey)
	{
	}
}
