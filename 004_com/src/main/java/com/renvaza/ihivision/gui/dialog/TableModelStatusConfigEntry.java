/*
 * Edits an array of StatusConfigEntry objects as a three-column table of operator, reference value
 * and status, writing edits straight into the entries. setStatusConfig must be called before any
 * rows appear; until then, or after it is passed null, the table is empty. Operator and status are
 * exposed as Integer values. The status column is always editable, while the operator column is
 * editable only when the stringList flag was set.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for a StatusConfigEntry(array).
 */
public class TableModelStatusConfigEntry extends AbstractTableModel {

	private StatusConfigEntry[] statusConfig = null;
	private boolean stringList = false;


	public void setStatusConfig(StatusConfigEntry[] statusConfig, boolean stringList) {
		this.statusConfig  = statusConfig;
		this.stringList  = stringList;
	}


	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int column){
		switch(column){
			case 0:
				return Translator.instance().getTranslation("OPERATOR");

			case 1:
				return Translator.instance().getTranslation("VALUE");

			case 2:
				return Translator.instance().getTranslation("STATUS");
		}
		return "";
	}

	public Class getColumnClass(int column){
		switch(column){
			case 0:
			case 2:
				return Integer.class;

			default:
				return String.class;
		}
	}

	public int getRowCount() {
		return statusConfig == null ? 0 : statusConfig.length;
	}

	public Object getValueAt(int row, int column){

		if(statusConfig == null) return "";

		StatusConfigEntry entry = statusConfig[row]; 
		
		if(entry == null) return "";

		switch(column){
			case 0:
				return new Integer(entry.op);

			case 1:
				// Operators 7 and 8 show the raw reference value, with the literal OTHER_VALUE
				// replaced by its translation; every other operator shows the translated reference
				// value label.
				if(!(entry.op == 7 || entry.op == 8)) 
					return Translator.instance().getTranslation(entry.refValueLabel);
				
				else {
					if(entry.refValue.equals("OTHER_VALUE"))
						return Translator.instance().getTranslation("${OTHER_VALUE}");
					else
						return entry.refValue;
				}
					
			case 2:
				return new Integer(entry.status);
		}
		return null;
	}

	/**
	 * Only columns 0 and 2 are stored, and the value must be an Integer, as getColumnClass
	 * declares, or the cast fails.
	 */
	public void setValueAt(Object value, int row, int column){
		if (statusConfig == null) return;
			
		StatusConfigEntry entry = statusConfig[row];
		
		switch (column){
		
		case 0:		
			entry.op = ((Integer)value).intValue();
			break;
			
		case 2:
			entry.status = ((Integer)value).intValue();
			break;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex){
		
		switch (columnIndex){
		
		case 0:
			return stringList;
		case 2:
			return true;
		}

		return false;
	}
}
