/*
 * Lists UserDefPropertyTypeInfo records in an eight-column read-only table and answers per-row
 * questions for the dialog table editor through EditabilityInfoProvider. Most cells show record
 * fields directly. Built-in labels, parent property types and property type names are translated,
 * and the usage count is exposed as an Integer. Whether a row can be edited, deleted or cloned is
 * decided per row from the record's flags and usage count.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for a list of user defined property types
 */
public class TableModelUserDefPropertyType extends AbstractTableModel
                                           implements EditabilityInfoProvider {

	public static final int COL_NAME = 0;
	public static final int COL_LABEL = 1;
	public static final int COL_PARENT_PROPERTY_TYPE = 2;
	public static final int COL_PROPERTY_TYPE = 3;
	public static final int COL_MIB_VARIABLE = 4;
	public static final int COL_INSTANCE = 5;
	public static final int COL_PSM = 6;
	public static final int COL_USED = 7;
	/**
	 * This is the column count, one past COL_USED, not an index.
	 */
	public static final int COL_LAST = 8; // number of columns
	
	private List list = new Vector();
	/**
	 * Static, so all instances share the one Translator obtained when the class is loaded.
	 */
	private static Translator translator = Translator.instance();

	public TableModelUserDefPropertyType(List list) {
		this.list = list;
	}

	public int getColumnCount() {
		return COL_LAST;
	}
	
	public String getColumnName (int column) {

		switch (column) {
			case COL_NAME:
				return translator.getTranslation("NAME");
			case COL_LABEL:
				return translator.getTranslation("LABEL");
			case COL_PARENT_PROPERTY_TYPE:
				return translator.getTranslation("PARENT_PROPERTY");
			case COL_PROPERTY_TYPE:
				return translator.getTranslation("PROPERTY_TYPE");
			case COL_MIB_VARIABLE:
				return translator.getTranslation("MIB_VARIABLE_OID");
			case COL_INSTANCE:
				return translator.getTranslation("INSTANCE");
			case COL_PSM:
				return translator.getTranslation("PSM");
			case COL_USED:
				return translator.getTranslation("NUMBER_USED");
			default:
				return "";
		}
	}

	public Class getColumnClass(int column) {
			
		switch(column) {
		case COL_USED:
			return Integer.class;
		default:
			return String.class;
		}
	}
	
	public int getRowCount() {
		return list.size();
	}
	
	public Object getValueAt (int rowIndex, int columnIndex) {

		if (list == null)
			return "";
		UserDefPropertyTypeInfo info = (UserDefPropertyTypeInfo)list.get(rowIndex);
		if (info == null) return null;

		switch (columnIndex) {
			case COL_NAME:
				return info.name;
			case COL_LABEL:
				// Labels of user-defined types are shown as entered; built-in labels are treated
				// as translation keys.
				return info.isUserdefined ? info.label : translator.getTranslation(info.label);
			case COL_PARENT_PROPERTY_TYPE:
				return translator.getTranslation(info.parentPropertyType);
			case COL_PROPERTY_TYPE:
				return translator.getTranslation(getPropertyTypeName(info.propertyType));
			case COL_MIB_VARIABLE:
				return info.mibVariable;
			case COL_INSTANCE:
				return info.instance;
			case COL_PSM:
				return info.psm;
			case COL_USED:
				return new Integer(info.numberUsed);
			default:
				return "";
		}
	}

	private String getPropertyTypeName(String propertyType) {
		// Every occurrence of the prefix is removed before translation; for example,
		// "UserEntered_Counter" becomes "Counter".
		return propertyType.replace("UserEntered_", "");
	}
	
	public boolean isRowEditable(int row){
		UserDefPropertyTypeInfo info = (UserDefPropertyTypeInfo)list.get(row);
		// A row can be edited only if the type is user-defined and has no status configuration
		// attached.
		return info.isUserdefined && !info.hasStatusConfig;
	}
	
	public boolean isRowDeletable(int row) {
		UserDefPropertyTypeInfo info = (UserDefPropertyTypeInfo)list.get(row);
		// Deletion needs a user-defined type that nothing uses yet; a numberUsed of 2, or any
		// other non-zero count, blocks it.
		return info.isUserdefined && info.numberUsed == 0;		
	}
	
	public boolean isRowClonable(int row){
		// Cloning is allowed for every row, built-in ones included.
		return true;
	}
}
