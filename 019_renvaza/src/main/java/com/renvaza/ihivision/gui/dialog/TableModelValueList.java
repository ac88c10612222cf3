/*
 * Single-column Swing table model whose rows are the items of a StringList filled from the string
 * given to the constructor; each cell shows its item translated.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.translation.Translator;

import javax.swing.table.AbstractTableModel;

public class TableModelValueList extends AbstractTableModel {

	private static final int COL_VALUE = 0;
	/**
	 * The last column index equals the first, so getColumnCount returns 0 + 1 = 1.
	 */
	private static final int COL_LAST = COL_VALUE;

	private StringList list;
	private int lastColumn = COL_LAST;

	public TableModelValueList(String list) {
		super();
		this.list = new StringList();
		// How the string is split into rows is left to StringList.setFromString.
		this.list.setFromString(list);
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return lastColumn + 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		return String.class;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		Translator tl = Translator.instance();
		switch (column) {
			case COL_VALUE:
				return tl.getTranslation("VALUE"); //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return list.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 *
	 */
	public Object getValueAt(int row, int column) {

		String value = list.get(row);

		switch (column) {
			case COL_VALUE:
				// Each stored item is used as a translation key.
				return Translator.instance().getTranslation(value);
			default:
				return ""; //$NON-NLS-1$
		}
	}

}
