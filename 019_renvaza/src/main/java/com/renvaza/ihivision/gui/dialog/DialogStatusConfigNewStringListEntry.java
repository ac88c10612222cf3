/*
 * Builds a small input panel that asks for one new list entry, either as a MAC address or as free
 * text, chosen once by the constructor flag. initComponents lays out both input rows, and the
 * constructor then hides the unused row and sets the matching title. The entered text is copied
 * into value only when messageOK runs, cleared by messageCancel, and read afterwards through
 * getValue, while displayValues pre-fills whichever field is shown.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.ihivision.components.IHVPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for inserting a value or mac address
 *
 */
public class DialogStatusConfigNewStringListEntry extends IHVPanel {

	/**
	 * Fixed at construction, this flag picks which field messageOK reads and displayValues writes,
	 * so it must match the row left visible.
	 */
	private final boolean forceMacAddress;
	private BeanMacAddressTextField beanMacAddressTextField;
	private BeanSeparator beanSeparatorEntry;
	private BeanSeparator beanSeparatorMAC;
	private JLabel labelEntry;
	private JLabel labelMacAddr;

	private JTextField valueTextField;

	/**
	 * Stays empty until messageOK copies the input and is reset to empty by messageCancel, so
	 * getValue returns an empty string when the dialog was cancelled or never confirmed.
	 */
	String value = "";

	/**
	 * Creates a new DialogStatusConfigNewStringListEntry
	 */
	public DialogStatusConfigNewStringListEntry(IhvDialogContext dlgContext, boolean forceMacAddress) {
		super( dlgContext );
		// constructor param to determine whether edit as mac address only
		this.forceMacAddress = forceMacAddress;

		// Must run before the visibility switch below, because the fields it hides are null until
		// initComponents creates them.
		initComponents();

		if (forceMacAddress) {
			setTitle( "NEW_MAC_ADDRESS" );
			beanSeparatorEntry.setVisible( false );
			labelEntry.setVisible( false );
			valueTextField.setVisible( false );
		} else {
			setTitle( "NEW_ENTRY" );
			beanSeparatorMAC.setVisible( false );
			labelMacAddr.setVisible( false );
			beanMacAddressTextField.setVisible( false );
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		beanSeparatorMAC = new BeanSeparator();
		labelMacAddr = new JLabel();
		beanMacAddressTextField = new BeanMacAddressTextField();
		beanSeparatorEntry = new BeanSeparator();
		labelEntry = new JLabel();
		valueTextField = new JTextField();

		//======== this ========
		setMinimumSize( new Dimension( 200, 100 ) );
		setPreferredSize( new Dimension( 450, 100 ) );
		setLayout( new GridBagLayout() );

		//---- beanSeparatorMAC ----
		beanSeparatorMAC.setText( "NEW_MAC" );
		// Grid rows 0 and 1 hold the MAC separator, label and field, and rows 2 and 3 hold the
		// text-entry separator, label and field. Separators span both columns, labels sit
		// right-aligned in column 0, and inputs fill column 1.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets( 20, 10, 0, 10 );
		add( beanSeparatorMAC, gridBagConstraints );

		//---- labelMacAddr ----
		labelMacAddr.setText( "MAC_ADDRESS:" );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 20, 10, 0, 10 );
		add( labelMacAddr, gridBagConstraints );
		gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets( 20, 10, 0, 10 );
		add( beanMacAddressTextField, gridBagConstraints );

		//---- beanSeparatorEntry ----
		beanSeparatorEntry.setText( "NEW_ENTRY" );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets( 20, 10, 0, 10 );
		add( beanSeparatorEntry, gridBagConstraints );

		//---- labelEntry ----
		labelEntry.setText( "VALUE:" );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets( 20, 10, 20, 10 );
		add( labelEntry, gridBagConstraints );

		//---- valueTextField ----
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Only the text field has a horizontal weight, so it takes the spare width, and ipadx adds
		// 53 pixels to its minimum width.
		gridBagConstraints.ipadx = 53;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets( 20, 10, 20, 10 );
		add( valueTextField, gridBagConstraints );
	}

	// link parent messageOK method
	public boolean messageOK(final boolean showError) {
		// showError is never consulted and the result is always true, so any text, including an
		// empty one, is accepted.
		if (forceMacAddress) {
			value = beanMacAddressTextField.getAddress();
		} else {
			value = valueTextField.getText();
		}
		
		return true;
	}

	// link parent messageCancel method
	public boolean messageCancel() {
		value = "";
		return true;
	}

	// display values
	public void displayValues(String stringValue) {
		if (forceMacAddress) {
			beanMacAddressTextField.setAddress( stringValue );
		} else {
			valueTextField.setText( stringValue );

		}
	}

	// return values
	public String getValue() {
		return value;
	}
}
