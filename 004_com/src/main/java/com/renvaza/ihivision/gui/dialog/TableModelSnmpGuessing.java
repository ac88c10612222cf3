package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SnmpConfigGuess;

import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table data model for a table of SnmpConfigGuess.
 * Provides an interface to the AbstractTableModel.
 */
public class TableModelSnmpGuessing extends AbstractTableModel {

	private static final int COL_USER = 0;
	private static final int COL_PASSWORD = 1;
	
	private static final int COL_LAST = COL_PASSWORD; // this is the last column index

	/**
	 * Raw Vector whose elements must be SnmpConfigGuess. getRowCount requires it to be non-null.
	 */
	private Vector snmpConfigGuessList;
	private int lastColumn = COL_LAST;
	private boolean hidePasswords = false;
	private Locale currentLocale;


	/**
	 * Creates new instance with the given data.  
	 * @param dataVector List of SnmpConfigGuess objects.
	 * @param hidePasswords True if the passwords are hidden.
	 */
	public TableModelSnmpGuessing(Vector dataVector, boolean hidePasswords, Locale currentLocale){

		this.snmpConfigGuessList = dataVector;		
		this.hidePasswords = hidePasswords;
		// Stored as given, with no fallback to the default locale.
		this.currentLocale = currentLocale;
	}


	public int getColumnCount() {
		return lastColumn + 1;
	}

	public Class getColumnClass(int column){
		return String.class;
	}

	public String getColumnName(int column){
		Translator translator = Translator.instance();
		switch(column){
			case COL_USER:
				return translator.getTranslation("USER", currentLocale);
			case COL_PASSWORD:
				return translator.getTranslation("PASSWORD", currentLocale);
		}

		return "";
	}

	public int getRowCount() {
		return snmpConfigGuessList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex){
		SnmpConfigGuess snmpConfigGuess = (SnmpConfigGuess) snmpConfigGuessList.elementAt(rowIndex);

		switch (columnIndex) {

		case COL_USER:
			String userName = snmpConfigGuess.getUserName();
			// An empty user name is shown as "-".
			return (userName.length() == 0) ? "-" : userName;

		case COL_PASSWORD:
			// SnmpConfigGuess decides the masking. The flag is read on each cell read, so a change
			// shows at the next repaint.
			return snmpConfigGuess.getPassword(hidePasswords);

		default:
			return "";
		}
	}

	/**
	 * Sets the password display flag.
	 * @param flag True: hide the password content. 
	 */
	public void setHidePasswords(boolean flag){

		// No table event is fired here. The caller must trigger a repaint for the change to show.
		hidePasswords = flag;		
	}
}
