/*
 * Swing table model listing property types from UserDefPropertyTypeInfo entries in eight columns.
 * Through EditabilityInfoProvider it also tells a table editor which rows may be edited, deleted
 * or cloned. The list given to the constructor is kept by reference and read on every call, so row
 * count and cells follow whatever that list holds. Cells are computed on demand in getValueAt, and
 * labels and type names are translated except where noted.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelUserDefPropertyType extends AbstractTableModel implements EditabilityInfoProvider {

	/**
	 * Column indices 0 to 7; COL_LAST is one past the last.
	 */
	public static final int COL_NAME = 0;
	public static final int COL_LABEL = 1;
	public static final int COL_PARENT_PROPERTY_TYPE = 2;
	public static final int COL_PROPERTY_TYPE = 3;
	public static final int COL_MIB_VARIABLE = 4;
	public static final int COL_INSTANCE = 5;
	public static final int COL_PSM = 6;
	public static final int COL_USED = 7;
	public static final int COL_LAST = 8;

	private List list = new Vector();
	/**
	 * Static, so one Translator reference is shared by all instances.
	 */
	private static Translator translator = Translator.instance();


	/**
	 * Create a new user defined property type table model.
	 * @param list
	 */
	public TableModelUserDefPropertyType(List list) {
		this.list = list;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Matches COL_LAST: eight columns, indices 0 to 7.
		return 8;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		switch (column) {
			case COL_NAME:
				return translator.getTranslation("NAME"); //$NON-NLS-1$
			case COL_LABEL:
				return translator.getTranslation("LABEL"); //$NON-NLS-1$
			case COL_PARENT_PROPERTY_TYPE:
				return translator.getTranslation("PARENT_PROPERTY"); //$NON-NLS-1$
			case COL_PROPERTY_TYPE:
				return translator.getTranslation("PROPERTY_TYPE"); //$NON-NLS-1$
			case COL_MIB_VARIABLE:
				return translator.getTranslation("MIB_VARIABLE_OID"); //$NON-NLS-1$
			case COL_INSTANCE:
				return translator.getTranslation("INSTANCE"); //$NON-NLS-1$
			case COL_PSM:
				return translator.getTranslation("PSM"); //$NON-NLS-1$
			case COL_USED:
				return translator.getTranslation("NUMBER_USED"); //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		switch (column) {
			case COL_USED:
				// Declaring Integer lets a JTable use its number renderer for the usage count
				// instead of plain text.
				return Integer.class;
			default:
				return String.class;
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
	 */
	public Object getValueAt(int row, int column) {
		if (list == null)
			return ""; //$NON-NLS-1$
		UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);
		if (entry == null)
			return null;
		switch (column) {
			case COL_NAME:
				return entry.name;
			case COL_LABEL:
				// Labels of user-defined types are shown as entered; labels of other types are
				// treated as translation keys.
				return entry.isUserdefined ? entry.label : translator.getTranslation(entry.label);
			case COL_PARENT_PROPERTY_TYPE:
				return translator.getTranslation(entry.parentPropertyType);
			case COL_PROPERTY_TYPE:
				return translator.getTranslation(getPropertyTypeName(entry.propertyType));
			case COL_MIB_VARIABLE:
				return entry.mibVariable;
			case COL_INSTANCE:
				return entry.instance;
			case COL_PSM:
				return entry.psm;
			case COL_USED:
				// Boxed to match the Integer class declared for this column.
				return new Integer(entry.numberUsed);
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Removes every occurrence of the prefix UserEntered_ before translation, e.g.
	 * UserEntered_Counter becomes Counter; names without the prefix pass through unchanged.
	 */
	private String getPropertyTypeName(String name) {
		return name.replace("UserEntered_", ""); //$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * @see com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider#isRowEditable(int)
	 */
	public boolean isRowEditable(int row) {
		UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);
		// Only user-defined types without a status configuration can be edited.
		return entry.isUserdefined && !entry.hasStatusConfig;
	}

	/**
	 * Check if the table entry in the given row is deletable.
	 * @see com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider#isRowDeletable(int)
	 * @param row
	 * @return
	 */
	public boolean isRowDeletable(int row) {
		UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);
		// Deleting is allowed only for user-defined types that no entry uses, i.e. numberUsed is
		// 0.
		return entry.isUserdefined && entry.numberUsed == 0;
	}

	/**
	 * Check if the table entry in the given row is clonable.
	 * Always returns <code>TRUE</code>.
	 * @see com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider#isRowClonable(int)
	 * @param row
	 * @return
	 */
	public boolean isRowClonable(int row) {
		// Every row, built-in or user-defined, may be cloned.
		return true;
	}
}
