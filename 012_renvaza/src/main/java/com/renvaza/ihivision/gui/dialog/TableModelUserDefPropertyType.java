/*
 * Lists property types, one UserDefPropertyTypeInfo per row, across eight columns. Through
 * EditabilityInfoProvider it also tells the table editor which rows may be edited, deleted or
 * cloned. Parent types and property types pass through the translator, and so do labels except
 * those of user-defined entries. The Used count is both displayed and used to decide whether a row
 * may be deleted.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.EditabilityInfoProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelUserDefPropertyType extends AbstractTableModel implements EditabilityInfoProvider {

    // ----------------------------------------------------------------------------------
    public static final int COL_NAME = 0;
    public static final int COL_LABEL = 1;
    public static final int COL_PARENT_PROPERTY_TYPE = 2;
    public static final int COL_PROPERTY_TYPE = 3;
	public static final int COL_MIB_VARIABLE = 4;
    public static final int COL_INSTANCE = 5;
    public static final int COL_PSM = 6;
    public static final int COL_USED = 7;

    /**
     * One past the last index, so it is the column count itself: 7 + 1 = 8, returned directly by
     * getColumnCount.
     */
    public static final int COL_LAST = COL_USED + 1;

    /**
     * The constructor replaces this Vector with the list it receives; every row access casts
     * entries to UserDefPropertyTypeInfo, so the list must hold only that type.
     */
    private List list = new Vector();

    /**
     * Fetched once when the class loads and shared by all instances.
     */
    private static Translator translator = Translator.instance();

    // ----------------------------------------------------------------------------------
    public TableModelUserDefPropertyType(List list)
    {
        this.list = list;
    }

    // ----------------------------------------------------------------------------------
    public int getColumnCount()
    {
        return COL_LAST;
    }
    
    // ----------------------------------------------------------------------------------
    public String getColumnName(int column)
    {
        switch (column)
        {
            case COL_LABEL:
                return translator.getTranslation("LABEL");
            case COL_PARENT_PROPERTY_TYPE:
                return translator.getTranslation("PARENT_PROPERTY");
            case COL_PROPERTY_TYPE:
                return translator.getTranslation("PROPERTY_TYPE");
            case COL_INSTANCE:
                return translator.getTranslation("INSTANCE");
            case COL_MIB_VARIABLE:
                return translator.getTranslation("MIB_VARIABLE_OID");
			case COL_PSM:
                return translator.getTranslation("PSM");
            case COL_USED:
                return translator.getTranslation("NUMBER_USED");
			case COL_NAME:
                return translator.getTranslation("NAME");
            default:
                return "";
        }
    }

    // ----------------------------------------------------------------------------------
    public Class getColumnClass(int column)
    {
		switch (column)
		{
			case COL_USED:
				return Integer.class;
					default:
            return String.class;
        }
    }

    // ----------------------------------------------------------------------------------
    public int getRowCount()
    {
        return list.size();
    }

    // ----------------------------------------------------------------------------------
    public Object getValueAt(int row, int column)
    {
        if (list == null)
            return "";
        UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);

        if (entry == null )
        	return null;

        switch (column)
        {
            case COL_LABEL:
                // Labels of user-defined entries are shown as stored; all other labels are looked
                // up as translation tokens.
                return entry.isUserdefined ? entry.label : translator.getTranslation(entry.label);
            case COL_PARENT_PROPERTY_TYPE:
                return translator.getTranslation(entry.parentPropertyType);
            case COL_PROPERTY_TYPE:
                // The prefix is stripped before translating, so "UserEntered_Text" is looked up as
                // "Text".
                return translator.getTranslation(getPropertyTypeName(entry.propertyType));
            case COL_INSTANCE:
                return entry.instance;
            case COL_MIB_VARIABLE:
                return entry.mibVariable;
            case COL_PSM:
                return entry.psm;
            case COL_NAME:
                return entry.name;
			case COL_USED:
				return new Integer(entry.numberUsed);
            default:
                return "";
        }
    }

	//------------------------------------------------------------------------
	private String getPropertyTypeName(String name)
	{
		// String.replace removes every occurrence, not only a leading one; a name without the
		// prefix comes back unchanged.
		return name.replace("UserEntered_", "");
	}	

	// ----------------------------------------------------------------------------------
	public boolean isRowEditable(int row)
	{
       	// Editing needs both a user-defined type and no status configuration on it.
       	UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);
		return entry.isUserdefined && !entry.hasStatusConfig ;	
	}
	
	// ----------------------------------------------------------------------------------
	public boolean isRowDeletable(int row)
	{
       	// A type with numberUsed of 1 or more cannot be deleted, nor can any type that is not
       	// user-defined.
       	UserDefPropertyTypeInfo entry = (UserDefPropertyTypeInfo) list.get(row);
		return entry.isUserdefined && entry.numberUsed == 0;	
	}

	// ----------------------------------------------------------------------------------
	public boolean isRowClonable(int row)
	{
		// Every row, user-defined or not, may be cloned.
		return true;	
	}
	
}
