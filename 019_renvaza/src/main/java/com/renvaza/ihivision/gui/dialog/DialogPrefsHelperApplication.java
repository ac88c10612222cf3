/*
 * Shows and edits the user's helper-program, mail server and location URL preferences in a
 * grid-bag panel, reading them from the UserPrefs singleton and writing them back when messageOK
 * succeeds. The constructor builds the widgets, picks a local or remote file chooser for the SMS
 * command, loads stored values with displayData and then calls sensitiveDialog, which derives
 * enabled and visible states from the checkbox selections. Each checkbox listener reruns
 * sensitiveDialog, and picking an authentication type resets the port field to that type's default
 * port. messageOK checks the browser, HiProvision and SMS commands before writing anything, and
 * the isFreeMode flag captured by displayData stops the mail server settings from being saved.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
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

/**
 * GUI panel for displaying the helper application settings.
 */
public class DialogPrefsHelperApplication extends IHVPanel {
    /**
     * Set by displayData from the project cache and read again by messageOK, so the panel skips
     * the SMTP writes in free mode; the constructor always runs displayData, so the flag is set
     * before messageOK can be called.
     */
    private boolean isFreeMode = false;

    /**
     * Creates new form DialogPrefsHelperApplication
     */
    public DialogPrefsHelperApplication(IhvDialogContext context) {
        // initComponents must run first because every field used below, and by displayData and
        // sensitiveDialog, is created there.
        super(context);
        initComponents();
        FileChooser fileChooser;
        boolean bLocal = IndHiVisionCommon.isKernelLocal();
        // The remote-path warning row is shown only when the kernel is not local, so it matches
        // the remote file chooser picked just below.
        remoteFilepathWarningLabel.setVisible(!bLocal);
        if (!IndHiVisionCommon.isKernelLocal()) {
            // With a remote kernel, browsing goes through the kernel control, so the chosen path
            // belongs to the kernel's file system rather than this machine's.
            fileChooser = new FileChooserRemote(context.getKernelControl());
            fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
        } else {
            fileChooser = new FileChooserStandard();
        }

        // Only the SMS command field gets this chooser; the other program fields keep whatever
        // chooser their bean sets up.
        textFieldSMSProgram.setOpenMode(FileChooser.OpenMode.Open);
        textFieldSMSProgram.setFileChooser(fileChooser);
        
        // These tokens are offered in the location URL editor so the stored URL can hold
        // placeholders for latitude, longitude and location name.
        beanStringWithTokenLocationManagementFile.addToken( "$LATITUDE");
        beanStringWithTokenLocationManagementFile.addToken( "$LONGITUDE");
        beanStringWithTokenLocationManagementFile.addToken( "$LOCATION_NAME");

        // displayData must come before sensitiveDialog, which reads the checkbox selections that
        // displayData has just restored.
        displayData();
        sensitiveDialog();
    }
    
    /**
     * Maps a missing (null) string preference to "", so every text field below gets a non-null
     * value.
     */
    private String getProperty(final String key) {
        String property = UserPrefs.instance().getStringProperty(key);
        if (property == null) {
            property = "";
        }
        return property;
    }

    /**
     * Returns the plain password from the stored PasswordString, or "" when none is stored, so the
     * password field is never given null.
     */
    private String getPasswordStringProperty(final String key) {
        PasswordString passwortString = UserPrefs.instance().getPasswordStringProperty(key);
        if (passwortString == null) {
            return "";
        }
        return passwortString.getPassword();
    }
    
    private boolean getBoolProperty(final String key) {
        return UserPrefs.instance().getBoolProperty(key);
    }
    
    /**
     * Copies every stored preference into its widget, fills in a template SMS command when none is
     * stored, builds the authentication type list, and finally locks and clears the mail fields in
     * free mode.
     */
    private void displayData() {
        // Browser
        textFieldBrowserProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_BROWSER));
        // Ping
        textFieldPingProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_PING));
        // Telnet
        textFieldTelnetProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_TELNET));
        // SSH
        textFieldSSHProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_SSH));
        // SMS
        final String smsProgram = getProperty(UserPrefs.PROPERTY_HELPER_SMS);
        // An empty stored SMS command shows a template in its place, listing the placeholders the
        // command may use.
        if (smsProgram.isEmpty()) {
            textFieldSMSProgram.setText("MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE");
        } else {
            textFieldSMSProgram.setText(smsProgram);
        }
        // Use OS browser
        checkBoxDefaultBrowser.setSelected(getBoolProperty(UserPrefs.PROPERTY_DEFAULT_BROWSER));
        // Use Authentication for mailserver
        checkBoxMailAuthentication.setSelected(getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION));
        
        // Type of authentication for mailserver
        String[] authentications = new String[SMTPUtils.SMTPAuthType.values().length];
        // The items are added in enum order, so a combo index equals the enum ordinal;
        // comboBoxAuthTypeMailServerActionPerformed relies on this when it indexes
        // SMTPAuthType.values().
        int i = 0;
        for (SMTPUtils.SMTPAuthType authtype : SMTPUtils.SMTPAuthType.values()) {
            authentications[i++] = authtype.getAuthType();
        }
        // Replaces the placeholder items that initComponents put in the combo.
        comboBoxAuthTypeMailServer.setModel(new DefaultComboBoxModel<>(authentications));
        // Index 0 is the fallback when the stored type matches no item, including when no type is
        // stored and getProperty returns "".
        comboBoxAuthTypeMailServer.setSelectedIndex(0);
        // Each selection fires the combo's action listener, which writes that type's default port
        // into the port field; the stored port is set after this loop so it overrides those
        // defaults, and an empty stored port leaves the field empty.
        for (int j = 0; j < comboBoxAuthTypeMailServer.getItemCount(); j++) {
            if (comboBoxAuthTypeMailServer.getItemAt(j).toString().equals(getProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE))) {
                // The first item whose string equals the stored type is selected; break stops the
                // search there.
                comboBoxAuthTypeMailServer.setSelectedIndex(j);
                break;
            }
        }
        
        // Port for authentication for mailserver
        textFieldPortMailServer.setText(getProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT));
        // Mailhost
        textFieldMailhost.setText(getProperty(UserPrefs.PROPERTY_SMTP_HOST));
        // Password for mailserver
        textFieldPasswordMailserver.setText(getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD));
        // Username for mailserver
        textFieldUserMailserver.setText(getProperty(UserPrefs.PROPERTY_SMTP_USERNAME));
        // Mail sender
        textFieldSender.setText(getProperty(UserPrefs.PROPERTY_SMTP_SENDER));
        // PDF program
        textFieldPDFProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_PDF));
        // Use OS PDF reader
        checkBoxDefaultPDF.setSelected(getBoolProperty(UserPrefs.PROPERTY_DEFAULT_PDF));
        // Location management url
        beanStringWithTokenLocationManagementFile.setText(getProperty(UserPrefs.PROPERTY_LOCATION_MANAGEMENT_URL));
        

        // Use OS hiprovision
        checkBoxDefaultHiProvision.setSelected(getBoolProperty(UserPrefs.PROPERTY_DEFAULT_HIPROVISION));
        // Hiprovision program text field
        textFieldHiProvisionProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_HIPROVISION));
        
        /* In free mode the mail server settings are disabled and cleared */
        isFreeMode = ProjectCache.instance().isFreeMode();
        // The mail host, sender, user and password are cleared here, and messageOK skips the SMTP
        // writes in free mode, so the stored values are left as they were.
        if (isFreeMode) {
            textFieldMailhost.setEnabled(false);
            textFieldPasswordMailserver.setEnabled(false);
            textFieldUserMailserver.setEnabled(false);
            textFieldSender.setEnabled(false);
            // Clearing the authentication checkbox as well means the next sensitiveDialog call
            // disables the port, type, user and password fields; the host and sender fields stay
            // disabled because sensitiveDialog never touches them.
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

    /**
     * Recomputes enabled and visible states from the current checkbox selections; it runs once
     * from the constructor and again after each checkbox click.
     */
    @SuppressWarnings("ReplaceNullCheck")
    private void sensitiveDialog() {
        boolean bDefault;

        // Browser
        bDefault = checkBoxDefaultBrowser.isSelected();
        // While the default browser box is checked, the browser field is read-only and shows a
        // fixed value: "" on Windows, "mozilla" elsewhere.
        textFieldBrowserProgram.setEnabled(!bDefault);
        if (bDefault) {
            if (LookAndFeelHelper.isWindows()) {
                textFieldBrowserProgram.setText("");
            } else {
                textFieldBrowserProgram.setText("mozilla");
            }
        } else {
            // Unchecking the box reloads the stored browser preference, so text typed before the
            // box was checked is not brought back.
            textFieldBrowserProgram.setText(getProperty(UserPrefs.PROPERTY_HELPER_BROWSER));
        }

        // Mailserver authentication
        bDefault = checkBoxMailAuthentication.isSelected();
        // Port, type, user and password fields follow the authentication checkbox; they are still
        // read and saved by messageOK when disabled.
        textFieldPortMailServer.setEnabled(bDefault);
        comboBoxAuthTypeMailServer.setEnabled(bDefault);
        labelMailserverUser.setEnabled(bDefault);
        labelMailserverPassword.setEnabled(bDefault);
        textFieldUserMailserver.setEnabled(bDefault);
        textFieldPasswordMailserver.setEnabled(bDefault);

        // The default PDF checkbox is shown only on Windows, but its selection still decides
        // whether the PDF field is editable when the box is hidden.
        checkBoxDefaultPDF.setVisible(LookAndFeelHelper.isWindows());
        textFieldPDFProgram.setEnabled( !checkBoxDefaultPDF.isSelected() );
        // The HiProvision row appears only when both the operating system is Windows and the
        // running OEM instance is IndHiVision; messageOK checks the row's visibility before
        // requiring a HiProvision command.
        boolean bHiProvisionAvailable = OSHelper.isWindows() && (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision);
        labelHiProvision.setVisible(bHiProvisionAvailable);
        checkBoxDefaultHiProvision.setVisible(bHiProvisionAvailable);
        textFieldHiProvisionProgram.setVisible(bHiProvisionAvailable);
        // The HiProvision field is editable only while the default HiProvision box is unchecked.
        textFieldHiProvisionProgram.setEnabled(!checkBoxDefaultHiProvision.isSelected());
    }

    /**
     * Creates the form components and lays them out.
     */
    @SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds every widget, then places them on a GridBag grid: labels in column 1, input
        // fields in column 2, default-program checkboxes in column 3, and section separators
        // spanning all four columns from column 0.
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
        comboBoxAuthTypeMailServer = new JComboBox<>();
        labelPortAuthentication = new JLabel();
        textFieldPortMailServer = new JTextField();
        // Number only document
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
        labelHiProvision = new JLabel();
        checkBoxDefaultHiProvision = new JCheckBox();
        textFieldHiProvisionProgram = new BeanProgramTextField();

        setLayout(new GridBagLayout());

        beanSeparator2.setText("EXTERNAL_APPL_CONF"); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // With gridx and gridy left at their relative defaults, this first component lands in the
        // top-left cell and spans four columns like the other separators.
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets( 5, 5, 5, 5);
        add( beanSeparator2, gridBagConstraints1);

        labelTelnet.setText("TELNET:");  // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // Helper-program labels anchor to the bottom-right of their cells, with a larger bottom
        // inset than their fields.
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        add(labelTelnet, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1.0 gives the field column the extra horizontal space when the panel widens.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldTelnetProgram, gridBagConstraints);

        labelSSH.setText("SSH:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        add(labelSSH, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldSSHProgram, gridBagConstraints);

        labelBrowser.setText("BROWSER:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(6, 5, 10, 5);
        add(labelBrowser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldBrowserProgram, gridBagConstraints);

        checkBoxDefaultBrowser.setText("USE_DEFAULT_BROWSER"); // NOI18N
        checkBoxDefaultBrowser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                checkBoxDefaultBrowserActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        // Zero top and left insets place the checkbox right next to its field at the bottom of the
        // row.
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(checkBoxDefaultBrowser, gridBagConstraints);

        labelPing.setText("PING:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        add(labelPing, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldPingProgram, gridBagConstraints);

        labelPDF.setText("PDF_VIEWER:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 9, 5);
        add(labelPDF, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldPDFProgram, gridBagConstraints);

        checkBoxDefaultPDF.setText("USE_DEFAULT_PDF"); // NOI18N
        checkBoxDefaultPDF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                checkBoxDefaultPDFActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(checkBoxDefaultPDF, gridBagConstraints);

        remoteFilepathWarningLabel.setText("FILEPATH_HTMLWARNING_REMOTE"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        // Row 7 lies between the PDF and SMS rows, so the remote warning sits just below the PDF
        // field.
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(remoteFilepathWarningLabel, gridBagConstraints);

        labelSMS.setText("SMS:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 9, 5);
        add(labelSMS, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldSMSProgram, gridBagConstraints);

        beanSeparator1.setText("MAILSERVER_CONFIGURATION"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        // Spanning four columns from column 0 lets the separator cross the label, field and
        // checkbox columns.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The larger top inset of 15 sets this section apart from the helper-program rows above.
        gridBagConstraints.insets = new Insets( 15, 5, 5, 5);

        add( beanSeparator1, gridBagConstraints);

        labelMailhost1.setText("MAILHOST:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelMailhost1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldMailhost, gridBagConstraints);

        labelSender.setText("MAIL_SENDER:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSender, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldSender, gridBagConstraints);

        checkBoxMailAuthentication.setText("AUTHENTICATION"); // NOI18N
        checkBoxMailAuthentication.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                checkBoxMailAuthenticationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxMailAuthentication, gridBagConstraints);

        labelTypeAuthentication.setText("TYPE:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelTypeAuthentication, gridBagConstraints);

        // These placeholder items are replaced with the authentication type strings by
        // displayData.
        comboBoxAuthTypeMailServer.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        comboBoxAuthTypeMailServer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                comboBoxAuthTypeMailServerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(comboBoxAuthTypeMailServer, gridBagConstraints);

        labelPortAuthentication.setText("PORT:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPortAuthentication, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldPortMailServer, gridBagConstraints);

        labelMailserverUser.setText("USER_NAME:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelMailserverUser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldUserMailserver, gridBagConstraints);

        labelMailserverPassword.setText("PASSWORD:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelMailserverPassword, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldPasswordMailserver, gridBagConstraints);

        beanSeparator3.setText("GEOGRAPHICAL_LOCATION_DISPLAY"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 15, 5, 5, 5);
        add( beanSeparator3, gridBagConstraints);

        labelMailhost.setText("URL:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelMailhost, gridBagConstraints);

        // A fixed 300 by 20 minimum and preferred size keeps the token editor from shrinking below
        // that size.
        beanStringWithTokenLocationManagementFile.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenLocationManagementFile.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        // gridwidth 2 lets the URL editor span both the field column and the checkbox column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets( 0, 5, 5, 5);
        add( beanStringWithTokenLocationManagementFile, gridBagConstraints);

        // A blank label at the bottom row gives column 0 some width even though only separators
        // use it elsewhere.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 23;
        add(labelBlanks, gridBagConstraints);

        jLabel3.setText("                                  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 23;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // weighty 1.0 makes this bottom filler take all extra vertical space, so the rows above
        // stay packed at the top.
        gridBagConstraints.weighty = 1.0;
        add(jLabel3, gridBagConstraints);

        labelHiProvision.setText("HIPROVISION:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 9 puts HiProvision between SMS (row 8) and the mail separator (row 10), even though
        // it is added last; GridBag positions come from gridy, not from the order of add calls.
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 9, 5);
        add(labelHiProvision, gridBagConstraints);

        checkBoxDefaultHiProvision.setText("USE_DEFAULT_HIPROVISION"); // NOI18N
        checkBoxDefaultHiProvision.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                checkBoxDefaultHiProvisionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(checkBoxDefaultHiProvision, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldHiProvisionProgram, gridBagConstraints);

    }// </editor-fold>

    /**
     * Each checkbox handler just reruns sensitiveDialog, so every enabled and visible state is
     * recomputed from all checkboxes at once.
     */
    private void checkBoxDefaultPDFActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_checkBoxDefaultPDFActionPerformed
        sensitiveDialog();
    }

    private void checkBoxMailAuthenticationActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_checkBoxMailAuthenticationActionPerformed
        sensitiveDialog();
    }

    private void checkBoxDefaultBrowserActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_checkBoxDefaultBrowserActionPerformed
        sensitiveDialog();
    }

    /**
     * Uses the selected index as an enum ordinal, which holds because displayData adds the types
     * in enum order.
     */
    private void comboBoxAuthTypeMailServerActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_comboBoxAuthTypeMailServerActionPerformed
        int i = comboBoxAuthTypeMailServer.getSelectedIndex();
        // Any selection, including the ones displayData makes, replaces the port text with that
        // type's default port, so a custom port typed earlier is lost on a type change.
        textFieldPortMailServer.setText(SMTPUtils.SMTPAuthType.values()[i].getDefaultPort() + "");
    }

    private void checkBoxDefaultHiProvisionActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_checkBoxDefaultHiProvisionActionPerformed
        sensitiveDialog();
    }

    /**
     * Turns empty field text into null, so an empty helper field is saved as null instead of "".
     */
    private String getText(final String text) {
        if (text.length() == 0) {
            return null;
        }
        return text;
    }

    /**
     * Checks the browser, HiProvision and SMS commands first and returns false before any
     * preference is written; only when all three pass are the values saved. showErrors controls
     * whether the failing check shows an error dialog.
     */
    @Override
    @SuppressWarnings("ReplaceNullCheck")
    public boolean messageOK( final boolean showErrors) {
        final UserPrefs userPrefs = UserPrefs.instance();

        final String browser = getText(textFieldBrowserProgram.getText());
        // With the default browser box checked an empty field passes: on Windows sensitiveDialog
        // has set the text to "", so a null browser is saved, while elsewhere "mozilla" is saved.
        if (!checkBoxDefaultBrowser.isSelected() && (browser == null)) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation( "ERROR_NO_BROWSER"),
                        Translator.instance().getTranslation( "ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        final String hiprovision = getText(textFieldHiProvisionProgram.getText());
        // An empty HiProvision command is accepted when the default HiProvision box is
        // checked or the HiProvision row is hidden.
        if (textFieldHiProvisionProgram.isVisible() && !checkBoxDefaultHiProvision.isSelected() && (hiprovision == null)) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation( "ERROR_NO_HIPROVISION"),
                        Translator.instance().getTranslation( "ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        String smsProgram = getText(textFieldSMSProgram.getText());
        if (smsProgram == null) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation( "ERROR_NO_SMS"),
                        Translator.instance().getTranslation( "ERROR"), JOptionPane.ERROR_MESSAGE);
                // The SMS template is put back only when errors are shown, so a silent check
                // leaves the field empty.
                textFieldSMSProgram.setText("MySmsProgram.exe $RECIPIENT $SENDER $PROVIDER $MESSAGE");
            }
            return false;
        }

        // Helper commands go through getText, so each empty field is stored as null.
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_BROWSER, browser);
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_PING, getText(textFieldPingProgram.getText()));
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_TELNET, getText(textFieldTelnetProgram.getText()));
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_SSH, getText(textFieldSSHProgram.getText()));
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_SMS, getText(textFieldSMSProgram.getText()));
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_PDF, getText(textFieldPDFProgram.getText()));
        userPrefs.setProperty(UserPrefs.PROPERTY_DEFAULT_BROWSER, checkBoxDefaultBrowser.isSelected());
        userPrefs.setProperty(UserPrefs.PROPERTY_DEFAULT_PDF, checkBoxDefaultPDF.isSelected());
        // The location URL is saved as typed, without getText, so an empty URL is stored as ""
        // rather than null.
        userPrefs.setProperty(UserPrefs.PROPERTY_LOCATION_MANAGEMENT_URL, beanStringWithTokenLocationManagementFile.getText());
        userPrefs.setProperty(UserPrefs.PROPERTY_DEFAULT_HIPROVISION, checkBoxDefaultHiProvision.isSelected());
        userPrefs.setProperty(UserPrefs.PROPERTY_HELPER_HIPROVISION, getText(textFieldHiProvisionProgram.getText()));

        // In free mode the mail fields have been cleared by displayData, so skipping these writes
        // keeps the stored SMTP settings unchanged.
        if (!isFreeMode) {
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_HOST, getText(textFieldMailhost.getText()));
            // The password is read as a char array and wrapped in a PasswordString without
            // getText, so an empty password is saved as an empty PasswordString, not null.
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_PASSWORD,
                    new PasswordString(new String(textFieldPasswordMailserver.getPassword())));
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_USERNAME, getText(textFieldUserMailserver.getText()));
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_SENDER, getText(textFieldSender.getText()));
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION, checkBoxMailAuthentication.isSelected());
            // Saves the item's string, which is the same text displayData compares against when it
            // restores the selection.
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE, comboBoxAuthTypeMailServer.getSelectedItem().toString());
            userPrefs.setProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT, getText(textFieldPortMailServer.getText()));
        }
        
        return true;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public BeanSeparator beanSeparator2;
    public BeanSeparator beanSeparator1;
    public JLabel labelTelnet;
    public BeanProgramTextField textFieldTelnetProgram;
    public JLabel labelBrowser;
    public JLabel labelSSH;
    public BeanProgramTextField textFieldSSHProgram;
    public BeanProgramTextField textFieldBrowserProgram;
    public JCheckBox checkBoxDefaultBrowser;
    public JTextField textFieldMailhost;
    public JLabel labelMailhost1;
    public JLabel labelSender;
    public JTextField textFieldSender;
    public JCheckBox checkBoxMailAuthentication;
    public JLabel labelTypeAuthentication;
    public JLabel labelPortAuthentication;
    public JLabel labelMailserverUser;
    public JLabel labelMailserverPassword;
    public JPasswordField textFieldPasswordMailserver;
    public JComboBox comboBoxAuthTypeMailServer;
    public JTextField textFieldPortMailServer;
    public JTextField textFieldUserMailserver;
    public JLabel labelPDF;
    public BeanProgramTextField textFieldPDFProgram;
    public JCheckBox checkBoxDefaultPDF;
    public JLabel labelSMS;
    public BeanProgramTextField textFieldSMSProgram;
    public JLabel labelBlanks;
    public JLabel jLabel3;
    public JLabel labelPing;
    public JLabel labelHiProvision;
    public JLabel labelMailhost;
    public BeanStringWithToken beanStringWithTokenLocationManagementFile;
    public JLabel remoteFilepathWarningLabel;
    public BeanProgramTextField textFieldPingProgram;
    public BeanProgramTextField textFieldHiProvisionProgram;
    public JCheckBox checkBoxDefaultHiProvision;
    public BeanSeparator beanSeparator3;
    // End of variables declaration//GEN-END:variables
}
