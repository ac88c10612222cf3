/*
 * Shows three check boxes that decide whether polling is switched on by default after a device is
 * discovered, after a connection is created, or after a user-defined property is added. The
 * constructor builds the components and then copies the three boolean properties from the
 * UserPrefs singleton into the boxes. messageOK writes the box states back to those same three
 * keys and always returns true. The values therefore travel from UserPrefs to the check boxes and
 * back, and nothing else is stored in the panel.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Userpreference Dialog for Default Polling Settings
 */
public class DialogPrefsDefaultPolling extends IHVPanel
{
    /**
     * Constructor of DialogPrefsDefaultPolling. Creates a new DialogPrefsDefaultPolling
     * @param aDialogContext IhvDialogContext
     */
    public DialogPrefsDefaultPolling (IhvDialogContext aDialogContext)
    {   super(aDialogContext);

        // This call must come first, because the check box fields stay null until initComponents
        // assigns them and the setSelected calls below would then throw a NullPointerException.
        initComponents();

        // Each key read here is the same key that messageOK writes, so reopening the panel shows
        // whatever state was last confirmed with OK.
        boolean wasDefaultPollingNewDevice         = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE);
        boolean wasDefaultPollingNewConnection     = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION);
        boolean wasDefaultPollingNewUserdefProperty = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY);

        //Set the state of the CheckBoxes
        this.checkBoxDefaultPollingDevice.setSelected(wasDefaultPollingNewDevice);
        this.checkBoxDefaultPollingConnection.setSelected(wasDefaultPollingNewConnection);
        this.checkBoxDefaultPollingNewUserdefProperty.setSelected(wasDefaultPollingNewUserdefProperty);
    }

	//******************************************************************************
	// Methods of IHVPanel
	//******************************************************************************

	/**
	 * Action after pushing the 'Okay' Button
     * Set the properties to the new state ofthe checkbox for later saving
	 * @param value boolean
	 * @return boolean
	 */
	public boolean messageOK(boolean value)
	{   boolean result = true;

        //Get the state of the CheckBoxes
        boolean isDefaultPollingNewDevice          = this.checkBoxDefaultPollingDevice.isSelected();
        // The states are read at OK time, so they include any clicks made after construction.
        boolean isDefaultPollingNewConnection      = this.checkBoxDefaultPollingConnection.isSelected();
        boolean isDefaultPollingNewUserdefProperty = this.checkBoxDefaultPollingNewUserdefProperty.isSelected();

        //Set the UserPrefs Properties to the new setting
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE, isDefaultPollingNewDevice);
        // The three writes are independent of each other, and no combination of states is
        // rejected; the value parameter is not consulted.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION, isDefaultPollingNewConnection);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY, isDefaultPollingNewUserdefProperty);

        //Return true to close the dialog
        return result;
	}

    //******************************************************************************
	// Gui Components
	//******************************************************************************

    private BeanSeparator beanSeparator1;
    /**
     * Holds the "ENABLE_POLLING:" caption, which sits only beside the first check box and visually
     * heads all three.
     */
    private JLabel jLabel4;
    private JCheckBox checkBoxDefaultPollingDevice;
    private JCheckBox checkBoxDefaultPollingConnection;
    private JCheckBox checkBoxDefaultPollingNewUserdefProperty;
    /**
     * labelBlanks and labelFill contain no controls; they exist only to shape the grid.
     */
    private JLabel labelBlanks;
    private JLabel labelFill;

	/**
	 * Initialize the Gui Components for the humen.
	 */
	private void initComponents()
	{   beanSeparator1 = new BeanSeparator();
        jLabel4 = new JLabel();
        checkBoxDefaultPollingDevice = new JCheckBox();
        checkBoxDefaultPollingConnection = new JCheckBox();
        checkBoxDefaultPollingNewUserdefProperty = new JCheckBox();
        labelBlanks = new JLabel();
        labelFill = new JLabel();

        // The grid uses column 0 for an indent spacer, column 1 for the caption, column 2 for the
        // check boxes and column 3 for a stretching filler; row 0 holds the separator.
        setLayout(new GridBagLayout());

        //---- beanSeparator1 ----
        beanSeparator1.setText("DEFAULT_POLLING");

        //Place in Component
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // A width of 4 spans columns 0 to 3, and with gridx and gridy left RELATIVE this first
        // component lands at row 0, column 0, so the separator runs across the full width.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        //---- jLabel4 ----
        jLabel4.setText("ENABLE_POLLING:");

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // LINE_END pushes the caption against the check box column on the same row 1.
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        //---- checkBoxDefaultPollingDevice ----
        checkBoxDefaultPollingDevice.setText("AFTER_DEVICE_WAS_DISCOVERED");

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The top and bottom insets of 1, compared with 5 elsewhere, keep the three check box rows
        // on rows 1 to 3 tightly stacked.
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkBoxDefaultPollingDevice, gridBagConstraints);

        //---- checkBoxDefaultPollingConnection ----
        checkBoxDefaultPollingConnection.setText("AFTER_CONNECTION_WAS_CREATED");

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkBoxDefaultPollingConnection, gridBagConstraints);

        //---- checkBoxDefaultPollingNewUserdefProperty ----
        checkBoxDefaultPollingNewUserdefProperty.setText("AFTER_USERDEF_PROPERTY_WAS_ADDED");

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkBoxDefaultPollingNewUserdefProperty, gridBagConstraints);

        //---- labelBlanks ----
        labelBlanks.setText("    ");

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        // Four spaces in column 0 give a fixed left indent before the caption. Rows 4 and 5 hold
        // nothing, so GridBagLayout gives them zero height and row 6 follows row 3 directly.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        add(labelBlanks, gridBagConstraints);

        //---- labelFill ----

        //Place in Component
        gridBagConstraints = new GridBagConstraints();
        // This label has no text, but its weights of 1.0 on both axes make it absorb all spare
        // space. That keeps every other component packed toward the top left instead of centered
        // in the panel.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);
	}
}
