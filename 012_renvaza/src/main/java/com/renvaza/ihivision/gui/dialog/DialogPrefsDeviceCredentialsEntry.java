/*
 * Edits one device-credentials entry in a Swing panel: an IP address, SNMP v1 or v3 settings, SNMP
 * v3 trap settings, advanced timeout, retries and port values, and web and CLI logins. A caller
 * hands over the entry list and the entry through setData. setData may clone the entry, loads the
 * widgets through showValues and then runs the sensitive methods, which show, hide and enable
 * fields. setEditModus can narrow which field groups stay editable and is meant to run before
 * setData. The sensitive methods cascade from version to authentication to privacy, both from
 * combo box listeners and after loading. messageOK reads the widgets back, validates them in a
 * fixed order, resolves a duplicate IP and port, writes the values into the entry, updates the
 * shared list and notifies the caller dialog.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Implements the table entry editor contract for DeviceCredentials: setData feeds an entry in,
 * messageOK validates and commits it, and getHelpTag names the help topic. The constructor builds
 * all widgets once. Later calls only change their contents, visibility and enabled state.
 */
public class DialogPrefsDeviceCredentialsEntry extends IHVPanel implements DialogTableEntryEditor<DeviceCredentials> {
	// <editor-fold defaultstate="collapsed"
	// desc="Konstanten, Variablen und Konstruktor">
	/**
	 * Alle Felder editierbar
	 */
	public static final int EM_ALL = 0;
	/**
	 * Nur SNMP V1 Felder editierbar
	 */
	public static final int EM_SNMPV1_ONLY = 1;
	/**
	 * Nur SNMP V3 Felder editierbar
	 */
	public static final int EM_SNMPV3_ONLY = 2;
	/**
	 * Nur Web User Daten editierbar
	 */
	public static final int EM_WEB = 3;

	/**
	 * Nur CLI User Daten editierbar
	 */
	public static final int EM_CLI = 4;
	/**
	 * The entry that the widgets show and that messageOK writes into. It is the caller's object,
	 * or its clone when setData gets a class. After a confirmed duplicate replacement it becomes
	 * the other list entry with the same IP and port.
	 */
	private DeviceCredentials snmpConfig;
	/**
	 * The caller's entry list. messageOK scans it for duplicates and adds, removes or moves
	 * entries in it, so it must be non-null and modifiable by the time messageOK runs.
	 */
	private List<DeviceCredentials> list;
	/**
	 * Holds one of the EM_ constants. showValues reads it to force the displayed SNMP version. The
	 * sensitive methods read it to skip enabling fields in web or CLI mode. messageOK reads it to
	 * decide whether the version is written back and whether an existing entry is moved.
	 */
	private int editModus = EM_ALL;

	/**
	 * Mirrors the hide-passwords check box and is rewritten from the box on each
	 * sensitivePasswords call.
	 */
	private boolean hidePasswords = false;
	/**
	 * Stored by setEditModus, which also uses it to enable or disable the IP address field.
	 */
	private boolean ipAddrEditable = true;
	/**
	 * Optional listener that receives actionOk after messageOK has committed an entry; null means
	 * nobody is notified.
	 */
	private OkCancelAction callerDialog = null;

	/**
	 * Erzeugt neuen Parametersatz
	 */
	public DialogPrefsDeviceCredentialsEntry() {
		// Creates and lays out every widget; all later calls rely on the fields it assigns.
		initComponents();
		// Applies the initial state of the advanced separator's check box, so timeout, retries and
		// port start hidden or shown to match it.
		sensitiveAdvanced();
		// Aligns every password bean with the check box, which nothing has touched yet, and copies
		// the box state into hidePasswords.
		sensitivePasswords();
	}

	/**
	 * setzt anzuzeigende SNMP Parameter
	 *
	 * @param objectList
	 *            Liste mit bereits gesetzten Parametersätzen (zur
	 *            Duplikaterkennung)
	 * @param objectToEdit
	 *            Anzuzeigender Parametersatz
	 * @param objectClass
	 *            Klasse des Parametersatzes
	 * @param caller
	 *            Der aufrufende Dialog
	 */
	@Override
	public void setData(List<DeviceCredentials> objectList, DeviceCredentials objectToEdit, Class<DeviceCredentials> objectClass, Object caller) {
		// Keeps references rather than copies, so edits land in objectToEdit itself unless it is
		// cloned below.
		snmpConfig = objectToEdit;
		list = objectList;

		// Clone the object if new prefs object is to be created
		boolean cloneObject = objectClass != null;

		// A non-null objectClass makes the editor work on a clone, so the passed object stays
		// unchanged until messageOK adds the clone to the list. In that case objectToEdit must be
		// non-null, because clone is called on it.
		if (cloneObject) {
			snmpConfig = snmpConfig.clone();
		}

		if (caller != null) {
			// caller must be a DialogPrefsDeviceCredentials, otherwise the cast throws
			// ClassCastException. Its hide setting is copied so this editor opens with the same
			// password masking.
			DialogPrefsDeviceCredentials parent = (DialogPrefsDeviceCredentials) caller;
			setHidePasswords(parent.getHidePasswords());
		}

		// Loads the widgets last, after snmpConfig and the masking mode are settled.
		showValues();
	}

	/**
	 * Setzt Modus, in dem Parameter editiert werden können
	 *
	 * @param editModus
	 * @param ipAddrEditable
	 *            Wenn false, ist das IP Adressfeld nicht editierbar, um ein
	 *            versehentliches Ändern der IP Adresse zu verhindern.
	 */
	public void setEditModus(int editModus, boolean ipAddrEditable) {
		// Both values are stored before any widget changes, because the sensitive methods consult
		// editModus later. This method only disables fields and never enables any except the IP
		// field, so a mode should be set once on a fresh panel, before setData runs showValues.
		this.editModus = editModus;
		this.ipAddrEditable = ipAddrEditable;

		// Web mode locks the CLI login and CLI mode locks the web login, which leaves each mode's
		// own group editable.
		if (editModus == EM_WEB) {
			textFieldCliUserName.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
		} else if (editModus == EM_CLI) {
			textFieldWebUserName.setEnabled(false);
			webPasswordFieldBean.setEnabled(false);
		}

		// In every other mode, EM_ALL included, both the web and the CLI login groups are locked.
		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
		} else {
			webPasswordFieldBean.setEnabled(false);
			cliPasswordFieldBean.setEnabled(false);
			textFieldCliUserName.setEnabled(false);
			textFieldWebUserName.setEnabled(false);
		}

		// Web and CLI modes lock the SNMP inputs and most trap inputs. The sensitive methods skip
		// their enabling in these two modes, so the cascade does not switch these fields back on.
		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
			passwordFieldGetCommunity.setEnabled(false);
			passwordFieldSetCommunity.setEnabled(false);
			textFieldUsername.setEnabled(false);
			textFieldPortNo.setEnabled(false);
			textFieldRetries.setEnabled(false);
			textFieldTimeout.setEnabled(false);
			comboBoxAuthentication.setEnabled(false);
			comboBoxPrivacy.setEnabled(false);
			passwordFieldAuthenticationPassword.setEnabled(false);
			passwordFieldPrivacyPassword.setEnabled(false);
			textFieldUsernameTrap.setEnabled(false);
			comboBoxAuthenticationTrap.setEnabled(false);
			comboBoxPrivacyTrap.setEnabled(false);
			passwordFieldAuthenticationPasswordTrap.setEnabled(false);
		}

		// Only EM_ALL may choose a version. The v1-only and v3-only modes get their version forced
		// in showValues instead. Example: EM_SNMPV3_ONLY disables this combo, and showValues then
		// selects index 2.
		comboBoxSnmpVersion.setEnabled(editModus == EM_ALL);

		// With ipAddrEditable false the address cannot be changed by accident.
		textFieldIpAddr.setEnabled(ipAddrEditable);
	}

	/**
	 * Setzt Status, ob Passwörter angezeigt werden sollen
	 *
	 * @param hidePasswords
	 */
	public void setHidePasswords(boolean hidePasswords) {
		// The box is set before sensitivePasswords runs, because that method reads the box and not
		// the argument. setSelected on a JCheckBox fires no ActionEvent, so the listener would not
		// apply the change by itself.
		this.hidePasswords = hidePasswords;
		checkBoxHidePasswords.setSelected(hidePasswords);
		sensitivePasswords();
	}

	/**
	 * Setzt zu benachrichtigenden Dialog bei Ok
	 *
	 * @param callerDialog
	 */
	public void setCallerDialog(OkCancelAction callerDialog) {
		this.callerDialog = callerDialog;
	}

	@Override
	public String getHelpTag() {
		// Returns a fixed key whose text equals the list dialog's class name, not this editor's
		// own name.
		return "DialogPrefsDeviceCredentials";
	}

	// </editor-fold>

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// <editor-fold defaultstate="collapsed" desc="Generierter Code">
		this.jScrollPane1 = new JScrollPane();
		// jPanel1 holds the whole form in a GridBagLayout and is wrapped in jScrollPane1 at the
		// end of this method.
		this.jPanel1 = new JPanel();
		this.separator1 = new BeanSeparator();
		this.labelIpAddr = new JLabel();
		this.textFieldIpAddr = new BeanIpAddressTextField();
		this.separator6 = new BeanSeparator();
		this.labelSnmpVersion = new JLabel();
		this.comboBoxSnmpVersion = new JComboBox<>();
		this.labelGetCommunity = new JLabel();
		this.passwordFieldGetCommunity = new BeanPasswordField();
		this.labelGetCommunityRetype = new JLabel();
		this.labelSetCommunity = new JLabel();
		this.passwordFieldSetCommunity = new BeanPasswordField();
		this.labelSetCommunityRetype = new JLabel();
		this.labelUsername = new JLabel();
		this.textFieldUsername = new JTextField();
		this.labelAuthentication = new JLabel();
		this.comboBoxAuthentication = new JComboBox<>();
		this.labelAuthenticationPassword = new JLabel();
		this.passwordFieldAuthenticationPassword = new BeanPasswordField();
		this.labelAuthenticationPasswordRetype = new JLabel();
		this.labelPrivacy = new JLabel();
		this.comboBoxPrivacy = new JComboBox<>();
		this.labelPrivacyPassword = new JLabel();
		this.passwordFieldPrivacyPassword = new BeanPasswordField();
		this.labelPrivacyPasswordRetype = new JLabel();
		this.separator4 = new BeanSeparator();
		this.labelTiemout = new JLabel();
		this.textFieldTimeout = new JTextField();
		this.labelRetries = new JLabel();
		this.textFieldRetries = new JTextField();
		this.labelPortNo = new JLabel();
		this.textFieldPortNo = new JTextField();
		this.separator5 = new BeanSeparator();
		this.labelWebUserName = new JLabel();
		this.textFieldWebUserName = new JTextField();
		this.labelWebPassword = new JLabel();
		this.webPasswordFieldBean = new BeanPasswordField();
		this.labelRetypePasswordWeb = new JLabel();
		this.separator2 = new BeanSeparator();
		this.labelCliUserName = new JLabel();
		this.textFieldCliUserName = new JTextField();
		this.labelCliPassword = new JLabel();
		this.cliPasswordFieldBean = new BeanPasswordField();
		this.labelRetypePasswordCli = new JLabel();
		this.fillerLeft = new JLabel();
		this.fillerMiddle = new JLabel();
		this.fillerRight = new JLabel();
		this.checkBoxHidePasswords = new JCheckBox();
		this.trapSeparator = new BeanSeparator();
		this.labelSnmpVersionTrap = new JLabel();
		this.labelUsernameTrap = new JLabel();
		this.textFieldUsernameTrap = new JTextField();
		this.labelAuthenticationTrap = new JLabel();
		this.comboBoxAuthenticationTrap = new JComboBox<>();
		this.labelAuthenticationPasswordTrap = new JLabel();
		this.passwordFieldAuthenticationPasswordTrap = new BeanPasswordField();
		this.labelAuthenticationPasswordRetypeTrap = new JLabel();
		this.labelPrivacyTrap = new JLabel();
		this.comboBoxPrivacyTrap = new JComboBox<>();
		this.labelPrivacyPasswordTrap = new JLabel();
		this.passwordFieldPrivacyPasswordTrap = new BeanPasswordField();
		this.labelPrivacyPasswordRetypeTrap = new JLabel();
		this.textFieldSnmpVersion = new JTextField();

		// The panel itself only carries the scroll pane, which is placed in the centre of this
		// BorderLayout at the end of the method.
		this.setLayout(new BorderLayout());

		this.jPanel1.setName("");
		// Column 0 is an indent, labels sit right-aligned in column 1, inputs sit left-aligned in
		// column 2, and column 3 takes the spare width. Separators span all four columns. Rows run
		// device 0-1, SNMP 2-16, advanced 17-20, trap 21-30, web 31-34, CLI 35-38, then fillers
		// and the check box at 42-43. GridBagLayout gives unused row numbers no height.
		this.jPanel1.setLayout(new GridBagLayout());

		this.separator1.setText("DEVICE");
		// Each component gets a fresh GridBagConstraints, so no setting carries over from the
		// previous component.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		this.jPanel1.add(this.separator1, gridBagConstraints);

		// setName gives each widget a fixed component name that does not depend on its displayed
		// text.
		this.labelIpAddr.setText("SNMPCONFIG_IP_ADDR:");
		this.labelIpAddr.setName("labelIpAddress");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelIpAddr, gridBagConstraints);

		this.textFieldIpAddr.setName("ipAddress");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		this.jPanel1.add(this.textFieldIpAddr, gridBagConstraints);

		this.separator6.setText("SNMP");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator6, gridBagConstraints);

		this.labelSnmpVersion.setText("SNMPCONFIG_VERSION:");
		this.labelSnmpVersion.setName("labelSnmpVersion");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSnmpVersion, gridBagConstraints);

		// The version index is the contract used throughout: 0 is community-based v1, 1 is the
		// simple v3 form and 2 is the complete v3 form. showValues, sensitiveSnmpVersion and
		// messageOK all map by index, so the order of these items must not change.
		this.comboBoxSnmpVersion.setModel(new DefaultComboBoxModel<>(new String[] {
				"SNMP_V1", "SNMP_V3_SIMPLE", "SNMP_V3_COMPLETE" }));
		this.comboBoxSnmpVersion.setName("snmpVersion");
		// Each version change reruns the visibility cascade and then reapplies password masking.
		this.comboBoxSnmpVersion.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxSnmpVersionActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxSnmpVersion, gridBagConstraints);

		this.labelGetCommunity.setText("SNMPCONFIG_GETCOMMUNITY:");
		this.labelGetCommunity.setName("labelV1GetCommunity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelGetCommunity, gridBagConstraints);

		this.passwordFieldGetCommunity.setName("v1GetCommunity");
		// Links the retype label to the bean. The bean spans two rows through gridheight, covering
		// its own row and the row of the retype label placed below.
		this.passwordFieldGetCommunity.setRepeatLabel(this.labelGetCommunityRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldGetCommunity, gridBagConstraints);

		this.labelGetCommunityRetype.setText("RETYPE_PASSWORD:");
		this.labelGetCommunityRetype.setName("labelV1GetCommunityRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelGetCommunityRetype, gridBagConstraints);

		this.labelSetCommunity.setText("SNMPCONFIG_SETCOMMUNITY:");
		this.labelSetCommunity.setName("labelV1SetCommunity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSetCommunity, gridBagConstraints);

		this.passwordFieldSetCommunity.setName("v1SetCommunity");
		this.passwordFieldSetCommunity.setRepeatLabel(this.labelSetCommunityRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldSetCommunity, gridBagConstraints);

		this.labelSetCommunityRetype.setText("RETYPE_PASSWORD:");
		this.labelSetCommunityRetype.setName("labelV1SetCommunityRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSetCommunityRetype, gridBagConstraints);

		this.labelUsername.setText("SNMPCONFIG_USERNAME:");
		this.labelUsername.setName("labelV3UserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelUsername, gridBagConstraints);

		this.textFieldUsername.setName("v3UserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldUsername, gridBagConstraints);

		this.labelAuthentication.setText("SNMPCONFIG_AUTHENTICATION:");
		this.labelAuthentication.setName("labelV3AuthType");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthentication, gridBagConstraints);

		// Authentication index 0 means none and maps to an empty string. Indexes 1 to 3 map to
		// MD5, SHA and SHA256 in showValues and messageOK, for both the device combo and the trap
		// combo.
		this.comboBoxAuthentication.setModel(new DefaultComboBoxModel<>(new String[] {
				"-", "MD5", "SHA", "SHA256" }));
		this.comboBoxAuthentication.setName("v3AuthType");
		this.comboBoxAuthentication.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxAuthenticationActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxAuthentication, gridBagConstraints);

		this.labelAuthenticationPassword.setText("SNMPCONFIG_AUTHENTICATION_PASSWORD:");
		this.labelAuthenticationPassword.setName("labelV3AuthPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPassword, gridBagConstraints);

		this.passwordFieldAuthenticationPassword.setName("v3AuthPassword");
		this.passwordFieldAuthenticationPassword.setRepeatLabel(this.labelAuthenticationPasswordRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldAuthenticationPassword, gridBagConstraints);

		this.labelAuthenticationPasswordRetype.setText("RETYPE_PASSWORD:");
		this.labelAuthenticationPasswordRetype.setName("labelV3AuthPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordRetype, gridBagConstraints);

		this.labelPrivacy.setText("SNMPCONFIG_PRIVACY:");
		this.labelPrivacy.setName("labelV3PrivType");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacy, gridBagConstraints);

		// Privacy index 0 means none, and indexes 1 to 3 map to DES, AES128 and AES256C. The trap
		// privacy combo uses the same order.
		this.comboBoxPrivacy.setModel(new DefaultComboBoxModel<>(new String[] {
				"-", "DES", "AES128", "AES256C" }));
		this.comboBoxPrivacy.setName("v3PrivType");
		this.comboBoxPrivacy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxPrivacyActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxPrivacy, gridBagConstraints);

		this.labelPrivacyPassword.setText("SNMPCONFIG_PRIVACY_PASSWORD:");
		this.labelPrivacyPassword.setName("labelV3PrivPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPassword, gridBagConstraints);

		this.passwordFieldPrivacyPassword.setName("v3PrivPassword");
		this.passwordFieldPrivacyPassword.setRepeatLabel(this.labelPrivacyPasswordRetype);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldPrivacyPassword, gridBagConstraints);

		this.labelPrivacyPasswordRetype.setText("RETYPE_PASSWORD:");
		this.labelPrivacyPasswordRetype.setName("labelV3PrivPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordRetype, gridBagConstraints);

		// This separator carries a check box; toggling it shows or hides timeout, retries and port
		// through sensitiveAdvanced.
		this.separator4.setEnableCheckBox(true);
		this.separator4.setText("ADVANCED");
		this.separator4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				separator4ActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator4, gridBagConstraints);

		this.labelTiemout.setText("SNMPCONFIG_TIMEOUT:");
		this.labelTiemout.setName("labelSnmpTimeout");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelTiemout, gridBagConstraints);

		this.textFieldTimeout.setName("snmpTimeout");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldTimeout, gridBagConstraints);

		this.labelRetries.setText("SNMPCONFIG_RETRIES:");
		this.labelRetries.setName("labelSnmpRetries");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetries, gridBagConstraints);

		this.textFieldRetries.setName("snmpRetries");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldRetries, gridBagConstraints);

		this.labelPortNo.setText("SNMP_PORTNO:");
		this.labelPortNo.setName("labelSnmpPortNo");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPortNo, gridBagConstraints);

		this.textFieldPortNo.setName("snmpPortNo");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldPortNo, gridBagConstraints);

		// The web block starts at row 31 because the trap section, added further down, takes rows
		// 21-30. Only the grid positions set the layout order, not the order in which components
		// are added.
		this.separator5.setText("WEB_ACCESS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 31;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator5, gridBagConstraints);

		this.labelWebUserName.setText("USERNAME:");
		this.labelWebUserName.setToolTipText("");
		this.labelWebUserName.setName("labelWebUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelWebUserName, gridBagConstraints);

		this.textFieldWebUserName.setToolTipText("");
		this.textFieldWebUserName.setName("webUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 32;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldWebUserName, gridBagConstraints);

		this.labelWebPassword.setText("PASSWORD:");
		this.labelWebPassword.setToolTipText("");
		this.labelWebPassword.setName("labelWebPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelWebPassword, gridBagConstraints);

		this.webPasswordFieldBean.setName("webPassword");
		this.webPasswordFieldBean.setRepeatLabel(this.labelRetypePasswordWeb);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 33;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.webPasswordFieldBean, gridBagConstraints);

		this.labelRetypePasswordWeb.setText("RETYPE_PASSWORD:");
		this.labelRetypePasswordWeb.setName("labelWebPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 34;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetypePasswordWeb, gridBagConstraints);

		this.separator2.setText("CLI");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 35;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		this.jPanel1.add(this.separator2, gridBagConstraints);

		this.labelCliUserName.setText("USERNAME:");
		this.labelCliUserName.setName("labelCliUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 36;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelCliUserName, gridBagConstraints);

		this.textFieldCliUserName.setToolTipText("");
		this.textFieldCliUserName.setName("cliUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 36;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldCliUserName, gridBagConstraints);

		this.labelCliPassword.setText("PASSWORD:");
		this.labelCliPassword.setToolTipText("");
		this.labelCliPassword.setName("labelCliPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 37;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelCliPassword, gridBagConstraints);

		this.cliPasswordFieldBean.setName("cliPassword");
		this.cliPasswordFieldBean.setRepeatLabel(this.labelRetypePasswordCli);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 37;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.cliPasswordFieldBean, gridBagConstraints);

		this.labelRetypePasswordCli.setText("RETYPE_PASSWORD:");
		this.labelRetypePasswordCli.setName("labelCliPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 38;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelRetypePasswordCli, gridBagConstraints);

		// Labels made only of spaces reserve width. fillerLeft indents column 0.
		this.fillerLeft.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 42;
		this.jPanel1.add(this.fillerLeft, gridBagConstraints);

		// The long run of spaces gives column 2 a minimum width for the input fields.
		this.fillerMiddle.setText("                                                   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 43;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		this.jPanel1.add(this.fillerMiddle, gridBagConstraints);

		this.fillerRight.setText("   ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 42;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// fillerRight gets all the extra weight in both directions. A larger viewport therefore
		// puts its surplus at the bottom right, and the form stays packed at the top left.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.jPanel1.add(this.fillerRight, gridBagConstraints);

		// Sits in row 43 beside fillerMiddle, below all sections.
		this.checkBoxHidePasswords.setText("HIDE_PASSWORDS");
		this.checkBoxHidePasswords.setName("hidePasswords");
		this.checkBoxHidePasswords.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxHidePasswordsActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 43;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.checkBoxHidePasswords, gridBagConstraints);

		// The trap separator gets fixed minimum and preferred sizes; the other separators keep
		// their defaults.
		this.trapSeparator.setMinimumSize(new Dimension(44, 16));
		this.trapSeparator.setPreferredSize(new Dimension(44, 16));
		this.trapSeparator.setText("EVENT_CAT_TRAP");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		this.jPanel1.add(this.trapSeparator, gridBagConstraints);

		// The trap version row holds a text field instead of a combo, because traps offer no
		// version choice here.
		this.labelSnmpVersionTrap.setText("SNMPCONFIG_VERSION:");
		this.labelSnmpVersionTrap.setName("labelTrapVersion");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelSnmpVersionTrap, gridBagConstraints);
		this.labelSnmpVersionTrap.getAccessibleContext().setAccessibleName("");

		this.labelUsernameTrap.setText("SNMPTRAP_CONFIG_USERNAME:");
		this.labelUsernameTrap.setName("labelV3TrapUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelUsernameTrap, gridBagConstraints);

		this.textFieldUsernameTrap.setName("v3TrapUserName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldUsernameTrap, gridBagConstraints);

		this.labelAuthenticationTrap.setText("SNMPTRAP_CONFIG_AUTHENTICATION:");
		this.labelAuthenticationTrap.setName("labelV3TrapAuthType");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationTrap, gridBagConstraints);

		this.comboBoxAuthenticationTrap.setModel(new DefaultComboBoxModel<>(new String[] {
				"-", "MD5", "SHA", "SHA256" }));
		this.comboBoxAuthenticationTrap.setName("v3TrapAuthType");
		this.comboBoxAuthenticationTrap.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxAuthenticationTrapActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.comboBoxAuthenticationTrap, gridBagConstraints);

		this.labelAuthenticationPasswordTrap.setText("SNMPTRAP_CONFIG_AUTHENTICATION_PASSWORD:");
		this.labelAuthenticationPasswordTrap.setName("labelV3TrapAuthPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordTrap, gridBagConstraints);

		this.passwordFieldAuthenticationPasswordTrap.setName("v3TrapAuthPassword");
		this.passwordFieldAuthenticationPasswordTrap.setRepeatLabel(this.labelAuthenticationPasswordRetypeTrap);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldAuthenticationPasswordTrap, gridBagConstraints);

		this.labelAuthenticationPasswordRetypeTrap.setText("RETYPE_PASSWORD:");
		this.labelAuthenticationPasswordRetypeTrap.setName("labelV3TrapAuthPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelAuthenticationPasswordRetypeTrap, gridBagConstraints);

		this.labelPrivacyTrap.setText("SNMPTRAP_CONFIG_PRIVACY:");
		this.labelPrivacyTrap.setName("labelV3TrapPrivType");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyTrap, gridBagConstraints);

		this.comboBoxPrivacyTrap.setModel(new DefaultComboBoxModel<>(new String[] {
				"-", "DES", "AES128", "AES256C" }));
		this.comboBoxPrivacyTrap.setName("v3TrapPrivType");
		this.comboBoxPrivacyTrap.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				comboBoxPrivacyTrapActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 1, 5);
		this.jPanel1.add(this.comboBoxPrivacyTrap, gridBagConstraints);

		this.labelPrivacyPasswordTrap.setText("SNMPTRAP_CONFIG_PRIVACY_PASSWORD:");
		this.labelPrivacyPasswordTrap.setName("labelV3TrapPrivPassword");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordTrap, gridBagConstraints);

		this.passwordFieldPrivacyPasswordTrap.setName("v3TrapPrivPassword");
		this.passwordFieldPrivacyPasswordTrap.setRepeatLabel(this.labelPrivacyPasswordRetypeTrap);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel1.add(this.passwordFieldPrivacyPasswordTrap, gridBagConstraints);

		this.labelPrivacyPasswordRetypeTrap.setText("RETYPE_PASSWORD:");
		this.labelPrivacyPasswordRetypeTrap.setName("labelV3TrapPrivPasswordRetype");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 30;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.labelPrivacyPasswordRetypeTrap, gridBagConstraints);

		// Shows a fixed V3 text, and showValues disables the field, so the trap section presents
		// itself as v3 in every mode.
		this.textFieldSnmpVersion.setText("V3");
		this.textFieldSnmpVersion.setName("trapVersion");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.jPanel1.add(this.textFieldSnmpVersion, gridBagConstraints);

		// The scroll pane lets the tall form scroll when the dialog is smaller than its preferred
		// height.
		this.jScrollPane1.setViewportView(this.jPanel1);

		this.add(this.jScrollPane1, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Reads the new check box state and applies it to every password bean.
	 */
	private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
		sensitivePasswords();
	}

	/**
	 * Shows or hides the advanced fields to match the separator's check box.
	 */
	private void separator4ActionPerformed(ActionEvent evt) {
		sensitiveAdvanced();
	}

	private void comboBoxPrivacyActionPerformed(ActionEvent evt) {
		sensitivePrivacy();
	}

	/**
	 * Authentication changes cascade into privacy, because sensitiveAuthentication ends by calling
	 * sensitivePrivacy.
	 */
	private void comboBoxAuthenticationActionPerformed(ActionEvent evt) {
		sensitiveAuthentication();
	}

	/**
	 * After the visibility cascade, masking is reapplied to all eight password beans.
	 */
	private void comboBoxSnmpVersionActionPerformed(ActionEvent evt) {
		sensitiveSnmpVersion();
		sensitivePasswords();
	}

	private void comboBoxPrivacyTrapActionPerformed(ActionEvent evt) {
		sensitivePrivacyTrap();
	}

	/**
	 * The trap combos start their own cascade, which is separate from the device combos.
	 */
	private void comboBoxAuthenticationTrapActionPerformed(ActionEvent evt) {
		sensitiveAuthenticationTrap();
	}

	/**
	 * Derives three flags from the version index. An index of -1, with nothing selected, makes all
	 * three false and hides every SNMP field.
	 */
	private void sensitiveSnmpVersion() {
		int snmpVersionIndex = comboBoxSnmpVersion.getSelectedIndex();
		boolean communityBased = snmpVersionIndex == 0;
		boolean v3simple = snmpVersionIndex == 1;
		boolean v3complete = snmpVersionIndex == 2;
		boolean v3 = v3simple || v3complete;

		// The community label and bean are shown only for index 0.
		labelGetCommunity.setVisible(communityBased);
		passwordFieldGetCommunity.setVisible(communityBased);
		labelSetCommunity.setVisible(communityBased);
		passwordFieldSetCommunity.setVisible(communityBased);

		// Both v3 forms need a user name and an authentication password. Only the complete form
		// shows the authentication and privacy choices.
		labelUsername.setVisible(v3);
		textFieldUsername.setVisible(v3);

		labelAuthentication.setVisible(v3complete);
		comboBoxAuthentication.setVisible(v3complete);
		labelAuthenticationPassword.setVisible(v3);
		passwordFieldAuthenticationPassword.setVisible(v3);

		labelPrivacy.setVisible(v3complete);
		comboBoxPrivacy.setVisible(v3complete);
		labelPrivacyPassword.setVisible(v3complete);
		passwordFieldPrivacyPassword.setVisible(v3complete);

		// The simple form fixes authentication to MD5 (index 1) and privacy to none (index 0), so
		// a hidden combo cannot hold another value. For this form messageOK later stores the
		// authentication password as the privacy password as well.
		if (v3simple) {
			comboBoxAuthentication.setSelectedIndex(1);
			comboBoxPrivacy.setSelectedIndex(0);
		}

		// Continues the cascade, so the enabling of the password and privacy widgets matches the
		// authentication that may just have changed.
		sensitiveAuthentication();
	}

	/**
	 * Traps have no version switch, so every trap field is made visible before the authentication
	 * cascade decides which of them are enabled.
	 */
	private void sensitiveSnmpVersionTrap() {
		labelAuthenticationTrap.setVisible(true);
		comboBoxAuthenticationTrap.setVisible(true);

		labelPrivacyTrap.setVisible(true);
		comboBoxPrivacyTrap.setVisible(true);
		labelPrivacyPasswordTrap.setVisible(true);
		passwordFieldPrivacyPasswordTrap.setVisible(true);

		sensitiveAuthenticationTrap();
	}

	/**
	 * Index 0 means no authentication; any other selection enables the authentication password and
	 * the privacy choice.
	 */
	private void sensitiveAuthentication() {
		int authenticationIndex = comboBoxAuthentication.getSelectedIndex();
		boolean authenticationOn = authenticationIndex != 0;

		// Web and CLI modes skip the enabling, so the disabled state set by setEditModus is kept.
		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
		} else {
			labelAuthenticationPassword.setEnabled(authenticationOn);
			passwordFieldAuthenticationPassword.setEnabled(authenticationOn);

			labelPrivacy.setEnabled(authenticationOn);
			comboBoxPrivacy.setEnabled(authenticationOn);
		}

		// Without authentication, privacy is forced to none. Example: switching authentication
		// from SHA to '-' disables the privacy combo and resets it to index 0, and
		// sensitivePrivacy then disables the privacy password.
		if (!authenticationOn) {
			comboBoxPrivacy.setSelectedIndex(0);
		}

		// Calls sensitivePrivacy directly as well, since the privacy index may not have changed
		// and its listener may not have run.
		sensitivePrivacy();
	}

	/**
	 * Applies the same rules as sensitiveAuthentication to the trap combos and fields.
	 */
	private void sensitiveAuthenticationTrap() {
		int authenticationIndex = comboBoxAuthenticationTrap.getSelectedIndex();
		boolean authenticationOn = authenticationIndex != 0;

		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
		} else {
			labelAuthenticationPasswordTrap.setEnabled(authenticationOn);
			passwordFieldAuthenticationPasswordTrap.setEnabled(authenticationOn);

			labelPrivacyTrap.setEnabled(authenticationOn);
			comboBoxPrivacyTrap.setEnabled(authenticationOn);
		}

		if (!authenticationOn) {
			comboBoxPrivacyTrap.setSelectedIndex(0);
		}

		sensitivePrivacyTrap();
	}

	/**
	 * Enables the privacy password only for a privacy choice other than index 0, except in web and
	 * CLI modes, where enabling is skipped.
	 */
	private void sensitivePrivacy() {
		int privacyIndex = comboBoxPrivacy.getSelectedIndex();
		boolean privacyOn = privacyIndex != 0;

		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
		} else {
			labelPrivacyPassword.setEnabled(privacyOn);
			passwordFieldPrivacyPassword.setEnabled(privacyOn);
		}
	}

	private void sensitivePrivacyTrap() {
		int privacyIndex = comboBoxPrivacyTrap.getSelectedIndex();
		boolean privacyOn = privacyIndex != 0;

		if ((editModus == EM_WEB) || (editModus == EM_CLI)) {
		} else {
			labelPrivacyPasswordTrap.setEnabled(privacyOn);
			passwordFieldPrivacyPasswordTrap.setEnabled(privacyOn);
		}
	}

	/**
	 * Only visibility changes here. Hidden timeout, retries and port values still go through
	 * messageOK's checks, so a hidden zero still fails validation.
	 */
	private void sensitiveAdvanced() {
		boolean advancedVisible = separator4.isSelected();

		labelTiemout.setVisible(advancedVisible);
		textFieldTimeout.setVisible(advancedVisible);

		labelRetries.setVisible(advancedVisible);
		textFieldRetries.setVisible(advancedVisible);

		labelPortNo.setVisible(advancedVisible);
		textFieldPortNo.setVisible(advancedVisible);
	}

	/**
	 * Copies snmpConfig into the widgets, then sets visibility and focus. A null snmpConfig shows
	 * empty texts, with zero for retries and port.
	 */
	private void showValues() {
		// Clears red labels left over from an earlier failed validation.
		resetErrorFields();

		// Initialisieren mit Leerwerten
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
		int retries = 0;
		int portNo = 0;

		// Every getter used below must return non-null, because the strings are used with length()
		// and equals() and the password objects with getPassword().
		if (snmpConfig != null) {
			ipAddr = snmpConfig.getIpAddr();

			// The v1-only and v3-only modes override the stored version for display, so the combo
			// reflects the mode rather than the entry.
			if (editModus == EM_SNMPV1_ONLY) {
				snmpVersion = "1";
			} else if (editModus == EM_SNMPV3_ONLY) {
				snmpVersion = "3";
			} else {
				snmpVersion = snmpConfig.getSnmpVersion();
			}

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

			// When getIpAddr returns an empty string, the user preference prefix replaces it.
			if (ipAddr.length() == 0) {
				// Bei leerer IP Adresse wird der Standard IP Präfix angezeigt.
				ipAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
			}
		}

		textFieldIpAddr.setAddress(ipAddr);

		// Maps the stored version to an index. Empty, '1', '2' and '2c' all pick index 0, so
		// saving in EM_ALL writes '1' back. Example: an entry stored as '2c' opens as v1 and is
		// saved as '1'. Any other value leaves the combo's previous selection.
		if ((snmpVersion.length() == 0) || snmpVersion.equals("1")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		} else if (snmpVersion.equals("2") || snmpVersion.equals("2c")) {
			comboBoxSnmpVersion.setSelectedIndex(0);
		} else if (snmpVersion.equals("3")) {
			// '3' counts as the simple form only with MD5 authentication, empty privacy and
			// EM_ALL. Example: MD5 without privacy still shows index 2, the complete form, in
			// EM_SNMPV3_ONLY.
			if (authentication.equals("MD5") && (privacy.length() == 0) && (editModus == EM_ALL)) {
				comboBoxSnmpVersion.setSelectedIndex(1);
			} else {
				comboBoxSnmpVersion.setSelectedIndex(2);
			}
		}

		passwordFieldGetCommunity.setText(getCommunity);
		passwordFieldSetCommunity.setText(setCommunity);
		textFieldUsername.setText(username);
		// The trap version field is for display only.
		textFieldSnmpVersion.setEnabled(false);
		textFieldUsernameTrap.setText(usernameTrap);

		// Unknown authentication strings show as none (index 0). Setting a combo's selection fires
		// its ActionEvent, so the sensitive methods already run while values load. The explicit
		// calls at the end settle the final state once every value is in place.
		if (authentication.equals("MD5")) {
			comboBoxAuthentication.setSelectedIndex(1);
		} else if (authentication.equals("SHA")) {
			comboBoxAuthentication.setSelectedIndex(2);
		} else if (authentication.equals("SHA256")) {
			comboBoxAuthentication.setSelectedIndex(3);
		} else {
			comboBoxAuthentication.setSelectedIndex(0);
		}

		passwordFieldAuthenticationPassword.setText(authenticationPassword);

		if (authenticationTrap.equals("MD5")) {
			comboBoxAuthenticationTrap.setSelectedIndex(1);
		} else if (authenticationTrap.equals("SHA")) {
			comboBoxAuthenticationTrap.setSelectedIndex(2);
		} else if (authenticationTrap.equals("SHA256")) {
			comboBoxAuthenticationTrap.setSelectedIndex(3);
		} else {
			comboBoxAuthenticationTrap.setSelectedIndex(0);
		}

		passwordFieldAuthenticationPasswordTrap.setText(authenticationPasswordTrap);

		// A stored privacy setting without authentication does not survive loading. Example:
		// authentication '' with privacy 'DES' first selects DES here, then the cascade at the end
		// finds authentication index 0 and resets privacy to none.
		if (privacy.equals("DES")) {
			comboBoxPrivacy.setSelectedIndex(1);
		} else if (privacy.equals("AES128")) {
			comboBoxPrivacy.setSelectedIndex(2);
		} else if (privacy.equals("AES256C")) {
			comboBoxPrivacy.setSelectedIndex(3);
		} else {
			comboBoxPrivacy.setSelectedIndex(0);
		}

		passwordFieldPrivacyPassword.setText(privacyPassword);

		if (privacyTrap.equals("DES")) {
			comboBoxPrivacyTrap.setSelectedIndex(1);
		} else if (privacyTrap.equals("AES128")) {
			comboBoxPrivacyTrap.setSelectedIndex(2);
		} else if (privacyTrap.equals("AES256C")) {
			comboBoxPrivacyTrap.setSelectedIndex(3);
		} else {
			comboBoxPrivacyTrap.setSelectedIndex(0);
		}

		passwordFieldPrivacyPasswordTrap.setText(privacyPasswordTrap);
		// Shows the timeout in the entry's string form; messageOK parses it back as a decimal and
		// stores ten times its value.
		textFieldTimeout.setText(timeout);
		// Retries and port show as plain integers, which are 0 when there is no entry.
		textFieldRetries.setText(String.valueOf(retries));
		textFieldPortNo.setText(String.valueOf(portNo));
		textFieldWebUserName.setText(webUserName);
		webPasswordFieldBean.setText(webPassword);
		textFieldCliUserName.setText(cliUserName);
		cliPasswordFieldBean.setText(cliPassword);

		// Runs the version visibility cascade. It ends in the device authentication and privacy
		// cascade, so the enabled state matches the loaded values.
		sensitiveSnmpVersion();
		// Runs the trap cascade. Afterwards focus goes to the first enabled field among IP
		// address, version, get community, user name and trap user name; if all of them are
		// disabled, focus is not requested.
		sensitiveSnmpVersionTrap();

		// Setting focus depending on what is editable
		if (textFieldIpAddr.isEnabled()) {
			textFieldIpAddr.requestFocus();
		} else if (comboBoxSnmpVersion.isEnabled()) {
			comboBoxSnmpVersion.requestFocus();
		} else if (passwordFieldGetCommunity.isEnabled()) {
			passwordFieldGetCommunity.requestFocus();
		} else if (textFieldUsername.isEnabled()) {
			textFieldUsername.requestFocus();
		} else if (textFieldUsernameTrap.isEnabled()) {
			textFieldUsernameTrap.requestFocus();
		}
	}

	/**
	 * überprüft ob alle Felder ausgefüllt sind
	 *
	 * @param showError
	 *            Wenn true, wird im Fehlerfall auch eine Fehlermeldung
	 *            angezeigt.
	 * @return true, wenn alle Felder ausgefüllt sind.
	 */
	@Override
	public boolean messageOK(boolean showError) {
		// Clears earlier red markers first, so only the current failure is highlighted.
		resetErrorFields();
		Translator tl = Translator.instance();
		// Reads every widget up front, hidden and disabled ones included; the checks below decide
		// which values matter for the chosen version.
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

		// All three numbers are parsed in one try block. The first bad field ends parsing and
		// leaves itself and every later field at 0. Example: timeout 'abc' leaves timeout, retries
		// and port at 0, and the timeout check reports the failure first.
		try {
			// The timeout is stored in tenths of the entered number, with the fraction cut off.
			// Example: '2.5' gives 25, while '0.05' gives 0 and is then rejected as empty.
			timeout = (int) (new Float(textFieldTimeout.getText()) * 10);
			retries = new Integer(textFieldRetries.getText());
			portNo = new Integer(textFieldPortNo.getText());
		} catch (Exception ex) {
		}

		// Index 1 falls through into case 2, so both v3 forms store version '3' and only the
		// simple form sets isV3Simple. Index 0, or no selection, gives '1'.
		switch (comboBoxSnmpVersion.getSelectedIndex()) {
		case 1:
			isV3Simple = true;
		case 2:
			snmpVersion = "3";
			break;

		default:
			snmpVersion = "1";
			break;
		}

		// These four switches invert the index maps used in showValues. The default case covers
		// index 0 and no selection and yields an empty string.
		switch (comboBoxAuthentication.getSelectedIndex()) {
		case 1:
			authentication = "MD5";
			break;

		case 2:
			authentication = "SHA";
			break;

		case 3:
			authentication = "SHA256";
			break;

		default:
			authentication = "";
			break;
		}

		switch (comboBoxPrivacy.getSelectedIndex()) {
		case 1:
			privacy = "DES";
			break;

		case 2:
			privacy = "AES128";
			break;

		case 3:
			privacy = "AES256C";
			break;

		default:
			privacy = "";
			break;
		}

		switch (comboBoxAuthenticationTrap.getSelectedIndex()) {
		case 1:
			authenticationTrap = "MD5";
			break;

		case 2:
			authenticationTrap = "SHA";
			break;

		case 3:
			authenticationTrap = "SHA256";
			break;

		default:
			authenticationTrap = "";
			break;
		}

		switch (comboBoxPrivacyTrap.getSelectedIndex()) {
		case 1:
			privacyTrap = "DES";
			break;

		case 2:
			privacyTrap = "AES128";
			break;

		case 3:
			privacyTrap = "AES256C";
			break;

		default:
			privacyTrap = "";
			break;
		}

		// An empty address, or one that IPAddressAndRangeFileProcessor cannot turn into an
		// InetAddress, fails. This branch skips every other check and reaches the final return
		// false.
		if ((ipAddr.length() == 0) || (IPAddressAndRangeFileProcessor.getInetAddr(ipAddr) == null)) {
			if (showError) {
				labelIpAddr.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		} else {

			// The v3 checks run in order: the authentication password only when an authentication
			// is chosen, the privacy password only when a privacy is chosen, then a non-empty user
			// name. In the simple form privacy is none, so only the authentication password is
			// checked.
			if (snmpVersion.equals("3")) {
				if (authentication.length() > 0) {
					// A checkPassword failure marks the password and retype labels red but shows
					// no message dialog, unlike the empty-field checks.
					if (!passwordFieldAuthenticationPassword.checkPassword()) {
						if (showError) {
							labelAuthenticationPassword.setForeground(Color.RED);
							labelAuthenticationPasswordRetype.setForeground(Color.RED);
						}

						return false;
					}
				}

				if (privacy.length() > 0) {
					if (!passwordFieldPrivacyPassword.checkPassword()) {
						if (showError) {
							labelPrivacyPassword.setForeground(Color.RED);
							labelPrivacyPasswordRetype.setForeground(Color.RED);
						}

						return false;
					}
				}

				if (username.length() == 0) {
					if (showError) {
						IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_USER_NAME"), tl.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
						labelUsername.setForeground(Color.RED);
					}

					return false;
				}
			} else {
				// For v1 both community beans must pass checkPassword.
				if (!passwordFieldGetCommunity.checkPassword()) {
					if (showError) {
						labelGetCommunity.setForeground(Color.RED);
						labelGetCommunityRetype.setForeground(Color.RED);
					}

					return false;
				}

				if (!passwordFieldSetCommunity.checkPassword()) {
					if (showError) {
						labelSetCommunity.setForeground(Color.RED);
						labelSetCommunityRetype.setForeground(Color.RED);
					}

					return false;
				}
			}

			// The trap checks run for every version, because the trap section is shown in every
			// version.
			if (authenticationTrap.length() > 0) {
				if (!passwordFieldAuthenticationPasswordTrap.checkPassword()) {
					if (showError) {
						labelAuthenticationPasswordTrap.setForeground(Color.RED);
						labelAuthenticationPasswordRetypeTrap.setForeground(Color.RED);
					}

					return false;
				}
			}

			if (privacyTrap.length() > 0) {
				if (!passwordFieldPrivacyPasswordTrap.checkPassword()) {
					if (showError) {
						labelPrivacyPasswordTrap.setForeground(Color.RED);
						labelPrivacyPasswordRetypeTrap.setForeground(Color.RED);
					}

					return false;
				}
			}

			// A trap user name is required only when a trap authentication is chosen. Example:
			// trap authentication '-' with an empty user name passes.
			if ((usernameTrap.length() == 0) && StringUtils.isNotEmpty(authenticationTrap)) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_USER_NAME_TRAP"), tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
					labelUsernameTrap.setForeground(Color.RED);
				}

				return false;
			}

			// Only zero fails each of these numeric checks, and unparsable input also arrives here
			// as 0.
			if (timeout == 0) {
				if (showError) {
					labelTiemout.setForeground(Color.RED);
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_TIMEOUT"), tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}

				return false;
			}

			if (retries == 0) {
				if (showError) {
					labelRetries.setForeground(Color.RED);
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_RETRIES"), tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}

				return false;
			}

			if (portNo == 0) {
				if (showError) {
					labelPortNo.setForeground(Color.RED);
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NO"), tl.getTranslation("ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}

				return false;
			}

			// The web and CLI passwords are checked in every mode, even when their fields are
			// disabled.
			if (!webPasswordFieldBean.checkPassword()) {
				if (showError) {
					labelWebPassword.setForeground(Color.RED);
					labelRetypePasswordWeb.setForeground(Color.RED);
				}

				return false;
			}

			if (!cliPasswordFieldBean.checkPassword()) {
				if (showError) {
					labelCliPassword.setForeground(Color.RED);
					labelRetypePasswordCli.setForeground(Color.RED);
				}

				return false;
			}

			// A duplicate is another object, compared by reference, with the same IP string and
			// port. The edited object itself is skipped. Example: when setData cloned an entry
			// from the list, the original is a different object, so keeping its IP and port
			// reports the original as a duplicate.
			DeviceCredentials duplicate = null;

			for (DeviceCredentials entry : list) {
				if ((entry != snmpConfig) && entry.getIpAddr().equals(ipAddr) && (entry.getPortNo() == portNo)) {
					duplicate = entry;
					break;
				}
			}

			if (duplicate != null) {
				// Without showError a duplicate simply fails, so silent checks leave the list
				// unchanged.
				if (!showError) {
					return false;
				} else {
					// On yes, the edited object is removed from the list if present and snmpConfig
					// switches to the duplicate. The form values then overwrite the existing
					// entry, and no second entry with the same address and port is created.
					int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_IP_ADDR_REPLACE"), tl
							.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

					if (res != JOptionPane.YES_OPTION) {
						return false;
					} else {
						if (list.contains(snmpConfig)) {
							list.remove(snmpConfig);
						}

						snmpConfig = duplicate;
					}
				}
			}

			// From here on the widget values are written into snmpConfig; no later step returns
			// false.
			snmpConfig.setIpAddr(ipAddr);

			// The version is written only in EM_ALL, so the restricted modes keep the stored
			// version even though showValues displayed a forced one.
			if (editModus == EM_ALL) {
				snmpConfig.setSnmpVersion(snmpVersion);
			}

			// Hidden groups are written too. For example, the community strings are kept when an
			// entry is switched to v3.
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

			// Traps
			snmpConfig.setTrapUsername(usernameTrap);
			snmpConfig.setTrapAuthentication(authenticationTrap);
			snmpConfig.setTrapAuthenticationPassword(new PasswordString(authenticationPasswordTrap));
			snmpConfig.setTrapPrivacy(privacyTrap);
			snmpConfig.setTrapPrivacyPassword(new PasswordString(privacyPasswordTrap));

			// The simple v3 form has no visible privacy password, so the authentication password
			// is stored in its place. Example: the simple form with authentication password 'abc'
			// stores 'abc' as the privacy password too, while privacy itself stays empty.
			if (isV3Simple) {
				snmpConfig.setPrivacyPassword(new PasswordString(authenticationPassword));
			} else {
				snmpConfig.setPrivacyPassword(new PasswordString(privacyPassword));
			}

			// timeout holds the tenths value computed while parsing.
			snmpConfig.setTimeout(timeout);
			snmpConfig.setRetries(retries);
			snmpConfig.setPortNo(portNo);

			// An entry that the list does not contain, by equals, is appended. In web and CLI
			// modes an existing entry is removed and appended again, which moves it to the end of
			// the list.
			if (!list.contains(snmpConfig)) {
				list.add(snmpConfig);
			} else if ((editModus == EM_CLI) || (editModus == EM_WEB)) {
				list.remove(snmpConfig);
				list.add(snmpConfig);
			}

			// The caller dialog is notified only after the list has been updated.
			if (callerDialog != null) {
				callerDialog.actionOk();
			}

			return true;
		}

		// Reached only after the IP address check has failed.
		return false;
	}

	/**
	 * Restores black on every label that messageOK may have turned red. Both showValues and
	 * messageOK call it first.
	 */
	public void resetErrorFields() {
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

	/**
	 * The check box is the single source of truth: the field is rewritten from it, and each of the
	 * eight password beans shows plain text exactly when hiding is off.
	 */
	private void sensitivePasswords() {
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

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JCheckBox checkBoxHidePasswords;
	private BeanPasswordField cliPasswordFieldBean;
	/**
	 * These combos are declared as raw types and are used only through their selected index.
	 */
	private JComboBox comboBoxAuthentication;
	private JComboBox<String> comboBoxAuthenticationTrap;
	private JComboBox comboBoxPrivacy;
	private JComboBox<String> comboBoxPrivacyTrap;
	private JComboBox comboBoxSnmpVersion;
	private JLabel fillerLeft;
	private JLabel fillerMiddle;
	private JLabel fillerRight;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JLabel labelAuthentication;
	private JLabel labelAuthenticationPassword;
	private JLabel labelAuthenticationPasswordRetype;
	private JLabel labelAuthenticationPasswordRetypeTrap;
	private JLabel labelAuthenticationPasswordTrap;
	private JLabel labelAuthenticationTrap;
	private JLabel labelCliPassword;
	private JLabel labelCliUserName;
	private JLabel labelGetCommunity;
	private JLabel labelGetCommunityRetype;
	private JLabel labelIpAddr;
	private JLabel labelPortNo;
	private JLabel labelPrivacy;
	private JLabel labelPrivacyPassword;
	private JLabel labelPrivacyPasswordRetype;
	private JLabel labelPrivacyPasswordRetypeTrap;
	private JLabel labelPrivacyPasswordTrap;
	private JLabel labelPrivacyTrap;
	private JLabel labelRetries;
	private JLabel labelRetypePasswordCli;
	private JLabel labelRetypePasswordWeb;
	private JLabel labelSetCommunity;
	private JLabel labelSetCommunityRetype;
	private JLabel labelSnmpVersion;
	private JLabel labelSnmpVersionTrap;
	private JLabel labelTiemout;
	private JLabel labelUsername;
	private JLabel labelUsernameTrap;
	private JLabel labelWebPassword;
	private JLabel labelWebUserName;
	private BeanPasswordField passwordFieldAuthenticationPassword;
	private BeanPasswordField passwordFieldAuthenticationPasswordTrap;
	private BeanPasswordField passwordFieldGetCommunity;
	private BeanPasswordField passwordFieldPrivacyPassword;
	private BeanPasswordField passwordFieldPrivacyPasswordTrap;
	private BeanPasswordField passwordFieldSetCommunity;
	private BeanSeparator separator1;
	private BeanSeparator separator2;
	/**
	 * The advanced separator; the state of its check box drives sensitiveAdvanced through
	 * isSelected.
	 */
	private BeanSeparator separator4;
	private BeanSeparator separator5;
	private BeanSeparator separator6;
	private JTextField textFieldCliUserName;
	private BeanIpAddressTextField textFieldIpAddr;
	private JTextField textFieldPortNo;
	private JTextField textFieldRetries;
	/**
	 * Read-only display of the trap version.
	 */
	private JTextField textFieldSnmpVersion;
	private JTextField textFieldTimeout;
	private JTextField textFieldUsername;
	private JTextField textFieldUsernameTrap;
	private JTextField textFieldWebUserName;
	private BeanSeparator trapSeparator;
	private BeanPasswordField webPasswordFieldBean;
	// End of variables declaration//GEN-END:variables
}
