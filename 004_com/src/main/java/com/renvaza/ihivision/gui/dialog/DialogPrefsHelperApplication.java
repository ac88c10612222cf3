/*
 * Shows the saved settings for external helper programs, the mail server and the location URL,
 * lets the user edit them, and writes them back when the dialog is confirmed. The constructor
 * builds the widgets, fills them from UserPrefs, then enables or disables controls to match the
 * checkboxes. Checkbox and combo listeners re-run that enabling step or suggest a port. messageOK
 * checks that browser and SMS commands are present before writing any value back. The free-mode
 * flag read while filling the fields is kept, and it later stops the mail settings from being
 * saved.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.network.smtp.SMTPUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/****************************************************
 * Class DialogPrefsHelperApplication - erzeugt und
 * verarbeitet den Dialog zum Konfigurieren
 * der externen Programme.
 ****************************************************/
public class DialogPrefsHelperApplication extends IHVPanel
{
	/**
	 * Set from ProjectCache in displayData and read again in messageOK, so the mail fields that
	 * were blanked and disabled for display are not written back over the stored values.
	 */
	private boolean isFreeMode = false;

	public BeanSeparator beanSeparator1;
	public BeanSeparator beanSeparator2;
	public BeanSeparator beanSeparator3;
	public BeanStringWithToken beanStringWithTokenLocationManagementFile;
	public JCheckBox checkBoxDefaultBrowser;
	public JCheckBox checkBoxDefaultPDF;
	public JCheckBox checkBoxMailAuthentication;
	public JComboBox comboBoxAuthTypeMailServer;
	public JLabel labelBlanks;
	public JLabel jLabel3;
	public JLabel labelBrowser;
	public JLabel labelMailhost;
	public JLabel labelMailhost1;
	public JLabel labelMailserverPassword;
	public JLabel labelMailserverUser;
	public JLabel labelPDF;
	public JLabel labelPing;
	public JLabel labelPortAuthentication;
	public JLabel labelSMS;
	public JLabel labelSSH;
	public JLabel labelSender;
	public JLabel labelTelnet;
	public JLabel labelTypeAuthentication;
	public JLabel remoteFilepathWarningLabel;
	public BeanProgramTextField textFieldBrowserProgram;
	public JTextField textFieldMailhost;
	public BeanProgramTextField textFieldPDFProgram;
	public JPasswordField textFieldPasswordMailserver;
	public BeanProgramTextField textFieldPingProgram;
	public JTextField textFieldPortMailServer;
	public BeanProgramTextField textFieldSMSProgram;
	public BeanProgramTextField textFieldSSHProgram;
	public JTextField textFieldSender;
	public BeanProgramTextField textFieldTelnetProgram;
	public JTextField textFieldUserMailserver;

	/**
	 * The steps run in a fixed order: the widgets must exist before they are configured, and
	 * displayData must set the checkboxes before sensitiveDialog reads them to decide what is
	 * enabled.
	 */
	public DialogPrefsHelperApplication(IhvDialogContext ihvDialogContext)
	{
		super(ihvDialogContext);

		initComponents();

		setPreferredSize(new Dimension(300, 200));
		setMinimumSize(new Dimension(300, 200));

		final boolean localKernel = IndHiVisionCommon.isKernelLocal();
		// The remote-path warning row is shown only when the kernel is not local.
		remoteFilepathWarningLabel.setVisible(!localKernel);

		// A remote kernel gets a chooser that browses through the kernel control, so a chosen path
		// belongs to the kernel's file system; a local kernel uses the standard chooser.
		final FileChooser fileChooser;
		if (!IndHiVisionCommon.isKernelLocal()) {
			fileChooser = new FileChooserRemote(ihvDialogContext.getKernelControl());
			fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
		} else {
			fileChooser = new FileChooserStandard();
		}
		// Only the SMS field receives this chooser; it opens in Open mode and puts quotes around a
		// chosen path that contains blanks.
		textFieldSMSProgram.setOpenMode(FileChooser.OpenMode.Open);
		textFieldSMSProgram.setFileChooser(fileChooser);
		textFieldSMSProgram.setQuotePathIfHasBlanks(true);
		// These tokens are offered for insertion into the location URL.
		beanStringWithTokenLocationManagementFile.addToken("$LATITUDE");
		beanStringWithTokenLocationManagementFile.addToken("$LONGITUDE");
		beanStringWithTokenLocationManagementFile.addToken("$LOCATION_NAME");

		displayData();
		sensitiveDialog();
	}

	private String getProperty(String key)
	{
		final String result = UserPrefs.instance().getStringProperty(key);
		return (result == null) ? "" : result;
	}

	private String getPasswordStringProperty(String key)
	{
		final PasswordString result = UserPrefs.instance().getPasswordStringProperty(key);
		return (result == null) ? "" : result.getPassword();
	}

	private boolean getBoolProperty(String key)
	{
		return UserPrefs.instance().getBoolProperty(key);
	}

	/*
	 * Zeigt die aktuellen Konfigurationsdaten an.
	 */
	private void displayData()
	{
		textFieldBrowserProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_BROWSER));
		textFieldPingProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_PING));
		textFieldTelnetProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_TELNET));
		textFieldSSHProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_SSH));
		
		// getProperty turns a missing value into "", so both an unset and an empty SMS preference
		// show the placeholder command line instead.
		final String sms = getProperty(UserPrefs.PROPERTY_HELPER_SMS);
		
		if(sms.isEmpty()) {
			textFieldSMSProgram.setText("MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE");
		} else {
			textFieldSMSProgram.setText(sms);
		}

		checkBoxDefaultBrowser.setSelected(getBoolProperty(UserPrefs.PROPERTY_DEFAULT_BROWSER));

		checkBoxMailAuthentication.setSelected(getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION));

		// Add authentication types to dropdown and choose default index 0
		final String[] arrayAuthTypes = new String[SMTPUtils.SMTPAuthType.values().length];
		int i = 0;

		for (SMTPUtils.SMTPAuthType nextAuthType : SMTPUtils.SMTPAuthType.values())
			arrayAuthTypes[i++] = nextAuthType.getAuthType();

		// The combo model is built from SMTPAuthType.values() in declaration order, so combo index
		// n matches values()[n]; the port listener depends on this match.
		comboBoxAuthTypeMailServer.setModel(new DefaultComboBoxModel<>(arrayAuthTypes));
		// setSelectedIndex fires the combo's action listener, which overwrites the port field with
		// the default port of the first auth type.
		comboBoxAuthTypeMailServer.setSelectedIndex(0);
		// A missing saved type comes back as "", which matches no item, so index 0 stays selected;
		// a saved string equal to the item at index 2 selects index 2, and the loop stops at the
		// first match.
		final String strmailserver = getProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE);

		// Select saved authentication type
		for (int index = 0; index < comboBoxAuthTypeMailServer.getItemCount(); index++) {
			// Compare dropdown items with saved authentication type
			if (comboBoxAuthTypeMailServer.getItemAt(index).toString().equals(strmailserver)) {
				comboBoxAuthTypeMailServer.setSelectedIndex(index);
				break;
			}
		}

		// The port is filled only after the combo selection is finished, because each selection
		// change above already wrote a default port; setting it earlier would let that default
		// replace the saved port.
		textFieldPortMailServer.setText(getProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT));
		textFieldMailhost.setText(getProperty(UserPrefs.PROPERTY_SMTP_HOST));
		// The stored PasswordString is shown as plain text in the password field; a missing value
		// shows an empty field.
		textFieldPasswordMailserver.setText(getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD));
		textFieldUserMailserver.setText(getProperty(UserPrefs.PROPERTY_SMTP_USERNAME));
		textFieldSender.setText(getProperty(UserPrefs.PROPERTY_SMTP_SENDER));
		textFieldPDFProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_PDF));
		checkBoxDefaultPDF.setSelected(getBoolProperty(UserPrefs.PROPERTY_DEFAULT_PDF));
		beanStringWithTokenLocationManagementFile.setText(getProperty(UserPrefs.PROPERTY_LOCATION_MANAGEMENT_URL));

		// In free mode every mail control except the port field is cleared or disabled, and
		// authentication is deselected, so sensitiveDialog then keeps the authentication controls
		// disabled as well.
		isFreeMode = ProjectCache.instance().isFreeMode();
		
		if (isFreeMode) {
			textFieldMailhost.setEnabled(false);
			textFieldPasswordMailserver.setEnabled(false);
			textFieldUserMailserver.setEnabled(false);
			textFieldSender.setEnabled(false);
			checkBoxMailAuthentication.setEnabled(false);
			textFieldPortMailServer.setEnabled(false);
			comboBoxAuthTypeMailServer.setEnabled(false);
			checkBoxMailAuthentication.setSelected(false);
			labelMailhost.setEnabled(false);
			labelSender.setEnabled(false);

			textFieldMailhost.setText("");
			textFieldPasswordMailserver.setText("");
			textFieldSender.setText("");
			textFieldUserMailserver.setText("");
		}
	}

	/*
	 * Aktiviert/deaktiviert Controls.
	 */
	private void sensitiveDialog()
	{

		// A selected default-browser box locks the program field and fills it with "" on Windows
		// or "mozilla" elsewhere; messageOK stores whatever text the field holds.
		boolean selected = checkBoxDefaultBrowser.isSelected();
		textFieldBrowserProgram.setEnabled(!selected);
		if (selected) {
			if (LookAndFeelHelper.isWindows())
				textFieldBrowserProgram.setText("");
			else
				textFieldBrowserProgram.setText("mozilla");
		} else {
			// Clearing the box reloads the saved browser command, so text typed before the box was
			// toggled is replaced.
			textFieldBrowserProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_BROWSER));
		}

		// Authentication controls follow the checkbox, but the mail host and sender fields are not
		// touched here, so after free mode has disabled them they stay disabled.
		selected = checkBoxMailAuthentication.isSelected();
		textFieldPortMailServer.setEnabled(selected);
		comboBoxAuthTypeMailServer.setEnabled(selected);
		labelMailserverUser.setEnabled(selected);
		labelMailserverPassword.setEnabled(selected);
		textFieldUserMailserver.setEnabled(selected);
		textFieldPasswordMailserver.setEnabled(selected);

		// The default-PDF box is shown only on Windows, but its selected state still decides below
		// whether the PDF field is enabled, even when the box is hidden.
		checkBoxDefaultPDF.setVisible(LookAndFeelHelper.isWindows());
		
		textFieldPDFProgram.setEnabled(!checkBoxDefaultPDF.isSelected());

	}

	/*
	 * Erzeugt die grafischen Komponenten.
	 */
	private void initComponents()
	{
		// Every widget is created before any layout work begins; the fields are public and are
		// also read by the other methods.
		beanSeparator2 = new BeanSeparator();
		labelTelnet = new JLabel();
		textFieldTelnetProgram = new BeanProgramTextField();
		labelSSH = new JLabel();
		textFieldSSHProgram = new BeanProgramTextField();
		labelBrowser = new JLabel();
		textFieldBrowserProgram = new BeanProgramTextField();
		checkBoxDefaultBrowser = new JCheckBox();
		labelPing = new JLabel();
		textFieldPingProgram = new BeanProgramTextField();
		labelPDF = new JLabel();
		textFieldPDFProgram = new BeanProgramTextField();
		checkBoxDefaultPDF = new JCheckBox();
		remoteFilepathWarningLabel = new JLabel();
		labelSMS = new JLabel();
		textFieldSMSProgram = new BeanProgramTextField();
		beanSeparator1 = new BeanSeparator();
		labelMailhost1 = new JLabel();
		textFieldMailhost = new JTextField();
		labelSender = new JLabel();
		textFieldSender = new JTextField();
		checkBoxMailAuthentication = new JCheckBox();
		labelTypeAuthentication = new JLabel();
		comboBoxAuthTypeMailServer = new JComboBox<String>();
		labelPortAuthentication = new JLabel();
		textFieldPortMailServer = new JTextField();
		// The port field uses an IntegerDocument as its document model.
		textFieldPortMailServer.setDocument(new IntegerDocument());
		labelMailserverUser = new JLabel();
		textFieldUserMailserver = new JTextField();
		labelMailserverPassword = new JLabel();
		textFieldPasswordMailserver = new JPasswordField();
		beanSeparator3 = new BeanSeparator();
		labelMailhost = new JLabel();
		beanStringWithTokenLocationManagementFile = new BeanStringWithToken();
		labelBlanks = new JLabel();
		jLabel3 = new JLabel();

		// The form is a GridBagLayout grid: column 1 holds right-aligned labels, column 2 holds
		// fields that stretch, column 3 holds the default checkboxes, and separators span all four
		// columns.
		setLayout(new GridBagLayout());

		beanSeparator2.setText("EXTERNAL_APPL_CONF");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 4;
		// The raw numbers are AWT GridBagConstraints constants: fill 2 is HORIZONTAL, fill 3 is
		// VERTICAL, anchor 21 is LINE_START and anchor 22 is LINE_END.
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints);

		labelTelnet.setText("TELNET:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelTelnet, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldTelnetProgram, gridBagConstraints);

		labelSSH.setText("SSH:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelSSH, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldSSHProgram, gridBagConstraints);

		labelBrowser.setText("BROWSER:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(6, 5, 5, 5);
		add(labelBrowser, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldBrowserProgram, gridBagConstraints);

		checkBoxDefaultBrowser.setText("USE_DEFAULT_BROWSER");
		// Each checkbox listener only forwards the event to a handler that re-runs
		// sensitiveDialog.
		checkBoxDefaultBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				checkBoxDefaultBrowserActionPerformed(actionevent);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 21;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(checkBoxDefaultBrowser, gridBagConstraints);

		labelPing.setText("PING:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPing, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldPingProgram, gridBagConstraints);

		labelPDF.setText("PDF_VIEWER:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(labelPDF, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldPDFProgram, gridBagConstraints);

		checkBoxDefaultPDF.setText("USE_DEFAULT_PDF");
		checkBoxDefaultPDF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				checkBoxDefaultPDFActionPerformed(actionevent);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 21;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(checkBoxDefaultPDF, gridBagConstraints);

		// The warning takes its own row under the program fields; the constructor hides it when
		// the kernel is local.
		remoteFilepathWarningLabel.setText("FILEPATH_HTMLWARNING_REMOTE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(remoteFilepathWarningLabel, gridBagConstraints);

		labelSMS.setText("SMS:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(4, 5, 4, 5);
		add(labelSMS, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldSMSProgram, gridBagConstraints);

		beanSeparator1.setText("MAILSERVER_CONFIGURATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		labelMailhost1.setText("MAILHOST:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelMailhost1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldMailhost, gridBagConstraints);

		labelSender.setText("MAIL_SENDER:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelSender, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldSender, gridBagConstraints);

		checkBoxMailAuthentication.setText("AUTHENTICATION");
		checkBoxMailAuthentication.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				checkBoxMailAuthenticationActionPerformed(actionevent);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 21;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(checkBoxMailAuthentication, gridBagConstraints);

		labelTypeAuthentication.setText("TYPE:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelTypeAuthentication, gridBagConstraints);

		// These placeholder items are set before the listener is attached, so no port is suggested
		// here; displayData replaces them with the real auth types.
		comboBoxAuthTypeMailServer.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2",
				"Item 3", "Item 4"}));
		comboBoxAuthTypeMailServer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				comboBoxAuthTypeMailServerActionPerformed(actionevent);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(comboBoxAuthTypeMailServer, gridBagConstraints);

		labelPortAuthentication.setText("PORT:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelPortAuthentication, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldPortMailServer, gridBagConstraints);

		labelMailserverUser.setText("USER_NAME:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelMailserverUser, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldUserMailserver, gridBagConstraints);

		labelMailserverPassword.setText("PASSWORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelMailserverPassword, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = 2;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textFieldPasswordMailserver, gridBagConstraints);

		beanSeparator3.setText("GEOGRAPHICAL_LOCATION_DISPLAY");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator3, gridBagConstraints);

		labelMailhost.setText("URL:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = 22;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelMailhost, gridBagConstraints);

		beanStringWithTokenLocationManagementFile.setMinimumSize(new Dimension(300, 20));
		beanStringWithTokenLocationManagementFile.setPreferredSize(new Dimension(300, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 21;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		add(beanStringWithTokenLocationManagementFile, gridBagConstraints);

		// An empty label at row 22 keeps column 0 from collapsing, which gives the rows that start
		// in column 1 their left indent.
		labelBlanks.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		add(labelBlanks, gridBagConstraints);

		jLabel3.setText("                                  ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 22;
		// This filler takes all the extra vertical space (weighty 1.0), so the form rows stay
		// packed at the top when the panel grows.
		gridBagConstraints.fill = 3;
		gridBagConstraints.weighty = 1.0D;
		add(jLabel3, gridBagConstraints);

	}

	/**
	 * The PDF, authentication and browser handlers all do the same thing: recompute which controls
	 * are enabled.
	 */
	private void checkBoxDefaultPDFActionPerformed(ActionEvent actionevent)
	{
		sensitiveDialog();
	}

	private void checkBoxMailAuthenticationActionPerformed(ActionEvent actionevent)
	{
		sensitiveDialog();
	}

	private void checkBoxDefaultBrowserActionPerformed(ActionEvent actionevent)
	{
		sensitiveDialog();
	}

	/*
	 * Schlaegt den Standardport des Authentifizierungstyps im Feld PORT vor.
	 */
	private void comboBoxAuthTypeMailServerActionPerformed(ActionEvent actionevent)
	{
		// The selected index is used directly in SMTPAuthType.values(), which is correct only
		// while the model keeps the order built in displayData; the default port is written as its
		// decimal text, replacing whatever port was typed.
		final int selectedIndex = comboBoxAuthTypeMailServer.getSelectedIndex();
		textFieldPortMailServer.setText("" + SMTPUtils.SMTPAuthType.values()[selectedIndex].getDefaultPort());
	}

	/**
	 * Turns an empty string into null, so empty fields are passed to UserPrefs as null and not as
	 * ""; a non-empty string, even one of blanks, is returned unchanged.
	 */
	private String getText(String text)
	{
		if (text.length() == 0)
			return null;
		else
			return text;
	}
	
	/**
	 * Both checks run before any setProperty call, so a failed check leaves every preference
	 * unchanged; bErrorMsg only controls whether a message is shown, and false is returned either
	 * way.
	 */
	@Override
	public boolean messageOK(boolean bErrorMsg)
	{
		final UserPrefs prefs = UserPrefs.instance();

		// A browser command is required only when the default-browser box is clear; with the box
		// selected, a null or "mozilla" text passes and is saved as it is.
		final String strBrowser = getText(textFieldBrowserProgram.getText());
		if (!checkBoxDefaultBrowser.isSelected()) {
			if (strBrowser == null) {
				if (bErrorMsg) {
					IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_NO_BROWSER"),
							Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		}
		
		// The SMS command is always required; for example, an empty field makes getText return
		// null, which fails here.
		final String strSMS = getText(textFieldSMSProgram.getText());
		if (strSMS == null) {
			if (bErrorMsg) {
				IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_NO_SMS"),
						Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				
				// The placeholder command is put back only when the message is shown, so a silent
				// check leaves the field empty.
				textFieldSMSProgram.setText("MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE");
			}
			return false;
		}
		
		// The checked browser value is saved as it is, which can be null when the default browser
		// is in use.
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_BROWSER, strBrowser);
		
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_PING, getText(textFieldPingProgram.getText()));
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_TELNET, getText(textFieldTelnetProgram.getText()));
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_SSH, getText(textFieldSSHProgram.getText()));
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_SMS, getText(textFieldSMSProgram.getText()));
		prefs.setProperty(UserPrefs.PROPERTY_HELPER_PDF, getText(textFieldPDFProgram.getText()));
		prefs.setProperty(UserPrefs.PROPERTY_DEFAULT_BROWSER, checkBoxDefaultBrowser.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_DEFAULT_PDF, checkBoxDefaultPDF.isSelected());
		// Unlike the other text fields, the location URL skips getText, so an empty field is
		// stored as "" and not as null.
		prefs.setProperty(UserPrefs.PROPERTY_LOCATION_MANAGEMENT_URL, beanStringWithTokenLocationManagementFile.getText());

		// In free mode the blanked mail fields are skipped, so the values already stored for the
		// SMTP keys are not overwritten.
		if (!isFreeMode) {
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_HOST, getText(textFieldMailhost.getText()));
			// The password is always wrapped in a new PasswordString, even when it is empty, so an
			// empty field stores an empty password rather than null.
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_PASSWORD, new PasswordString(new String(textFieldPasswordMailserver.getPassword())));
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_USERNAME, getText(textFieldUserMailserver.getText()));
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_SENDER, getText(textFieldSender.getText()));
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION, checkBoxMailAuthentication.isSelected());
			// The combo text is stored, which is the same string displayData compares against when
			// it selects the saved type again.
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE, comboBoxAuthTypeMailServer.getSelectedItem().toString());
			prefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT, getText(textFieldPortMailServer.getText()));
		}
		
		return true;
	}
}
