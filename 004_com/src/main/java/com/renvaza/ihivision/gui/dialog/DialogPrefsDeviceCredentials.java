package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
 * User preference dialog for device credentials. 
 * There is table-wise one device credential for the device-access (telnet, ssh, ...)
 * and one device credential (block) for the attempts via SNMP (guessing mechanizm). 
 */
public class DialogPrefsDeviceCredentials extends IHVPanel implements DialogTableEditorListener
{
	UserPrefs userPrefs = null;

	/**
	 * Constructor of DialogPrefsDeviceCredentials. Creates a new DialogPrefsDeviceCredentials.
	 * @param _showOnlyGuessList hide the first table (credentials for device access) 
	 * @param aDialogContext IhvDialogContext
	 * @param currentLocale Locale
	 */
	public DialogPrefsDeviceCredentials(boolean _showOnlyGuessList, IhvDialogContext aDialogContext, Locale currentLocale)
	{   super(aDialogContext);

		this.showOnlyGuessList = _showOnlyGuessList;
		this.currentLocale = currentLocale;

		initComponents();
		
		if (!_showOnlyGuessList)
		{
			tableEditorSnmpConfig  .suppressPortNumber(161); // we are accessing by SNMP, no port number !
		}
		tableEditorSnmpGuessing.suppressPortNumber(161); // we are accessing by SNMP, no port number !
		
		// Both table models are still null here, so this only copies the checkbox state, not yet
		// loaded from preferences, into hidePasswords. displayValues calls it again once the
		// models exist.
		sensitivePasswords();	// ensure that if hidePassword is true even new entered passwords are hidden
		// displayValues reads showOnlyGuessList and currentLocale, so both are assigned before
		// this call.
		displayValues();
	}

	/**
	 * Mirrors the checkbox as of the last sensitivePasswords call. messageOK never writes
	 * PROPERTY_HIDE_PASSWORDS, so this getter is the only way out for that state.
	 */
	public boolean getHidePasswords () { return hidePasswords; }

	private boolean hidePasswords = false;

	//******************************************************************************
	// Gui Components
	//******************************************************************************
	
	private TableModelDeviceCredentials	tableModelSnmpConfig;
	private TableModelSnmpGuessing		tableModelSnmpGuessing;

	private final boolean showOnlyGuessList;
	private final Locale currentLocale;

	private void initComponents()
	{
		beanSeparator1 = new BeanSeparator();
		tableEditorSnmpConfig = new IhvDialogTableEditor();
		beanSeparator2 = new BeanSeparator();
		tableEditorSnmpGuessing = new IhvDialogTableEditor();
		checkBoxHidePasswords = new JCheckBox();

		//======== this ========
		setName("SnmpGuess");
		// A 1x1 preferred size keeps the panel from asking for room for its tables. Its size comes
		// from the container it sits in.
		setPreferredSize(new Dimension (1,1));
		setLayout(new GridBagLayout());

		//---- beanSeparator1 ----
		beanSeparator1.setText("DEVICE_CREDENTIALS");
		add(beanSeparator1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));

		//---- tableEditorSnmpConfig ----
		tableEditorSnmpConfig.setName("SnmpConfig");
		// Weight 2.0 against 1.0 for the guessing table splits spare height 2:1. For example, 300
		// extra pixels give 200 to this table and 100 to the other.
		add(tableEditorSnmpConfig, new GridBagConstraints(1, 1, 1, 1, 1.0, 2.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- beanSeparator2 ----
		beanSeparator2.setText("SNMP_GUESSING");
		// The 15-pixel top inset sets the guessing block apart from the table above.
		add(beanSeparator2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(15, 5, 5, 5), 0, 0));

		//---- tableEditorSnmpGuessing ----
		add(tableEditorSnmpGuessing, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- checkBoxHidePasswords ----
		checkBoxHidePasswords.setText("HIDE_PASSWORDS");
		checkBoxHidePasswords.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkBoxHidePasswordsActionPerformed(e);
			}
		});
		add(checkBoxHidePasswords, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(4, 4, 4, 4), 0, 0));
	}

	private void checkBoxHidePasswordsActionPerformed(ActionEvent e) {
		sensitivePasswords();
	}

	@Override
	public boolean messageOK(boolean value)
	{
		boolean result = true;

        // In guess-only mode the device-credentials editor is never set up, so its data is not
        // merged.
        if (!showOnlyGuessList)
        {
            // Merge data
            List currentData = tableEditorSnmpConfig.getCurrentData();
            List originalData = tableEditorSnmpConfig.getOriginalData();
            UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, currentData, originalData, DeviceCredentials.class);
            // Kept after mergeTable, which is handed the original data that this call replaces.
            tableEditorSnmpConfig.makeChangesOriginalData();
        }

        // Merge data
        List currentData = tableEditorSnmpGuessing.getCurrentData();
        List originalData = tableEditorSnmpGuessing.getOriginalData();
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, currentData, originalData, SnmpConfigGuess.class);
        tableEditorSnmpGuessing.makeChangesOriginalData();

        // notify that the snmpConfig has been changed
        ProjectCache.instance().getRemoteProject().snmpConfigChanged();

		return result;
	}

	public boolean displayValues()
	{
		boolean result = true;
		
		// show/hide password (in file, but not for displaying in GUI)
		boolean hidePasswordsInitialState = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS);
		// This fires no ActionEvent either. The sensitivePasswords call at the end of this method
		// applies the loaded state to the new models.
		checkBoxHidePasswords.setSelected(hidePasswordsInitialState);
		
		if ( !showOnlyGuessList )
		{
			Vector snmpConfig = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
			// Each call builds fresh models from preferences and replaces any earlier ones along
			// with their hide state. The sensitivePasswords call below reapplies the checkbox.
			tableModelSnmpConfig = new TableModelDeviceCredentials(snmpConfig, hidePasswordsInitialState);
			tableEditorSnmpConfig.setup(snmpConfig, tableModelSnmpConfig, table1ColumnWidths, DeviceCredentials.class,
				DialogPrefsDeviceCredentialsEntry.class, this, this, getDialogContext());
		}
		else
		{
			tableEditorSnmpConfig.setVisible(false);
			beanSeparator1       .setVisible(false);
		}
		tableEditorSnmpConfig.setCurrentLocale(currentLocale);

		Vector snmpGuessing = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
		tableModelSnmpGuessing = new TableModelSnmpGuessing(snmpGuessing, hidePasswordsInitialState, this.currentLocale);
		tableEditorSnmpGuessing.setup(snmpGuessing, tableModelSnmpGuessing, table2ColumnWidths, SnmpConfigGuess.class,
			DialogPrefsAccess.class, this, this, getDialogContext());
		tableEditorSnmpGuessing.setCurrentLocale(currentLocale);
		
		// ensure that if hidePassword is true even the loaded passwords are hidden
		sensitivePasswords();
		
		return result;
	}

	/**
	 * One width per column, in column order: eight for the device-credentials table, two for the
	 * guessing table.
	 */
	private static final int table1ColumnWidths[] = new int[] { 100, 80, 250, 80, 100, 100, 100, 100 };
	private static final int table2ColumnWidths[] = new int[] { 100, 200 };	// for two columns

	// *****************************************************************************
	// Methods of DialogTableEditorListener
	// *****************************************************************************
	
	public void editorOpened (DialogTableEntryEditor entryEditor)
	{
	}

	public void tableRowAdded (Object newEntry)
	{
	}

	public void tableRowModified (Object newEntry)
	{
	}

	public void tableRowRemoved (Object oldEntry)
	{
	}

	public void dataModified ()
	{
		// In guess-only mode displayValues never creates tableModelSnmpConfig, so it stays null
		// and must be skipped.
		if (!showOnlyGuessList)
		    tableModelSnmpConfig.fireTableDataChanged();
		tableModelSnmpGuessing.fireTableDataChanged();
	}
	
    /**
     * override the last value if hide passwords again
     * @param hidePasswords boolean
     */
    public void setPasswordsHidden(boolean hidePasswords)
    {
		// setSelected does not fire the ActionListener, so sensitivePasswords must be called by
		// hand to push the new state to the models.
		checkBoxHidePasswords.setSelected(hidePasswords);
		sensitivePasswords();	// ensure that if hidePassword is true even new entered passwords are hidden
    }
	
	public void sensitivePasswords ()
	{
		// The null checks are needed because this runs from the constructor before displayValues
		// has created either model, and the config model stays null in guess-only mode.
		hidePasswords = (checkBoxHidePasswords.isSelected());
		
		// inform the models that we hide passwords from now (GUI)
		
		if (tableModelSnmpConfig != null)
		{
			tableModelSnmpConfig.setHidePasswords(hidePasswords);
			tableModelSnmpConfig.fireTableDataChanged();
		}
		
		if (tableModelSnmpGuessing != null)
		{
			tableModelSnmpGuessing.setHidePasswords(hidePasswords);
			tableModelSnmpGuessing.fireTableDataChanged();
		}
	}

	private BeanSeparator beanSeparator1;
	private IhvDialogTableEditor tableEditorSnmpConfig;
	private BeanSeparator beanSeparator2;
	private IhvDialogTableEditor tableEditorSnmpGuessing;
	private JCheckBox checkBoxHidePasswords;
}
