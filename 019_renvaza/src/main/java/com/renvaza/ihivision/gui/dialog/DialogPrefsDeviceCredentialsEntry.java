/*
 * Provides the editor panel for one DeviceCredentials entry, used by a table editor to show, check
 * and store SNMP, trap, web and CLI access data for a device. setData picks the working object, a
 * clone when a class is given, and showValues copies it into the widgets; the combo listeners and
 * the sensitive* methods then keep visibility and enable state in step with the chosen SNMP
 * version, authentication and privacy. messageOK reads the widgets back, validates them in a fixed
 * order, resolves a duplicate IP and port against the shared list, writes the values into the
 * working object, updates the list and notifies an optional caller dialog. setEditModus narrows
 * which sections can be edited and should be called before setData, because showValues and the
 * sensitive* methods read editModus.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A dialog to edit a SNMP Configuration.
 */
public class DialogPrefsDeviceCredentialsEntry extends IHVPanel implements DialogTableEntryEditor<DeviceCredentials>
{
	// edit modus
	public final static int EM_ALL = 0;
	/**
	 * Edit modes passed to setEditModus; EM_ALL (0) allows every SNMP field and the version combo,
	 * while the two SNMP-only modes force the version that showValues displays.
	 */
	public final static int EM_SNMPV1_ONLY = 1;
	public final static int EM_SNMPV3_ONLY = 2;
	/**
	 * EM_WEB and EM_CLI disable the whole SNMP and trap area and one of the two remaining
	 * credential sections, leaving only web or only CLI access editable.
	 */
	public final static int EM_WEB = 3;
	public final static int EM_CLI = 4;

	
	
	/**
	 * Working object that the widgets are read from and written to; it is the clone made in
	 * setData when a class is given, and messageOK may replace it with an existing duplicate entry
	 * from the list.
	 */
	private DeviceCredentials snmpConfig;

	/** This is the entry passed to setData, before any clone. */
	private DeviceCredentials originalConfig;

	/**
	 * Shared list owned by the caller; messageOK searches it for duplicates and adds, removes or
	 * re-adds entries in it directly.
	 */
	private List<DeviceCredentials> list;
	
	/** The edit modus; Defauult EM_ALL */
	private int editModus = EM_ALL;

	/** Hide passwords ? */
	private boolean hidePasswords = false;

	/**
	 * Stored by setEditModus, which uses it to enable or disable the IP address field.
	 */
	private boolean ipAddrEditable = true;
	
	/** Reference to the caller dialog, so that the data can be stored direcly */
	private OkCancelAction callerDialog = null;

	
	/** Creates a new dialog to view the SNMP configs. */
	public DialogPrefsDeviceCredentialsEntry()
	{
		// Widgets must exist before the sensitive* methods run, since they dereference the
		// component fields; advanced rows start shown or hidden from the separator checkbox's
		// initial state, and the password beans follow the hide checkbox.
		initComponents();
		sensitiveAdvanced();
		sensitivePasswords();
	}

	
	/**
	 * Called by the table editor before the panel is shown; a non-null objectClass requests
	 * editing on a clone, so the list entry is changed only when messageOK succeeds.
	 */
	@Override
	public void setData(List<DeviceCredentials> objectList, DeviceCredentials objectToEdit, Class<DeviceCredentials> objectClass, Object caller)
	{
		this.snmpConfig = objectToEdit;
		// originalConfig keeps the reference to the list entry even after cloning, so the
		// duplicate search in messageOK does not treat the edited entry as a duplicate of itself.
		this.originalConfig = objectToEdit;
		this.list = objectList; 
		boolean cloneObject = objectClass != null;

		// clone is called on the passed object, so objectToEdit must be non-null whenever
		// objectClass is non-null, otherwise a NullPointerException is thrown here.
		if(cloneObject)
			this.snmpConfig = this.snmpConfig.clone();
		
		if(caller != null)
		{
			// A non-null caller must be a DialogPrefsDeviceCredentials or the cast throws
			// ClassCastException; the parent's hide setting is copied so the entry shows passwords
			// the same way.
			DialogPrefsDeviceCredentials parent = (DialogPrefsDeviceCredentials)caller;
			setHidePasswords(parent.getHidePasswords());
		}
		
		// Fills the widgets last, after the working object and the hide setting are in place.
		showValues();
	}

	
	/** Sets the edit modus */
	public void setEditModus(int editModus, boolean ipAddrEditable)
	{
		// Only disables widgets; nothing here re-enables them, so calling this twice with
		// different modes keeps the disables of both calls.
		this.editModus = editModus;
		this.ipAddrEditable = ipAddrEditable;
		// EM_WEB locks the CLI fields and EM_CLI locks the web fields, so only one access section
		// stays editable in each of these modes.
		if(editModus == EM_WEB)
		{
			this.textFieldCliUserName.setEnabled(false);
			this.cliPasswordFieldBean.setEnabled(false);
		}
		else if(editModus == EM_CLI)
		{		
			this.textFieldWebUserName.setEnabled(false);
			this.webPasswordFieldBean.setEnabled(false);
		
		}
		// The sensitive* methods skip their enable changes in EM_WEB and EM_CLI, so the SNMP and
		// trap fields disabled here stay disabled after later combo changes.
		if(editModus == EM_WEB || editModus == EM_CLI)
		{
			this.passwordFieldGetCommunity.setEnabled(false);
			this.passwordFieldSetCommunity.setEnabled(false);
			this.textFieldUsername.setEnabled(false);
			this.textFieldPortNo.setEnabled(false);
			this.textFieldRetries.setEnabled(false);
			this.textFieldTimeout.setEnabled(false);
			this.comboBoxAuthentication.setEnabled(false);
			this.comboBoxPrivacy.setEnabled(false);
			this.passwordFieldAuthenticationPassword.setEnabled(false);
			this.passwordFieldPrivacyPassword.setEnabled(false);
			this.textFieldUsernameTrap.setEnabled(false);
			this.comboBoxAuthenticationTrap.setEnabled(false);
			this.comboBoxPrivacyTrap.setEnabled(false);
			this.passwordFieldAuthenticationPasswordTrap.setEnabled(false);
		}
		else
		{
			// In the SNMP modes (EM_ALL, EM_SNMPV1_ONLY, EM_SNMPV3_ONLY) both web and CLI
			// credentials are read-only.
			this.webPasswordFieldBean.setEnabled(false);
			this.cliPasswordFieldBean.setEnabled(false);
			this.textFieldCliUserName.setEnabled(false);
			this.textFieldWebUserName.setEnabled(false);
		}
		// Only EM_ALL lets the user switch versions; the SNMP-only modes keep the version forced
		// by showValues.
		this.comboBoxSnmpVersion.setEnabled(editModus == EM_ALL);
		this.textFieldIpAddr.setEnabled(ipAddrEditable);
	}

	
	/** Hide all passwords */
	public void setHidePasswords(boolean hidePasswords)
	{
		// The checkbox is set before sensitivePasswords runs, because that method reads the
		// checkbox and overwrites the hidePasswords field from it.
		this.hidePasswords = hidePasswords;
		this.checkBoxHidePasswords.setSelected(hidePasswords);
		sensitivePasswords();
	}
	
	/**
	 * Sets the dialog to be notified on Save.
	 * A null value deactivates the listener
	 * @param callerDialog
	 */
	public void setCallerDialog(OkCancelAction callerDialog)
	{
		// The caller dialog's actionOk is invoked at the end of a successful messageOK, after the
		// list has been updated.
		this.callerDialog = callerDialog;
	}

	
	@Override
	public String getHelpTag()
	{
		// Returns the same help tag as the parent credentials dialog, so both share one help
		// topic.
		return "DialogPrefsDeviceCredentials";
	}
	
	
	/** Init visual components */
	private void initComponents()
	{
		// Builds every widget, then lays them out on jPanel1 with GridBagLayout; labels go in
		// column 1 right-aligned, inputs in column 2, and section separators span columns 0 to 3.
		this.jScrollPane1 = new javax.swing.JScrollPane();
		this.jPanel1 = new javax.swing.JPanel();
		this.separator1 = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelIpAddr = new javax.swing.JLabel();
		this.textFieldIpAddr = new com.renvaza.common.components.beans.BeanIpAddressTextField();
		this.separator6 = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelSnmpVersion = new javax.swing.JLabel();
		this.comboBoxSnmpVersion = new javax.swing.JComboBox<String>();
		this.labelGetCommunity = new javax.swing.JLabel();
		this.passwordFieldGetCommunity = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelGetCommunityRetype = new javax.swing.JLabel();
		this.labelSetCommunity = new javax.swing.JLabel();
		this.passwordFieldSetCommunity = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelSetCommunityRetype = new javax.swing.JLabel();
		this.labelUsername = new javax.swing.JLabel();
		this.textFieldUsername = new javax.swing.JTextField();
		this.labelAuthentication = new javax.swing.JLabel();
		this.comboBoxAuthentication = new javax.swing.JComboBox();
		this.labelAuthenticationPassword = new javax.swing.JLabel();
		this.passwordFieldAuthenticationPassword = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelAuthenticationPasswordRetype = new javax.swing.JLabel();
		this.labelPrivacy = new javax.swing.JLabel();
		this.comboBoxPrivacy = new javax.swing.JComboBox();
		this.labelPrivacyPassword = new javax.swing.JLabel();
		this.passwordFieldPrivacyPassword = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelPrivacyPasswordRetype = new javax.swing.JLabel();
		this.separator4 = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelTiemout = new javax.swing.JLabel();
		this.textFieldTimeout = new javax.swing.JTextField();
		this.labelRetries = new javax.swing.JLabel();
		this.textFieldRetries = new javax.swing.JTextField();
		this.labelPortNo = new javax.swing.JLabel();
		this.textFieldPortNo = new javax.swing.JTextField();
		this.separator5 = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelWebUserName = new javax.swing.JLabel();
		this.textFieldWebUserName = new javax.swing.JTextField();
		this.labelWebPassword = new javax.swing.JLabel();
		this.webPasswordFieldBean = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelRetypePasswordWeb = new javax.swing.JLabel();
		this.separator2 = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelCliUserName = new javax.swing.JLabel();
		this.textFieldCliUserName = new javax.swing.JTextField();
		this.labelCliPassword = new javax.swing.JLabel();
		this.cliPasswordFieldBean = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelRetypePasswordCli = new javax.swing.JLabel();
		this.fillerLeft = new javax.swing.JLabel();
		this.fillerMiddle = new javax.swing.JLabel();
		this.fillerRight = new javax.swing.JLabel();
		this.checkBoxHidePasswords = new javax.swing.JCheckBox();
		this.trapSeparator = new com.renvaza.common.components.beans.BeanSeparator();
		this.labelSnmpVersionTrap = new javax.swing.JLabel();
		this.labelUsernameTrap = new javax.swing.JLabel();
		this.textFieldUsernameTrap = new javax.swing.JTextField();
		this.labelAuthenticationTrap = new javax.swing.JLabel();
		this.comboBoxAuthenticationTrap = new javax.swing.JComboBox<String>();
		this.labelAuthenticationPasswordTrap = new javax.swing.JLabel();
		this.passwordFieldAuthenticationPasswordTrap = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelAuthenticationPasswordRetypeTrap = new javax.swing.JLabel();
		this.labelPrivacyTrap = new javax.swing.JLabel();
		this.comboBoxPrivacyTrap = new javax.swing.JComboBox<String>();
		this.labelPrivacyPasswordTrap = new javax.swing.JLabel();
		this.passwordFieldPrivacyPasswordTrap = new com.renvaza.common.components.beans.BeanPasswordField();
		this.labelPrivacyPasswordRetypeTrap = new javax.swing.JLabel();
		this.textFieldSnmpVersion = new javax.swing.JTextField();

		// BorderLayout with the scroll pane in CENTER lets the form fill the panel and scroll when
		// it is taller than the window.
		this.setLayout(new java.awt.BorderLayout());

		this.jPanel1.setLayout(new java.awt.GridBagLayout());

		this.separator1.setText("DEVICE");
		// One GridBagConstraints object is created per component, so no setting carries over from
		// the previous component by mistake.
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// gridwidth 4 makes section separators run across the filler, label, field and right
		// filler columns.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
		this.jPanel1.add(this.separator1, gridBagConstraints);

		this.labelIpAddr.setText("SNMPCONFIG_IP_ADDR:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelIpAddr, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.jPanel1.add(this.textFieldIpAddr, gridBagConstraints);

		this.separator6.setText("SNMP");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator6, gridBagConstraints);

		this.labelSnmpVersion.setText("SNMPCONFIG_VERSION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSnmpVersion, gridBagConstraints);

		// Item order defines the index values used everywhere else: 0 community based, 1 simple
		// v3, 2 complete v3.
		this.comboBoxSnmpVersion.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
		{
			"SNMP_V1", "SNMP_V3_SIMPLE", "SNMP_V3_COMPLETE"
		}));
		// Each listener forwards to a small handler so that visibility and enable state are
		// recomputed whenever the selection changes, including selections made by code in
		// showValues.
		this.comboBoxSnmpVersion.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.comboBoxSnmpVersionActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxSnmpVersion, gridBagConstraints);

		this.labelGetCommunity.setText("SNMPCONFIG_GETCOMMUNITY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelGetCommunity, gridBagConstraints);

		// The password bean is given its retype label; with gridheight 2 the bean spans both the
		// password row and the retype row below it.
		this.passwordFieldGetCommunity.setRepeatLabel(this.labelGetCommunityRetype);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldGetCommunity, gridBagConstraints);

		this.labelGetCommunityRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelGetCommunityRetype, gridBagConstraints);

		this.labelSetCommunity.setText("SNMPCONFIG_SETCOMMUNITY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSetCommunity, gridBagConstraints);

		this.passwordFieldSetCommunity.setRepeatLabel(this.labelSetCommunityRetype);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldSetCommunity, gridBagConstraints);

		this.labelSetCommunityRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSetCommunityRetype, gridBagConstraints);

		this.labelUsername.setText("SNMPCONFIG_USERNAME:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelUsername, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldUsername, gridBagConstraints);

		this.labelAuthentication.setText("SNMPCONFIG_AUTHENTICATION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthentication, gridBagConstraints);

		// Index 0 means no authentication; indexes 1 and 2 map to the MD5 and SHA strings used in
		// showValues and messageOK.
		this.comboBoxAuthentication.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
		{
			"-", "MD5", "SHA"
		}));
		this.comboBoxAuthentication.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.comboBoxAuthenticationActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxAuthentication, gridBagConstraints);

		this.labelAuthenticationPassword.setText("SNMPCONFIG_AUTHENTICATION_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPassword, gridBagConstraints);

		this.passwordFieldAuthenticationPassword.setRepeatLabel(this.labelAuthenticationPasswordRetype);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldAuthenticationPassword, gridBagConstraints);

		this.labelAuthenticationPasswordRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordRetype, gridBagConstraints);

		this.labelPrivacy.setText("SNMPCONFIG_PRIVACY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacy, gridBagConstraints);

		// Index 0 means no privacy; indexes 1 and 2 map to the DES and AES128 strings used in
		// showValues and messageOK.
		this.comboBoxPrivacy.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
		{
			"-", "DES", "AES128"
		}));
		this.comboBoxPrivacy.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.comboBoxPrivacyActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxPrivacy, gridBagConstraints);

		this.labelPrivacyPassword.setText("SNMPCONFIG_PRIVACY_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPassword, gridBagConstraints);

		this.passwordFieldPrivacyPassword.setRepeatLabel(this.labelPrivacyPasswordRetype);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldPrivacyPassword, gridBagConstraints);

		this.labelPrivacyPasswordRetype.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordRetype, gridBagConstraints);

		// The ADVANCED separator carries a checkbox whose state decides whether timeout, retries
		// and port rows are visible.
		this.separator4.setEnableCheckBox(true);
		this.separator4.setText("ADVANCED");
		this.separator4.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.separator4ActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator4, gridBagConstraints);

		this.labelTiemout.setText("SNMPCONFIG_TIMEOUT:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelTiemout, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldTimeout, gridBagConstraints);

		this.labelRetries.setText("SNMPCONFIG_RETRIES:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetries, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldRetries, gridBagConstraints);

		this.labelPortNo.setText("SNMP_PORTNO:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPortNo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldPortNo, gridBagConstraints);

		// Rows are placed by gridy, not by the order of add calls: the trap section added further
		// down takes rows 21 to 30, so web access starts at row 31 below it.
		this.separator5.setText("WEB_ACCESS");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 31;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator5, gridBagConstraints);

		this.labelWebUserName.setText("USERNAME:");
		this.labelWebUserName.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelWebUserName, gridBagConstraints);

		this.textFieldWebUserName.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldWebUserName, gridBagConstraints);

		this.labelWebPassword.setText("PASSWORD:");
		this.labelWebPassword.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelWebPassword, gridBagConstraints);

		this.webPasswordFieldBean.setRepeatLabel(this.labelRetypePasswordWeb);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.webPasswordFieldBean, gridBagConstraints);

		this.labelRetypePasswordWeb.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 34;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetypePasswordWeb, gridBagConstraints);

		this.separator2.setText("CLI");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 35;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator2, gridBagConstraints);

		this.labelCliUserName.setText("USERNAME:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 36;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelCliUserName, gridBagConstraints);

		this.textFieldCliUserName.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 36;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldCliUserName, gridBagConstraints);

		this.labelCliPassword.setText("PASSWORD:");
		this.labelCliPassword.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 37;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelCliPassword, gridBagConstraints);

		this.cliPasswordFieldBean.setRepeatLabel(this.labelRetypePasswordCli);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 37;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.cliPasswordFieldBean, gridBagConstraints);

		this.labelRetypePasswordCli.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 38;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetypePasswordCli, gridBagConstraints);

		// Fillers are empty labels whose spaces give the outer columns and the field column a
		// minimum width.
		this.fillerLeft.setText("     ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 42;
		this.jPanel1.add(this.fillerLeft, gridBagConstraints);

		// The run of spaces in row 43 of column 2 sets a minimum width for the input column even
		// when all fields are short.
		this.fillerMiddle.setText("                                                   ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 43;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		this.jPanel1.add(this.fillerMiddle, gridBagConstraints);

		// Only this filler has weights of 1.0, so all extra space goes to the right and bottom and
		// the form stays packed at the top left.
		this.fillerRight.setText("   ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 42;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.jPanel1.add(this.fillerRight, gridBagConstraints);

		this.checkBoxHidePasswords.setText("HIDE_PASSWORDS");
		this.checkBoxHidePasswords.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.checkBoxHidePasswordsActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 43;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.checkBoxHidePasswords, gridBagConstraints);

		// A fixed size of 44 by 16 is set for the trap separator alone, unlike the other
		// separators.
		this.trapSeparator.setMinimumSize(new java.awt.Dimension(44, 16));
		this.trapSeparator.setPreferredSize(new java.awt.Dimension(44, 16));
		this.trapSeparator.setText("EVENT_CAT_TRAP");
		// Row 21 puts the trap section between the advanced rows (17 to 20) and the web section
		// (31).
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.jPanel1.add(this.trapSeparator, gridBagConstraints);

		this.labelSnmpVersionTrap.setText("SNMPCONFIG_VERSION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSnmpVersionTrap, gridBagConstraints);
		this.labelSnmpVersionTrap.getAccessibleContext().setAccessibleName("");

		this.labelUsernameTrap.setText("SNMPTRAP_CONFIG_USERNAME:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelUsernameTrap, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldUsernameTrap, gridBagConstraints);

		this.labelAuthenticationTrap.setText("SNMPTRAP_CONFIG_AUTHENTICATION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationTrap, gridBagConstraints);

		// Trap authentication uses the same item order as the device authentication combo, so the
		// same index-to-string mapping applies.
		this.comboBoxAuthenticationTrap.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
		{
			"-", "MD5", "SHA"
		}));
		this.comboBoxAuthenticationTrap.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.comboBoxAuthenticationTrapActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.comboBoxAuthenticationTrap, gridBagConstraints);

		this.labelAuthenticationPasswordTrap.setText("SNMPTRAP_CONFIG_AUTHENTICATION_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordTrap, gridBagConstraints);

		this.passwordFieldAuthenticationPasswordTrap.setRepeatLabel(this.labelAuthenticationPasswordRetypeTrap);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldAuthenticationPasswordTrap, gridBagConstraints);

		this.labelAuthenticationPasswordRetypeTrap.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordRetypeTrap, gridBagConstraints);

		this.labelPrivacyTrap.setText("SNMPTRAP_CONFIG_PRIVACY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyTrap, gridBagConstraints);

		this.comboBoxPrivacyTrap.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
		{
			"-", "DES", "AES128"
		}));
		this.comboBoxPrivacyTrap.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsDeviceCredentialsEntry.this.comboBoxPrivacyTrapActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxPrivacyTrap, gridBagConstraints);

		this.labelPrivacyPasswordTrap.setText("SNMPTRAP_CONFIG_PRIVACY_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordTrap, gridBagConstraints);

		this.passwordFieldPrivacyPasswordTrap.setRepeatLabel(this.labelPrivacyPasswordRetypeTrap);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldPrivacyPasswordTrap, gridBagConstraints);

		this.labelPrivacyPasswordRetypeTrap.setText("RETYPE_PASSWORD:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 30;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordRetypeTrap, gridBagConstraints);

		// The trap version is shown as fixed text in a text field that showValues disables; there
		// is no combo and no community fields for traps.
		this.textFieldSnmpVersion.setText("V3");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldSnmpVersion, gridBagConstraints);

		// jPanel1 becomes the scroll pane's view and the scroll pane fills the center of this
		// panel.
		this.jScrollPane1.setViewportView(this.jPanel1);

		this.add(this.jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private void checkBoxHidePasswordsActionPerformed(ActionEvent evt)
	{
		sensitivePasswords();
	}

	/**
	 * Toggling the ADVANCED separator checkbox shows or hides the advanced rows.
	 */
	private void separator4ActionPerformed(ActionEvent evt)
	{
		sensitiveAdvanced();
	}

	private void comboBoxPrivacyActionPerformed(ActionEvent evt)
	{
		sensitivePrivacy();
	}

	private void comboBoxAuthenticationActionPerformed(ActionEvent evt)
	{
		sensitiveAuthentication();
	}
	
	private void comboBoxSnmpVersionActionPerformed(ActionEvent evt)
	{
		// Recomputes visibility for the chosen version, then reapplies the current hide setting to
		// every password bean.
		sensitiveSnmpVersion();
		sensitivePasswords();
	}

	private void comboBoxPrivacyTrapActionPerformed(ActionEvent evt)
	{
		sensitivePrivacyTrap();
	}

	private void comboBoxAuthenticationTrapActionPerformed(ActionEvent evt)
	{
		sensitiveAuthenticationTrap();
	}

	/** Shows the fields matching the selected snmp version */
	private void sensitiveSnmpVersion()
	{
		// Derives three flags from the combo index; for example index 1 gives v3simple and v3
		// true, so username and authentication password show while the authentication and privacy
		// combos stay hidden.
		int snmpVersionIndex = comboBoxSnmpVersion.getSelectedIndex();
		boolean communityBased = (snmpVersionIndex == 0);
		boolean v3simple = (snmpVersionIndex == 1);
		boolean v3complete = (snmpVersionIndex == 2);
		boolean v3 = (v3simple || v3complete);

		// Community fields are shown only for the community based choice; their retype labels are
		// not toggled here.
		labelGetCommunity.setVisible(communityBased);
		passwordFieldGetCommunity.setVisible(communityBased);
		
		labelSetCommunity.setVisible(communityBased);
		passwordFieldSetCommunity.setVisible(communityBased);
		
		labelUsername.setVisible(v3);
		textFieldUsername.setVisible(v3);
		
		labelAuthentication.setVisible(v3complete);
		comboBoxAuthentication.setVisible(v3complete);
		
		// The authentication password shows for both v3 choices, since simple v3 uses it even
		// though its algorithm combo is hidden.
		labelAuthenticationPassword.setVisible(v3);
		passwordFieldAuthenticationPassword.setVisible(v3);
		
		labelPrivacy.setVisible(v3complete);
		comboBoxPrivacy.setVisible(v3complete);
		
		labelPrivacyPassword.setVisible(v3complete);
		passwordFieldPrivacyPassword.setVisible(v3complete);

		// Simple v3 forces MD5 and no privacy into the hidden combos, which is what messageOK then
		// reads; these selections also fire the combo listeners.
		if (v3simple)
		{
			comboBoxAuthentication.setSelectedIndex(1);
			comboBoxPrivacy.setSelectedIndex(0);
		}
		
		// Chains into sensitiveAuthentication and from there into sensitivePrivacy, so enable
		// states match the selections just made.
		sensitiveAuthentication();
	}

	/** Shows the trap fields */
	private void sensitiveSnmpVersionTrap()
	{
		// The trap section has no version choice, so its combos and privacy password are made
		// visible unconditionally before the enable chain runs.
		labelAuthenticationTrap.setVisible(true);
		comboBoxAuthenticationTrap.setVisible(true);
		labelPrivacyTrap.setVisible(true);
		comboBoxPrivacyTrap.setVisible(true);
		labelPrivacyPasswordTrap.setVisible(true);
		passwordFieldPrivacyPasswordTrap.setVisible(true);
	
		sensitiveAuthenticationTrap();
	}
	
	/** Sets enable state for the label authentication fields */
	private void sensitiveAuthentication()
	{
		// Index 0 is the "-" entry, so any other choice turns authentication on.
		int authenticationIndex = comboBoxAuthentication.getSelectedIndex();
		boolean authenticationOn = authenticationIndex != 0;
		// The guard keeps EM_WEB and EM_CLI from re-enabling fields that setEditModus disabled.
		if (editModus != EM_WEB && editModus != EM_CLI)
		{
			labelAuthenticationPassword.setEnabled(authenticationOn);
			passwordFieldAuthenticationPassword.setEnabled(authenticationOn);
			labelPrivacy.setEnabled(authenticationOn);
			comboBoxPrivacy.setEnabled(authenticationOn);
		}
		// Turning authentication off also resets privacy to none, since privacy fields are enabled
		// only with authentication; this selection fires the privacy listener.
		if (!authenticationOn)
			comboBoxPrivacy.setSelectedIndex(0);
		// Recomputed last so the privacy password follows the privacy selection that may just have
		// been reset.
		sensitivePrivacy();
	}

	/** Sets enable state for the label authentication fields */
	private void sensitiveAuthenticationTrap()
	{
		// Same rules as sensitiveAuthentication, applied to the trap combos and trap password
		// beans.
		int authenticationIndex = comboBoxAuthenticationTrap.getSelectedIndex();
		boolean authenticationOn = authenticationIndex != 0;
		if (editModus != EM_WEB && editModus != EM_CLI)
		{
			labelAuthenticationPasswordTrap.setEnabled(authenticationOn);
			passwordFieldAuthenticationPasswordTrap.setEnabled(authenticationOn);
			labelPrivacyTrap.setEnabled(authenticationOn);
			comboBoxPrivacyTrap.setEnabled(authenticationOn);
		}
		if (!authenticationOn)
			comboBoxPrivacyTrap.setSelectedIndex(0);
		sensitivePrivacyTrap();
	}
	
	/** Sets enable state for the label privacy fields */
	private void sensitivePrivacy()
	{
		// The privacy password is enabled only when a privacy algorithm other than "-" is
		// selected, outside EM_WEB and EM_CLI.
		int privacyIndex = comboBoxPrivacy.getSelectedIndex();
		boolean privacyOn = privacyIndex != 0;
		if (editModus != EM_WEB && editModus != EM_CLI)
		{
			labelPrivacyPassword.setEnabled(privacyOn);
			passwordFieldPrivacyPassword.setEnabled(privacyOn);
		}
	}

	/** Sets enable state for the label privacy fields */
	private void sensitivePrivacyTrap()
	{
		int privacyIndex = comboBoxPrivacyTrap.getSelectedIndex();
		boolean privacyOn = privacyIndex != 0;
		if (editModus != EM_WEB && editModus != EM_CLI)
		{
			labelPrivacyPasswordTrap.setEnabled(privacyOn);
			passwordFieldPrivacyPasswordTrap.setEnabled(privacyOn);
		}
	}

	/** Sets visibility of the advanced components */
	private void sensitiveAdvanced()
	{
		// Visibility follows the checkbox of the ADVANCED separator; values in hidden fields are
		// still read and validated by messageOK.
		boolean advancedVisible = separator4.isSelected();
		labelTiemout.setVisible(advancedVisible);
		textFieldTimeout.setVisible(advancedVisible);
		labelRetries.setVisible(advancedVisible);
		textFieldRetries.setVisible(advancedVisible);
		labelPortNo.setVisible(advancedVisible);
		textFieldPortNo.setVisible(advancedVisible);
	}

	
	/** Shows values from the profile to gui components */
	private void showValues()
	{
		// Clears red marks left by a previous failed messageOK before new values are shown.
		resetErrorFields();
		String ipAddr = "";
		String snmpVersion = "";
		String getCommunity = "";
		String setCommunity = "";
		String username = "";
		String authentication = "";
		String authenticationPassword = "";
		String privacy = "";
		String privacyPassword = "";
		String usernameTrap = "";
		String authenticationTrap = "";
		String authenticationPasswordTrap = "";
		String privacyTrap = "";
		String privacyPasswordTrap = "";
		String timeout = "";
		String webUserName = "";
		String webPassword = "";
		String cliUserName = "";
		String cliPassword = "";
		// Defaults used when there is no working object; retries and port then show as "0" and
		// timeout as empty text.
		int retries = 0;
		int portNo = 0;

		// Every getter used below must return a non-null value, because .length(), .equals and
		// getPassword are called on the results.
		if (snmpConfig != null)
		{
			ipAddr = snmpConfig.getIpAddr();
			// The SNMP-only modes override the stored version for display, so EM_SNMPV1_ONLY
			// always shows the community fields and EM_SNMPV3_ONLY a v3 choice.
			if (editModus == EM_SNMPV1_ONLY)
				snmpVersion = "1";
			else if (editModus == EM_SNMPV3_ONLY)
				snmpVersion = "3";
			else
				snmpVersion = snmpConfig.getSnmpVersion();
			// PasswordString values are unwrapped to plain text for the password beans; messageOK
			// wraps the text again with new PasswordString objects.
			getCommunity = snmpConfig.getGetCommunity().getPassword();
			setCommunity = snmpConfig.getSetCommunity().getPassword();
			username = snmpConfig.getUsername();
			authentication = snmpConfig.getAuthentication();
			authenticationPassword = snmpConfig.getAuthenticationPassword().getPassword();
			privacy = snmpConfig.getPrivacy();
			privacyPassword = snmpConfig.getPrivacyPassword().getPassword();
			usernameTrap = snmpConfig.getTrapUsername();
			authenticationTrap = snmpConfig.getTrapAuthentication();
			authenticationPasswordTrap = snmpConfig.getTrapAuthenticationPassword().getPassword();
			privacyTrap = snmpConfig.getTrapPrivacy();
			privacyPasswordTrap = snmpConfig.getTrapPrivacyPassword().getPassword();
			timeout = snmpConfig.getTimeoutStr();
			retries = snmpConfig.getRetries();
			portNo = snmpConfig.getPortNo();
			webUserName = snmpConfig.getWebUserName();
			webPassword = snmpConfig.getWebPassword().getPassword();
			cliUserName = snmpConfig.getCliUserName();
			cliPassword = snmpConfig.getCliPassword().getPassword();
			
			// Wenn die IP-Adresse nicht Bestandteil der SNMP-Einstellungen ist,
			// kann ein Default-Wert aus den Einstellungen genommen werden.
			if(ipAddr.length() == 0)
				ipAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
		}

		// An empty stored address falls back to the user preference read above, so new entries
		// start with that prefix.
		textFieldIpAddr.setAddress(ipAddr);
		// Empty, "1", "2" and "2c" all select the community based entry; any other version string
		// except "3" leaves the combo selection unchanged.
		if (snmpVersion.length() == 0 || snmpVersion.equals("1"))
			comboBoxSnmpVersion.setSelectedIndex(0);
		else if (snmpVersion.equals("2") || snmpVersion.equals("2c"))
			comboBoxSnmpVersion.setSelectedIndex(0);
		else if (snmpVersion.equals("3"))
		{
			// Stored v3 maps to simple only with MD5, no privacy and EM_ALL; for example SHA
			// without privacy, or MD5 in EM_SNMPV3_ONLY, selects complete v3.
			if (authentication.equals("MD5") && privacy.length() == 0 && editModus == EM_ALL)
				comboBoxSnmpVersion.setSelectedIndex(1);
			// Complete SNMPv3	
			else
				comboBoxSnmpVersion.setSelectedIndex(2);
		}
		
		passwordFieldGetCommunity.setText(getCommunity);
		passwordFieldSetCommunity.setText(setCommunity);
		textFieldUsername.setText(username);
		// The trap version text is display only, so it is disabled each time values are shown.
		this.textFieldSnmpVersion.setEnabled(false);
		
		textFieldUsernameTrap.setText(usernameTrap);
		
		// Unknown or empty algorithm strings fall back to index 0, the "-" entry.
		if (authentication.equals("MD5"))
			comboBoxAuthentication.setSelectedIndex(1);
		else if (authentication.equals("SHA"))
			comboBoxAuthentication.setSelectedIndex(2);
		else
			comboBoxAuthentication.setSelectedIndex(0);
		passwordFieldAuthenticationPassword.setText(authenticationPassword);

		if (authenticationTrap.equals("MD5"))
			comboBoxAuthenticationTrap.setSelectedIndex(1);
		else if (authenticationTrap.equals("SHA"))
			comboBoxAuthenticationTrap.setSelectedIndex(2);
		else
			comboBoxAuthenticationTrap.setSelectedIndex(0);
		passwordFieldAuthenticationPasswordTrap.setText(authenticationPasswordTrap);
		
		if (privacy.equals("DES"))
			comboBoxPrivacy.setSelectedIndex(1);
		else if (privacy.equals("AES128"))
			comboBoxPrivacy.setSelectedIndex(2);
		else
			comboBoxPrivacy.setSelectedIndex(0);
		passwordFieldPrivacyPassword.setText(privacyPassword);

		if (privacyTrap.equals("DES"))
			comboBoxPrivacyTrap.setSelectedIndex(1);
		else if (privacyTrap.equals("AES128"))
			comboBoxPrivacyTrap.setSelectedIndex(2);
		else
			comboBoxPrivacyTrap.setSelectedIndex(0);
		passwordFieldPrivacyPasswordTrap.setText(privacyPasswordTrap);

		// Timeout is shown from the object's own string form, while messageOK parses it as a float
		// and multiplies by 10.
		textFieldTimeout.setText(timeout);
		textFieldRetries.setText(String.valueOf(retries));
		textFieldPortNo.setText(String.valueOf(portNo));
			
		textFieldWebUserName.setText(webUserName);
		webPasswordFieldBean.setText(webPassword);
		
		textFieldCliUserName.setText(cliUserName);
		cliPasswordFieldBean.setText(cliPassword);
		
		// Visibility and enable state are recomputed after all combos are set, because the combo
		// listeners ran with partly filled values; sensitiveSnmpVersion may overwrite the
		// authentication and privacy selections for simple v3.
		sensitiveSnmpVersion();
		sensitiveSnmpVersionTrap();
		// Focus goes to the first enabled input in this order: IP address, version combo, get
		// community, username, trap username.
		if(textFieldIpAddr.isEnabled())
			textFieldIpAddr.requestFocus();
		else if(comboBoxSnmpVersion.isEnabled())
			comboBoxSnmpVersion.requestFocus();
		else if(passwordFieldGetCommunity.isEnabled())
			passwordFieldGetCommunity.requestFocus();
		else if(textFieldUsername.isEnabled())
			textFieldUsername.requestFocus();
		else if(textFieldUsernameTrap.isEnabled())
			textFieldUsernameTrap.requestFocus();
	}

	
	/**
	 * @return whether the profile is in a consistent state and the GUI is not showing incorrect values.
	 * In case data is not valid "false" should be returned. 
	 */
	@Override
	public boolean messageOK(boolean showError)
	{
		// Returns true only after all checks pass and the values are stored; with showError false
		// it returns false on any failure without marking labels or opening dialogs.
		resetErrorFields();

		Translator tl = Translator.instance();
		String ipAddr = textFieldIpAddr.getAddress();
		String snmpVersion = "";
		String getCommunity = passwordFieldGetCommunity.getText();
		String setCommunity = passwordFieldSetCommunity.getText();
		String username = textFieldUsername.getText();
		String authentication = "";
		String authenticationPassword = passwordFieldAuthenticationPassword.getText();
		String privacy = "";
		String privacyPassword = passwordFieldPrivacyPassword.getText();
		String usernameTrap = textFieldUsernameTrap.getText();
		String authenticationTrap = "";
		String authenticationPasswordTrap = passwordFieldAuthenticationPasswordTrap.getText();
		String privacyTrap = "";
		String privacyPasswordTrap = passwordFieldPrivacyPasswordTrap.getText();
		String webUserName = textFieldWebUserName.getText();
		String webPassword = webPasswordFieldBean.getText();
		String cliUserName = textFieldCliUserName.getText();
		String cliPassword = cliPasswordFieldBean.getText();
		
		int timeout = 0;
		int retries = 0;
		int portNo = 0;
		
		boolean isV3Simple = false;
		// One try covers all three numbers, so a bad timeout also leaves retries and port at 0;
		// the zero checks below then reject the input.
		try
		{
			// Timeout text is seconds as a float stored in tenths; for example "1.5" gives 15, and
			// "0.05" gives 0, which the timeout check rejects.
			timeout = (int)(new Float(textFieldTimeout.getText()).floatValue() * 10);
			retries = new Integer(textFieldRetries.getText()).intValue();
			portNo = new Integer(textFieldPortNo.getText()).intValue();
		}
		catch(Exception ex)
		{
		}
		
		// Case 1 falls through into case 2 on purpose: simple v3 sets isV3Simple and then shares
		// the "3" version with complete v3.
		switch (comboBoxSnmpVersion.getSelectedIndex())
		{
			case 1:
				isV3Simple = true;
			case 2:
				snmpVersion = "3";
				break;

			default:
				snmpVersion = "1";
		}
		// Combo indexes are turned back into the strings that showValues recognises; index 0 or
		// any other index yields an empty string.
		switch (comboBoxAuthentication.getSelectedIndex())
		{
			case 1:
				authentication = "MD5";
				break;
			case 2:
				authentication = "SHA";
				break;
			default:
				authentication = "";
				break;
		}
		switch (comboBoxPrivacy.getSelectedIndex())
		{
			case 1:
				privacy = "DES";
				break;
			case 2:
				privacy = "AES128";
				break;
			default:
				privacy = "";
				break;
		}
		switch (comboBoxAuthenticationTrap.getSelectedIndex())
		{
			case 1:
				authenticationTrap = "MD5";
				break;
			case 2:
				authenticationTrap = "SHA";
				break;
			default:
				authenticationTrap = "";
				break;
		}
		switch (comboBoxPrivacyTrap.getSelectedIndex())
		{
			case 1:
				privacyTrap = "DES";
				break;
			case 2:
				privacyTrap = "AES128";
				break;
			default:
				privacyTrap = "";
				break;
		}

		// An empty address, or one that IPAddressAndRangeFileProcessor cannot turn into an
		// address, fails first, before any version check.
		if (ipAddr.length() == 0 || IPAddressAndRangeFileProcessor.getInetAddr(ipAddr) == null)
		{
			if (showError)
			{
				labelIpAddr.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_IP_ADDR"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
			}
			return false;

		}

		// For v3 the passwords are checked only when their algorithm is set, then a non-empty
		// username is required; the community fields are not checked.
		if (snmpVersion.equals("3"))
		{
			// A password mismatch only marks the labels red; unlike the empty checks, no message
			// dialog is shown.
			if (authentication.length() > 0 && !passwordFieldAuthenticationPassword.checkPassword())
			{
				if (showError)
				{
					labelAuthenticationPassword.setForeground(Color.RED);
					labelAuthenticationPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (privacy.length() > 0 && !passwordFieldPrivacyPassword.checkPassword())
			{
				if (showError)
				{
					labelPrivacyPassword.setForeground(Color.RED);
					labelPrivacyPasswordRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (username.length() == 0)
			{
				if (showError)
				{
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_USER_NAME"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
					labelUsername.setForeground(Color.RED);
				}
				return false;
			}
		}
		else
		{
			// Community based entries must pass the bean check for both get and set community,
			// regardless of which authentication is selected.
			if (!passwordFieldGetCommunity.checkPassword())
			{
				if (showError)
				{
					labelGetCommunity.setForeground(Color.RED);
					labelGetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
			if (!passwordFieldSetCommunity.checkPassword())
			{
				if (showError)
				{
					labelSetCommunity.setForeground(Color.RED);
					labelSetCommunityRetype.setForeground(Color.RED);
				}
				return false;
			}
		}

		// Trap checks run for every version, since the trap section is independent of the device
		// SNMP version.
		if (authenticationTrap.length() > 0 && !passwordFieldAuthenticationPasswordTrap.checkPassword())
		{
			if (showError)
			{
				labelAuthenticationPasswordTrap.setForeground(Color.RED);
				labelAuthenticationPasswordRetypeTrap.setForeground(Color.RED);
			}
			return false;
		}
		if (privacyTrap.length() > 0 && !passwordFieldPrivacyPasswordTrap.checkPassword())
		{
			if (showError)
			{
				labelPrivacyPasswordTrap.setForeground(Color.RED);
				labelPrivacyPasswordRetypeTrap.setForeground(Color.RED);
			}
			return false;
		}

		// A trap username is required only when trap authentication is chosen; an entry with no
		// trap authentication may leave it empty.
		if (usernameTrap.length() == 0 && StringUtils.isNotEmpty(authenticationTrap))
		{
			if (showError)
			{
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_USER_NAME_TRAP"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
				labelUsernameTrap.setForeground(Color.RED);
			}
			return false;
		}
			
		// Zero here covers both a typed zero and a failed parse, so an empty timeout field is
		// reported as empty.
		if (timeout == 0)
		{
			if (showError)
			{
				labelTiemout.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_TIMEOUT"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Zero retries is rejected as well; negative values are not checked and pass.
		if (retries == 0)
		{
			if (showError)
			{
				labelRetries.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_RETRIES"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		if (portNo == 0)
		{
			if (showError)
			{
				labelPortNo.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NO"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Web and CLI password beans are checked in every mode, even when setEditModus disabled
		// them.
		if (!webPasswordFieldBean.checkPassword())
		{
			if (showError)
			{
				labelWebPassword.setForeground(Color.RED);
				labelRetypePasswordWeb.setForeground(Color.RED);
			}
			return false;
		}

		if (!cliPasswordFieldBean.checkPassword())
		{
			if (showError)
			{
				labelCliPassword.setForeground(Color.RED);
				labelRetypePasswordCli.setForeground(Color.RED);
			}
			return false;
		}
		
		// Make sure, everyone has his own IP Address	
		// see if such an object already exists
		DeviceCredentials duplicate = null;
		// Scans the shared list for another entry with the same IP address and port; the same
		// address with a different port is allowed.
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			// The edited entry is excluded both by the working reference and by originalConfig, so
			// a clone does not match its own list entry.
			DeviceCredentials entry = (DeviceCredentials) it.next();
			// if this is another object, but has the same IP Address
			if (entry != snmpConfig && entry != originalConfig && entry.getIpAddr().equals(ipAddr) && entry.getPortNo() == portNo)
			{
				duplicate = entry;
				break;
			}
		}
		if(duplicate != null)
		{
			// Without showError there is no way to ask the user, so a duplicate simply rejects the
			// input.
			if (!showError)
				return false;
			// On confirmation the working object is dropped from the list if present, per
			// DeviceCredentials.equals, and the values are written into the existing duplicate
			// instead.
			int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_IP_ADDR_REPLACE"), tl.getTranslation("ATTENTION"), IHVOptionPane.YES_NO_OPTION,
				IHVOptionPane.WARNING_MESSAGE);
			if (res != IHVOptionPane.YES_OPTION)
				return false;
			// remove this object, he wants to replace it
			if(list.contains(snmpConfig))
				list.remove(snmpConfig);
			// From here on all setters target the duplicate, so it keeps its identity in the list
			// and gets the newly entered values.
			snmpConfig = duplicate;
		}

		// store the values 
		snmpConfig.setIpAddr(ipAddr);
		// The version is stored only in EM_ALL; in the other modes the object's stored version is
		// left as it was, whatever the combo showed.
		if(editModus == EM_ALL)
		{
			snmpConfig.setSnmpVersion(snmpVersion);
		}
		// Each password is wrapped in a new PasswordString built from the bean text.
		snmpConfig.setGetCommunity(new PasswordString(getCommunity));
		snmpConfig.setSetCommunity(new PasswordString(setCommunity));
		snmpConfig.setUsername(username);
		snmpConfig.setAuthentication(authentication);
		snmpConfig.setAuthenticationPassword(new PasswordString(authenticationPassword));
		snmpConfig.setPrivacy(privacy);		
		snmpConfig.setWebUserName(webUserName);
		snmpConfig.setWebPassword(new PasswordString(webPassword));
		snmpConfig.setCliUserName(cliUserName);
		snmpConfig.setCliPassword(new PasswordString(cliPassword));
		snmpConfig.setTrapUsername(usernameTrap);
		snmpConfig.setTrapAuthentication(authenticationTrap);
		snmpConfig.setTrapAuthenticationPassword(new PasswordString(authenticationPasswordTrap));
		snmpConfig.setTrapPrivacy(privacyTrap);
		snmpConfig.setTrapPrivacyPassword(new PasswordString(privacyPasswordTrap));
		// Simple v3 has no visible privacy password, so the authentication password is stored as
		// privacy password; privacy itself is empty in that case.
		if (isV3Simple)
			snmpConfig.setPrivacyPassword(new PasswordString(authenticationPassword));
		else
			snmpConfig.setPrivacyPassword(new PasswordString(privacyPassword));
		// Timeout is stored in tenths as computed above, retries and port as parsed.
		snmpConfig.setTimeout(timeout);
		snmpConfig.setRetries(retries);
		snmpConfig.setPortNo(portNo);
		
		// A new or cloned object not yet in the list is appended; in EM_CLI and EM_WEB an existing
		// entry is removed and appended again, moving it to the end of the list.
		if (!list.contains(snmpConfig))
			list.add(snmpConfig);
		// if the web or cli entry has been edited, then update the list entry
		else if (editModus == EM_CLI || editModus == EM_WEB)
		{
			list.remove(snmpConfig);
			list.add(snmpConfig);
		}
		
		// The caller dialog is notified only after the list holds the stored values.
		if(callerDialog != null)
			callerDialog.actionOk();
		// Reached only when every check passed and the values are stored.
		return true;
	}

	/** Resets error relevant fields */
	public void resetErrorFields()
	{
		// Sets every label that messageOK may turn red back to black, so marks from a previous
		// failed check do not linger.
		labelIpAddr.setForeground(Color.BLACK);
		labelGetCommunity.setForeground(Color.BLACK);
		labelGetCommunityRetype.setForeground(Color.BLACK);
		labelSetCommunity.setForeground(Color.BLACK);
		labelSetCommunityRetype.setForeground(Color.BLACK);
		labelUsername.setForeground(Color.BLACK);
		labelAuthenticationPassword.setForeground(Color.BLACK);
		labelAuthenticationPasswordRetype.setForeground(Color.BLACK);
		labelPrivacyPassword.setForeground(Color.BLACK);
		labelPrivacyPasswordRetype.setForeground(Color.BLACK);
		
		labelUsernameTrap.setForeground(Color.BLACK);
		labelAuthenticationPasswordTrap.setForeground(Color.BLACK);
		labelAuthenticationPasswordRetypeTrap.setForeground(Color.BLACK);
		labelPrivacyPasswordTrap.setForeground(Color.BLACK);
		labelPrivacyPasswordRetypeTrap.setForeground(Color.BLACK);
		
		labelTiemout.setForeground(Color.BLACK);
		labelRetries.setForeground(Color.BLACK);
		labelPortNo.setForeground(Color.BLACK);
		labelWebUserName.setForeground(Color.BLACK);
		labelWebPassword.setForeground(Color.BLACK);
		labelCliUserName.setForeground(Color.BLACK);
		labelCliPassword.setForeground(Color.BLACK);
	}

	
	/** Hide or show passwords */
	private void sensitivePasswords()
	{
		// The checkbox is the source of truth: the field is overwritten from it, and all eight
		// password beans show plain text when it is not selected.
		hidePasswords = checkBoxHidePasswords.isSelected();
		passwordFieldGetCommunity.setShowPassword(!hidePasswords);
		passwordFieldSetCommunity.setShowPassword(!hidePasswords);
		passwordFieldAuthenticationPassword.setShowPassword(!hidePasswords);
		passwordFieldPrivacyPassword.setShowPassword(!hidePasswords);
		passwordFieldAuthenticationPasswordTrap.setShowPassword(!hidePasswords);
		passwordFieldPrivacyPasswordTrap.setShowPassword(!hidePasswords);
		webPasswordFieldBean.setShowPassword(!hidePasswords);
		cliPasswordFieldBean.setShowPassword(!hidePasswords);
	}
	
	// Variables declaration
	private javax.swing.JCheckBox checkBoxHidePasswords;
	/**
	 * Widget fields filled by initComponents; all of them are non-null after the constructor
	 * returns.
	 */
	private com.renvaza.common.components.beans.BeanPasswordField cliPasswordFieldBean;
	private javax.swing.JComboBox comboBoxAuthentication;
	private javax.swing.JComboBox<String> comboBoxAuthenticationTrap;
	private javax.swing.JComboBox comboBoxPrivacy;
	private javax.swing.JComboBox<String> comboBoxPrivacyTrap;
	private javax.swing.JComboBox comboBoxSnmpVersion;
	private javax.swing.JLabel fillerLeft;
	private javax.swing.JLabel fillerMiddle;
	private javax.swing.JLabel fillerRight;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel labelAuthentication;
	private javax.swing.JLabel labelAuthenticationPassword;
	private javax.swing.JLabel labelAuthenticationPasswordRetype;
	private javax.swing.JLabel labelAuthenticationPasswordRetypeTrap;
	private javax.swing.JLabel labelAuthenticationPasswordTrap;
	private javax.swing.JLabel labelAuthenticationTrap;
	private javax.swing.JLabel labelCliPassword;
	private javax.swing.JLabel labelCliUserName;
	private javax.swing.JLabel labelGetCommunity;
	private javax.swing.JLabel labelGetCommunityRetype;
	private javax.swing.JLabel labelIpAddr;
	private javax.swing.JLabel labelPortNo;
	private javax.swing.JLabel labelPrivacy;
	private javax.swing.JLabel labelPrivacyPassword;
	private javax.swing.JLabel labelPrivacyPasswordRetype;
	private javax.swing.JLabel labelPrivacyPasswordRetypeTrap;
	private javax.swing.JLabel labelPrivacyPasswordTrap;
	private javax.swing.JLabel labelPrivacyTrap;
	private javax.swing.JLabel labelRetries;
	private javax.swing.JLabel labelRetypePasswordCli;
	private javax.swing.JLabel labelRetypePasswordWeb;
	private javax.swing.JLabel labelSetCommunity;
	private javax.swing.JLabel labelSetCommunityRetype;
	private javax.swing.JLabel labelSnmpVersion;
	private javax.swing.JLabel labelSnmpVersionTrap;
	private javax.swing.JLabel labelTiemout;
	private javax.swing.JLabel labelUsername;
	private javax.swing.JLabel labelUsernameTrap;
	private javax.swing.JLabel labelWebPassword;
	private javax.swing.JLabel labelWebUserName;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldAuthenticationPassword;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldAuthenticationPasswordTrap;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldGetCommunity;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldPrivacyPassword;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldPrivacyPasswordTrap;
	private com.renvaza.common.components.beans.BeanPasswordField passwordFieldSetCommunity;
	private com.renvaza.common.components.beans.BeanSeparator separator1;
	private com.renvaza.common.components.beans.BeanSeparator separator2;
	/**
	 * The ADVANCED separator; its checkbox state is read by sensitiveAdvanced.
	 */
	private com.renvaza.common.components.beans.BeanSeparator separator4;
	private com.renvaza.common.components.beans.BeanSeparator separator5;
	private com.renvaza.common.components.beans.BeanSeparator separator6;
	private javax.swing.JTextField textFieldCliUserName;
	private com.renvaza.common.components.beans.BeanIpAddressTextField textFieldIpAddr;
	private javax.swing.JTextField textFieldPortNo;
	private javax.swing.JTextField textFieldRetries;
	/**
	 * Display-only field for the fixed trap version text, disabled in showValues.
	 */
	private javax.swing.JTextField textFieldSnmpVersion;
	private javax.swing.JTextField textFieldTimeout;
	private javax.swing.JTextField textFieldUsername;
	private javax.swing.JTextField textFieldUsernameTrap;
	private javax.swing.JTextField textFieldWebUserName;
	private com.renvaza.common.components.beans.BeanSeparator trapSeparator;
	private com.renvaza.common.components.beans.BeanPasswordField webPasswordFieldBean;
	// End of variables declaration
}
