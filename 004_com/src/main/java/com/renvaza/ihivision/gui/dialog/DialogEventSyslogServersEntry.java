/*
 * Edits one syslog server entry (enabled flag, name, IP address and port) that belongs to a shared
 * list of entries. setData must be called first: it stores the list and the entry, and if the
 * entry already has an IP address it fills the fields and uses objectClass to choose between
 * editing in place and duplicating. messageOK reads the fields and checks the port range, a
 * non-empty name, a valid host address and uniqueness in the list, optionally showing a translated
 * error dialog for the first failure. When all checks pass it builds a new configuration object
 * and adds it to the list, first removing the edited entry in the edit case.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.SyslogServerConfiguration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for a single syslog server entry.
 */
public class DialogEventSyslogServersEntry extends IHVPanel implements
		DialogTableEntryEditor<SyslogServerConfiguration> {

	/**
	 * Set only by setData, and only when the entry has an IP address; otherwise it keeps its
	 * previous value, false on a new instance.
	 */
	private boolean duplicate;
	private boolean isEnabled;
	private String serverName;
	private String ipAddress;
	private int portNumber;
	/**
	 * Replaced by the object passed to setData; messageOK reads its IP address to tell a new entry
	 * (null) from an existing one.
	 */
	private SyslogServerConfiguration objectToEdit = new SyslogServerConfiguration();
	private List<SyslogServerConfiguration> objectList;

	/**
	 * Initial text of the port field; 514 is the standard syslog port.
	 */
	private static final String DEFAULT_PORT = "514";
	/**
	 * Inclusive bounds checked in messageOK; 0 and 65536 are rejected.
	 */
	private static final int MIN_PORT_NUMBER = 1;
	private static final int MAX_PORT_NUMBER = 65535;

	/** Creates new form DialogEventSyslogServersEntry */
	public DialogEventSyslogServersEntry() {
		initComponents();
		// Widens the name field's preferred size to 15 columns once the layout has been built.
		serverNameTextField.setColumns(15);
	}

	private void initComponents() {
		beanSeparator1 = new BeanSeparator();
		enabledCheckBox = new JCheckBox();
		serverNameLabel = new JLabel();
		serverNameTextField = new JTextField();
		ipAddressLabel = new JLabel();
		beanIpAddressTextField1 = new BeanIpAddressTextField();
		portLabel = new JLabel();
		portField = new JTextField();
		jLabel1 = new JLabel();

		// ======== this ========
		setToolTipText("");
		setLayout(new GridBagLayout());

		// ---- beanSeparator1 ----
		beanSeparator1.setText("SYSLOG_SERVER");
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, constraints);

		// ---- enabledCheckBox ----
		enabledCheckBox.setText("ENABLED");
		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.gridx = 1;
		constraints2.gridy = 1;
		constraints2.fill = GridBagConstraints.HORIZONTAL;
		constraints2.anchor = GridBagConstraints.BASELINE_LEADING;
		constraints2.insets = new Insets(10, 2, 5, 2);
		add(enabledCheckBox, constraints2);

		// ---- serverNameLabel ----
		serverNameLabel.setText("SERVER_NAME:");
		GridBagConstraints constraints21 = new GridBagConstraints();
		constraints21.gridx = 0;
		constraints21.gridy = 2;
		constraints21.anchor = GridBagConstraints.BASELINE_TRAILING;
		constraints21.insets = new Insets(5, 5, 5, 5);
		add(serverNameLabel, constraints21);

		GridBagConstraints constraints3 = new GridBagConstraints();
		constraints3.gridx = 1;
		constraints3.gridy = 2;
		constraints3.fill = GridBagConstraints.HORIZONTAL;
		constraints3.anchor = GridBagConstraints.BASELINE_LEADING;
		constraints3.insets = new Insets(5, 5, 5, 5);
		add(serverNameTextField, constraints3);

		// ---- ipAddressLabel ----
		ipAddressLabel.setText("IP_ADDRESS:");
		GridBagConstraints constraints211 = new GridBagConstraints();
		constraints211.gridx = 0;
		constraints211.gridy = 3;
		constraints211.anchor = GridBagConstraints.BASELINE_TRAILING;
		constraints211.insets = new Insets(5, 5, 5, 5);
		add(ipAddressLabel, constraints211);

		GridBagConstraints constraints31 = new GridBagConstraints();
		constraints31.gridx = 1;
		constraints31.gridy = 3;
		constraints31.fill = GridBagConstraints.HORIZONTAL;
		constraints31.anchor = GridBagConstraints.BASELINE_LEADING;
		constraints31.insets = new Insets(2, 5, 2, 5);
		add(beanIpAddressTextField1, constraints31);

		// ---- portLabel ----
		portLabel.setText("PORT:");
		GridBagConstraints constraints212 = new GridBagConstraints();
		constraints212.gridx = 0;
		constraints212.gridy = 4;
		constraints212.anchor = GridBagConstraints.BASELINE_TRAILING;
		constraints212.insets = new Insets(5, 5, 5, 5);
		add(portLabel, constraints212);

		// ---- portField ----
		portField.setColumns(5);
		portField.setDocument(new IntegerDocument());
		// The default text is set after the document is installed, because setDocument replaces
		// the field's content with the new, empty document.
		portField.setText(DEFAULT_PORT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(portField, gbc);

		// ---- jLabel1 ----
		jLabel1.setText("   ");
		// With no gridx and weights of 1.0, this blank spanning filler takes all spare space and
		// keeps the real rows packed at the top.
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridy = 8;
		gridBagConstraints6.gridwidth = 3;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 1.0;
		add(jLabel1, gridBagConstraints6);
	}

	private BeanSeparator beanSeparator1;
	private JCheckBox enabledCheckBox;
	private JLabel serverNameLabel;
	private JTextField serverNameTextField;
	private JLabel ipAddressLabel;
	private JLabel portLabel;
	private JTextField portField;
	private BeanIpAddressTextField beanIpAddressTextField1;
	private JLabel jLabel1;

	@Override
	public boolean messageOK(boolean showErrorIfNotOk) {

		// All fields are copied into members before any check, so the members hold the last values
		// read even when validation fails.
		isEnabled = enabledCheckBox.isSelected();

		serverName = serverNameTextField.getText();

		ipAddress = beanIpAddressTextField1.getAddress();

		try {
			// An empty or non-numeric text throws NumberFormatException and a value such as 70000
			// fails the range check; both show the EMPTY_PORT_NUMBER message and return false.
			portNumber = Integer.parseInt(portField.getText());
			if (portNumber < MIN_PORT_NUMBER || portNumber > MAX_PORT_NUMBER) {
				if (showErrorIfNotOk)
					IHVOptionPane
						.showMessageDialog(
							this,
							Translator.instance()
								.getTranslation("EMPTY_PORT_NUMBER"),
							Translator.instance().getTranslation("ERROR"),
							IHVOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (final NumberFormatException e) {
			if (showErrorIfNotOk)
				IHVOptionPane.showMessageDialog(this,
					Translator.instance().getTranslation("EMPTY_PORT_NUMBER"),
					Translator.instance().getTranslation("ERROR"),
					IHVOptionPane.ERROR_MESSAGE);
			return false;
		}

		// A new object is built so objectToEdit itself is never changed; the list entry is
		// replaced instead.
		final SyslogServerConfiguration syslogServer = new SyslogServerConfiguration();

		// Only the empty string is rejected; a name made of spaces passes this check.
		if (serverName.isEmpty()) {
			if (showErrorIfNotOk) {
				IHVOptionPane.showMessageDialog(this, Translator.instance()
					.getTranslation("EMPTY_SERVER_NAME"), Translator
					.instance().getTranslation("ERROR"),
					IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		if (!InetAddressUtility.isValidHostAddress(ipAddress)) {
			if (showErrorIfNotOk) {
				IHVOptionPane.showMessageDialog(this, Translator.instance()
					.getTranslation("EMPTY_IP_ADDR"), Translator.instance()
					.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		syslogServer.setEnabled(isEnabled);
		syslogServer.setPort(portNumber);
		syslogServer.setServerIpAddress(ipAddress);
		syslogServer.setServerName(serverName);

		// The uniqueness check uses the list's contains, so it relies on
		// SyslogServerConfiguration.equals. It runs for new entries (null IP) and duplicates, but
		// not for plain edits, so saving an unchanged entry does not clash with itself.
		if (((objectToEdit.getServerIpAddress() != null && duplicate) || objectToEdit
			.getServerIpAddress() == null) && objectList.contains(syslogServer)) {
			if (showErrorIfNotOk) {
				IHVOptionPane.showMessageDialog(this, Translator.instance()
					.getTranslation("INVALID_SERVER_NAME"), Translator
					.instance().getTranslation("ERROR"),
					IHVOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// When editing, the first element equal to objectToEdit is removed and the new object is
		// appended, so an edited entry moves to the end of the list.
		if (objectToEdit.getServerIpAddress() != null && (!duplicate)) {
			// the edited object is replaced by the new one
			for (Iterator<SyslogServerConfiguration> iterator = objectList
				.iterator(); iterator.hasNext();) {
				if (iterator.next().equals(objectToEdit)) {
					iterator.remove();
					break;
				}
			}
		}
		// Reached for new, duplicated and edited entries alike; this is the only place the list
		// grows.
		objectList.add(syslogServer);

		return true;
	}

	@Override
	public void setData(List<SyslogServerConfiguration> objectList,
			SyslogServerConfiguration objectToEdit,
			Class<SyslogServerConfiguration> objectClass, Object key) {
		this.objectList = objectList;
		this.objectToEdit = objectToEdit;

		// A new entry (null IP) leaves the fields as built, so the port shows 514 and the other
		// fields keep their current content.
		if (objectToEdit.getServerIpAddress() != null) {
			// an existing object is shown: a null objectClass means it is
			// edited, otherwise it is duplicated
			if (objectClass == null)
				duplicate = false;
			else
				duplicate = true;

			enabledCheckBox.setSelected(objectToEdit.isEnabled());
			serverNameTextField.setText(objectToEdit.getServerName());
			beanIpAddressTextField1.setAddress(objectToEdit.getServerIpAddress());
			// The stored int port is turned into text for the integer port field.
			portField.setText(new Integer(objectToEdit.getPort()).toString());
		}
	}

	@Override
	public String getHelpTag() {
		// Help tag for this editor, returned as a fixed string.
		return "DialogPrefsForwardToSyslog";
	}
}
