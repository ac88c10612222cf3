/*
 * Edits, checks and saves the settings for exporting data at an interval to an InfluxDB server, in
 * either the 1.8 form (user and password) or the 2.x form (organization and API token). The
 * constructor builds the form, registers a callback receiver and loads the current values from
 * UserPrefs. messageOK validates the input and writes it back to UserPrefs only when every check
 * passes. The Test Connection button validates the settings, shows a wait dialog and hands an
 * InfluxdbConnectionInfo to the kernel control; the outcome arrives later as
 * InfluxdbConnectionTestEvent callbacks, which close the wait dialog, update a status label and
 * may first ask the user to accept a server certificate. A CountDownLatch guarded by a static lock
 * links the wait dialog's background wait to the callback that ends it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.IndHiVisionPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog for exporting to external database.
 *
 */
public class DialogPrefsExportToExternalDb extends IHVPanel {

    // constants
    // minimum interval in seconds (1 hour)
    private static final int EXPORT_MINIMUM_INTERVAL = 60 * 60;
    /**
     * Upper bound in characters shared by the user name check and the password check in
     * isCredentialsValid. A 41-character user name is rejected, and the message shows the limit
     * 40.
     */
    private static final int USER_AND_PASSWD_MAX_LENGTH = 40;
    /**
     * Upper bound in characters for the 2.x organization name, checked in
     * isSpecific2xSettingsValid.
     */
    private static final int ORGANIZATION_MAX_LENGTH = 40;
    /**
     * Upper bound on the server URL length. It is checked before the regular expression, so
     * overlong input gets its own message instead of the generic invalid-URL one.
     */
    private static final int URL_MAX_LENGTH = 1000;
    /**
     * Anchored pattern for the server URL: http or https, then '://', then a host of letters,
     * digits, dots and hyphens, then an optional ':' plus digits, with nothing after it, so any
     * path or query fails. Group 2 holds the port part including its colon, and
     * isInfluxDbServerUrlValid also rejects a match that lacks it.
     */
    private static final String SERVER_URL_PATTERN = "^http(s)?://[a-zA-Z0-9.-]+(:[0-9]+)?$";
    private static final String BUCKET_NAME_TOKEN = "BUCKET_NAME:";
    private static final String DATABASE_NAME_TOKEN = "DATABASE_NAME:";
    /**
     * Combo entries in index order: index 0 is the 1.8 form and index 1 the 2.x form. The combo
     * model is built from this array in the same order, so tests of getSelectedIndex() == 0 and
     * comparisons of the selected item with element 0 agree.
     */
    private static final String[] INFLUXDB_VERSION = {"1.8", "2.x"};

    // minimum time in ms the wait dialog stays open
    private static final long FORCED_WAITING_DIALOG_DELAY = 1500;
    /**
     * Static, so every instance of this panel shares one lock. It guards latch and
     * startOperTimestamp between the wait dialog's waiting callable and closeWaitDialog.
     */
    private static final Object WAIT_DIALOG_LOCK_OBJ = new Object();

    /**
     * Edge length in pixels to which the three status icons below are scaled.
     */
    private static final int ICON_SIZE = 20;
    /**
     * Set by setOperState for state 1, while a test or certificate confirmation is running or
     * awaits the user.
     */
    private static final Icon ICON_RUNNING = new ImageIcon(
            Iconkit.instance().getImageScaled(
                    "/com/renvaza/ihivision/data/icons/standard/toolbar/refresh.png", ICON_SIZE, ICON_SIZE));
    /**
     * Set by setOperState for state 0, a successful connection test.
     */
    private static final Icon ICON_SUCCESS = new ImageIcon(
            Iconkit.instance().getImageScaled(
                    "/com/renvaza/ihivision/data/icons/standard/general/ok.png", ICON_SIZE, ICON_SIZE));
    /**
     * Set by setOperState for state 2, any failed test result.
     */
    private static final Icon ICON_ERROR = new ImageIcon(
            Iconkit.instance().getImageScaled(
                    "/com/renvaza/ihivision/data/icons/standard/general/error.png", ICON_SIZE, ICON_SIZE));

    /**
     * Receives InfluxdbConnectionTestEvent batches from the kernel. It is registered in the
     * constructor and unregistered in messageClosing.
     */
    private final CallbackReceiver cbReceiver = new InfluxdbConnectionTestCallbackReceiver();
    private final Translator tl = Translator.instance();

    /**
     * Mirror of checkBoxHidePasswords, refreshed from the checkbox by sensitivePasswords.
     */
    private boolean hidePasswords = false;
    /**
     * Created by the wait dialog's callable and counted down by closeWaitDialog to end the wait.
     * It is null when no wait is active, and it is read and written under WAIT_DIALOG_LOCK_OBJ.
     */
    private CountDownLatch latch;
    // start time stamp of an asynchronous operation
    private long startOperTimestamp = 0;
    /**
     * Snapshots of the URL and of the export checkbox, taken when values are loaded.
     * shouldDisplayWarning compares the current input against them to see whether the HTTPS
     * settings changed.
     */
    private String initialUrl;
    private boolean initialEnableExport;
    /**
     * Set once the "test connection required" warning has been displayed, so a second OK press is
     * no longer blocked by it.
     */
    private boolean warningShown;
    /**
     * Set by testConnection when the URL starts with https in any letter case. It also lifts the
     * OK warning for the rest of the panel's life.
     */
    private boolean httpsConnectionTestTriggered;

    /**
     * initComponents must run first because registerCallbacks and setData work on the components
     * it creates. setData then loads the stored preferences into them.
     */
    public DialogPrefsExportToExternalDb(IhvDialogContext dialogContext) {
        super(dialogContext);

        initComponents();

        registerCallbacks();
        setData();
    }

    /**
     * Applies the stored hide-passwords preference before showValues, so the password field's
     * display mode is settled before the values are filled in.
     */
    private void setData() {
        setHidePasswords(
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        showValues();
    }

    /**
     * Copies the stored export settings into the form. Any stored version value other than the 1.8
     * constant is shown as 2.x, and only the credential fields of the shown version are filled; a
     * null stored password or token becomes an empty field. The version is selected before those
     * fields are filled, so the clearing done by influxDbVersionSensitiveFields at the end reaches
     * only the other version's fields.
     */
    private void showValues() {
        UserPrefs uPrefs = UserPrefs.instance();
        checkBoxEnableExport.setSelected(uPrefs.getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED));
        int influxdbVersion = uPrefs.getIntProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION);
        if (InfluxDBVersion.IDBV_V18.value() == influxdbVersion) {
            comboInfluxDbVersion.setSelectedItem(INFLUXDB_VERSION[0]);
            textFieldUsername.setText(uPrefs.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME));
            final PasswordString passwordString = uPrefs.getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD);
            String pass = (passwordString != null) ? passwordString.getPassword() : "";
            passwordField.setText(pass);
        } else {
            comboInfluxDbVersion.setSelectedItem(INFLUXDB_VERSION[1]);
            textFieldOrganization.setText(uPrefs.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION));
            final PasswordString apiToken = uPrefs.getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_API_TOKEN);
            passwordFieldApiToken.setText((apiToken != null) ? apiToken.getPassword() : "");
        }
        // URL, database name and interval are filled for both versions. The interval is kept in
        // seconds, the same unit messageOK reads back from the editor.
        textFieldServerUrl.setText(uPrefs.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL));
        textFieldDatabaseOrBucket.setText(uPrefs.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME));
        beanTimeIntervalEditor.setSeconds(uPrefs.getIntProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL));
        // The snapshots are taken after the fields are filled, so they hold the loaded values
        // rather than the form defaults.
        initialUrl = textFieldServerUrl.getText();
        initialEnableExport = checkBoxEnableExport.isSelected();
        sensitivePasswords();
        sensitiveFields();
        influxDbVersionSensitiveFields();
    }

    /**
     * Checks run in a fixed order, and the first failure returns false before anything is saved:
     * the interval, then the connection settings when export is enabled, then the HTTPS test
     * warning. With bDisplayErrorMessage false the checks still run and still recolor labels, but
     * no dialog appears. Example: an interval of 1800 seconds is below 3600, so the interval label
     * turns red and false is returned even when export is disabled.
     */
    @Override
    public boolean messageOK(boolean bDisplayErrorMessage) {

        int seconds = beanTimeIntervalEditor.getSeconds();
        if (seconds < EXPORT_MINIMUM_INTERVAL) {
            labelExportInterval.setForeground(Color.RED);
            if (bDisplayErrorMessage) {
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("EXPORT_INTERVAL_TOO_SHORT") + " "
                        + EXPORT_MINIMUM_INTERVAL, tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            labelExportInterval.setForeground(Color.BLACK);
        }

        // With export disabled the connection fields are not validated, yet they are still saved
        // below as they stand.
        if (checkBoxEnableExport.isSelected() && !isDbConnectionSettingsValid(bDisplayErrorMessage)) {
            return false;
        }

        // The warning blocks OK only once. warningShown is set only when the dialog was actually
        // displayed, so a repeated OK passes this step.
        if (shouldDisplayWarning()) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("TEST_CONNECTION_REQUIRED");
                String title = tl.getTranslation("WARNING");
                IHVOptionPane.showMessageDialog(this, translation, title,
                        JOptionPane.WARNING_MESSAGE);
                warningShown = true;
            }
            return false;
        }

        // Both credential sets are written whatever the version. The hidden version's fields are
        // kept empty by influxDbVersionSensitiveFields, so the unused set is stored as empty
        // strings. The API token is read through getPassword() and turned into a String.
        UserPrefs uProperties = UserPrefs.instance();
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED, checkBoxEnableExport.isSelected());
        // Only an exact match with element 0 is saved as 1.8; every other selection is saved as
        // 2.x.
        if (INFLUXDB_VERSION[0].equals(comboInfluxDbVersion.getSelectedItem())) {
            uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION, InfluxDBVersion.IDBV_V18.value());
        } else {
            uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION, InfluxDBVersion.IDBV_V2X.value());
        }
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL, seconds);
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL, textFieldServerUrl.getText());
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME, textFieldUsername.getText());
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD, new PasswordString(passwordField.getText()));
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION, textFieldOrganization.getText());
        uProperties.setProperty(UserPrefs.PROPERTY_INFLUXDB_API_TOKEN, new PasswordString(new String(passwordFieldApiToken.getPassword())));
        return true;
    }

    /**
     * Stops event delivery from the kernel when the panel closes.
     */
    @Override
    public void messageClosing() {
        unregisterCallbacks();
    }

    /**
     * Checks the URL first, then only the fields of the selected version. Each helper shows its
     * own error and returns at its first failure, so at most one message appears per call.
     */
    private boolean isDbConnectionSettingsValid(boolean bDisplayErrorMessage) {
        if (!isInfluxDbServerUrlValid(bDisplayErrorMessage)) {
            return false;
        }

        // validate further user input depending on InfluxDB version
        if (comboInfluxDbVersion.getSelectedIndex() == 0) {
            // check user and password
            if (!isCredentialsValid(bDisplayErrorMessage)) {
                return false;
            }
        } else {
            // check organization and API token
            if (!isSpecific2xSettingsValid(bDisplayErrorMessage)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects, in this order: an empty URL, a URL longer than URL_MAX_LENGTH, text that does not
     * fit SERVER_URL_PATTERN or lacks a port, and a port outside 1 to 65535. Only the empty case
     * recolors the URL label.
     */
    private boolean isInfluxDbServerUrlValid(boolean bDisplayErrorMessage) {
        // validation of server url
        if (isEmptyInputField(textFieldServerUrl, labelServerUrl)) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_INPUT"),
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (textFieldServerUrl.getText().length() > URL_MAX_LENGTH) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_SERVER_URL_LENGTH") + " "
                        + URL_MAX_LENGTH, translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // matchFound becomes true when the URL must be rejected as malformed, either because the
        // pattern fails or because no port is given. wrongPort marks a port that is present but
        // unusable.
        boolean matchFound = false;
        boolean wrongPort = false;
        // check if the server url contains a port that is a number in range 1 - 65535
        Pattern pattern = Pattern.compile(SERVER_URL_PATTERN);
        Matcher matcher = pattern.matcher(textFieldServerUrl.getText());
        if (!matcher.find()) {
            matchFound = true;
        } else {
            // Group 2 is the ':port' part, and substring(1) drops its colon. Example: for text
            // ending in ':8086' the group is ':8086', parsing gives 8086 and the URL passes; ':0'
            // or ':70000' set wrongPort.
            String portStr = matcher.group(2);
            if (portStr != null && !portStr.isEmpty()) {
                // try to get the port value
                try {
                    int port = Integer.parseInt(portStr.substring(1));
                    if (port < 1 || port > 65535) {
                        wrongPort = true;
                    }
                } catch (NumberFormatException ex) {
                    wrongPort = true;
                }
            } else {
                // if port was not specified => return false
                matchFound = true;
            }
        }

        if (matchFound) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_SERVER_URL"), translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (wrongPort) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_PORT_VALUE_IN_URL"), translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        return true;
    }

    /**
     * 1.8 checks: the user name is non-empty and at most 40 characters, the password is non-empty,
     * checkPassword() returns true, and the password is at most 40 characters. The password labels
     * turn red only when messages are displayed, but they turn black whenever a password is
     * present.
     */
    private boolean isCredentialsValid(boolean bDisplayErrorMessage) {
        // validation if user name is provided
        if (isEmptyInputField(textFieldUsername, labelUserName)) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_INPUT"),
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // check username textbox not only input length.
        if (textFieldUsername.getText().length() > USER_AND_PASSWD_MAX_LENGTH) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_USERNAME_LENGTH") + " "
                        + USER_AND_PASSWD_MAX_LENGTH, translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // validation if password is provided
        if (passwordField.getText().isEmpty()) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_INPUT"),
                        translation, JOptionPane.ERROR_MESSAGE);
                labelPassword.setForeground(Color.RED);
                labelRetypePassword.setForeground(Color.RED);
            }
            return false;
        } else {
            labelPassword.setForeground(Color.BLACK);
            labelRetypePassword.setForeground(Color.BLACK);
        }

        // check password and retyped password
        if (!passwordField.checkPassword()) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("MSG_PASSWORDS_DIFFER"),
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // check password not only text input length.
        if (passwordField.getText().length() > USER_AND_PASSWD_MAX_LENGTH) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_PASSWORD_LENGTH") + " " + USER_AND_PASSWD_MAX_LENGTH,
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * 2.x checks: the organization is non-empty and at most 40 characters, then the API token is
     * non-empty. isEmptyInputField reads the token through getPassword() because the token field
     * is a JPasswordField.
     */
    private boolean isSpecific2xSettingsValid(boolean bDisplayErrorMessage) {
        // validation if organization name is provided
        if (isEmptyInputField(textFieldOrganization, labelOrganization)) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_INPUT"),
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // check organization name not only input length.
        if (textFieldOrganization.getText().length() > ORGANIZATION_MAX_LENGTH) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("INVALID_ORGANIZATION_LENGTH") + " "
                        + ORGANIZATION_MAX_LENGTH, translation,
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // validation if api token is set
        if (isEmptyInputField(passwordFieldApiToken, labelApiToken)) {
            if (bDisplayErrorMessage) {
                String translation = tl.getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_INPUT"),
                        translation, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * Decides whether OK must first ask the user to test the connection. The result is true only
     * when export is enabled, the URL text starts with the lowercase prefix "https", and either
     * the URL differs from the loaded one or export was off when loaded. Example: loaded with
     * export off, the user ticks it, enters an https URL and presses OK without testing, so the
     * result is true.
     */
    private boolean shouldDisplayWarning() {
        // Return false if the warning was already shown
        if (warningShown) {
            return false;
        }

        // Return false if a connection test with HTTPS was already triggered.
        if (httpsConnectionTestTriggered) {
            return false;
        }

        final boolean exportEnabled = checkBoxEnableExport.isSelected();
        if (exportEnabled
                && textFieldServerUrl.getText().startsWith("https")
                && !initialUrl.equals(textFieldServerUrl.getText())) {
            return true;
        }
        if (exportEnabled
                && textFieldServerUrl.getText().startsWith("https")
                && !initialEnableExport) {
            return true;
        }
        return false;
    }

    /**
     * Runs the test in order: validate with error dialogs, mark an HTTPS test, set the running
     * state, open the wait dialog and send the request. The outcome is not returned here; it
     * arrives later through InfluxdbConnectionTestCallbackReceiver.processCB, which also closes
     * the wait dialog.
     */
    private void testConnection() {
        if (!isDbConnectionSettingsValid(true)) {
            return;
        }

        // The flag is set before the request, so the OK warning is lifted even if the test then
        // fails.
        if (isHttpsConfigured()) {
            httpsConnectionTestTriggered = true;
        }

        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));
        displayWaitDialog();

        InfluxdbConnectionInfo con;
        // Fields that do not belong to the selected version are sent as empty strings: the last
        // two arguments for 1.8, and the user and password for 2.x.
        if (comboInfluxDbVersion.getSelectedIndex() == 0) {
            con = new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V18, textFieldServerUrl.getText(),
                    textFieldUsername.getText(), passwordField.getText(), "", "");
        } else {
            con = new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V2X, textFieldServerUrl.getText(),
                    "", "", textFieldOrganization.getText(),
                    new String(passwordFieldApiToken.getPassword()));
        }
        getDialogContext().getKernelControl().testConnection(con);
    }

    /**
     * Sends the user's certificate decision to the kernel with the same running state and wait
     * dialog as a test, because the kernel reports the outcome through the same callback.
     */
    private void confirmCertificates(boolean isTrusted) {
        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));
        displayWaitDialog();
        getDialogContext().getKernelControl().confirmCertificates(isTrusted);
    }

    /**
     * Expects additionalInfo to hold at least four entries. Entry 0 is appended to the title key,
     * entries 2 and 1 are passed in that order to DialogAboutFingerprint, and entry 3 equal to
     * "Security breach" marks the fingerprint as corrupted and switches the dialog to a warning.
     */
    private void openCertificateConfirmationDialog(InfluxdbConnectionTestEvent lastEvent) {
        List<String> buttonTexts = new ArrayList<>();
        buttonTexts.add(tl.getTranslation("FINGERPRINT_ACCEPT"));
        buttonTexts.add(tl.getTranslation("CANCEL"));

        boolean corruptedFP = false;
        if ("Security breach".equals(lastEvent.additionalInfo[3])) {
            corruptedFP = true;
        }

        DialogAboutFingerprint fDialog
                = new DialogAboutFingerprint(
                        getDialogContext(),
                        true, false, true,
                        lastEvent.additionalInfo[2],
                        lastEvent.additionalInfo[1],
                        corruptedFP, DialogAboutFingerprint.TYPE.INFLUXDB);
        tl.localizeComponent(fDialog);

        // With custom button texts, showOptionDialog returns the index of the chosen text: 0 for
        // accept, 1 for cancel, or -1 when the window is closed. Only the first button therefore
        // sends trust, and it is also the default.
        int returnValue
                = JOptionPane.showOptionDialog(
                        this,
                        fDialog,
                        tl.getTranslation("${CERTIFICATE_CONFIRM_INFLUXDB} " + lastEvent.additionalInfo[0]),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        corruptedFP ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE,
                        null, // icon
                        buttonTexts.toArray(new String[]{}),
                        buttonTexts.get(0)); // The default
        // Accept or Reject
        if (returnValue == JOptionPane.YES_OPTION) {
            confirmCertificates(true);
        } else {
            confirmCertificates(false);
        }
    }

    /**
     * Queues the wait dialog on the event thread and returns at once.
     * ProgressWaitDialog.callAndGet receives a callable that creates a fresh latch and records the
     * start time under the lock. The callable then waits until closeWaitDialog counts the latch
     * down or 30 seconds pass, and finally clears both fields, so a later closeWaitDialog finds no
     * latch. Interruption or execution errors are logged, not rethrown.
     */
    void displayWaitDialog() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    ProgressWaitDialog.callAndGet(() -> {
                        synchronized (WAIT_DIALOG_LOCK_OBJ) {
                            latch = new CountDownLatch(1);
                            startOperTimestamp = System.currentTimeMillis();
                        }
                        // 30 seconds timeout
                        latch.await(30, TimeUnit.SECONDS);
                        synchronized (WAIT_DIALOG_LOCK_OBJ) {
                            latch = null;
                            startOperTimestamp = 0;
                        }
                        return null;
                    }, "CONNECTION_TESTING", WindowHelper.getWindowAncestor(DialogPrefsExportToExternalDb.this),
                            Translator.instance(), GuiExecutorPool.getExecutor(), false,
                            Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Ends the wait begun by displayWaitDialog, but not before FORCED_WAITING_DIALOG_DELAY has
     * passed since the wait started. Example: if the event arrives 400 ms after the start, the
     * calling thread sleeps 1100 ms, still holding the lock, before the countdown. When no latch
     * exists, nothing happens.
     */
    void closeWaitDialog() {
        synchronized (WAIT_DIALOG_LOCK_OBJ) {
            if (latch != null) {
                // check here if the wait dialog was open for less than
                // FORCED_WAITING_DIALOG_DELAY ms
                if (startOperTimestamp != 0) {
                    long elapsed = System.currentTimeMillis() - startOperTimestamp;
                    if (elapsed < FORCED_WAITING_DIALOG_DELAY) {
                        try {
                            Thread.sleep(FORCED_WAITING_DIALOG_DELAY - elapsed);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(DialogPrefsExportToExternalDb.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                latch.countDown();
            }
        }
    }

    // validates if an input field is empty and in the case it is empty set a 
    // red foreground color to its label
    private boolean isEmptyInputField(JTextField tfInputField, JLabel lbLabel) {
        String value;
        // A JPasswordField is read through getPassword(), so its content is checked as characters
        // rather than through getText(). The label is recolored either way, so a field that was
        // corrected loses its red label on the next check.
        if (tfInputField instanceof JPasswordField) {
            value = new String(((JPasswordField) tfInputField).getPassword());
        } else {
            value = tfInputField.getText();
        }
        if (value.isEmpty()) {
            lbLabel.setForeground(Color.RED);
            return true;
        } else {
            lbLabel.setForeground(Color.BLACK);
            return false;
        }
    }

    /**
     * Updates the checkbox first, because sensitivePasswords reads the checkbox rather than the
     * parameter.
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(this.hidePasswords);
        sensitivePasswords();
    }

    /**
     * Only passwordField switches between shown and masked text; this checkbox does not affect the
     * API token field.
     */
    public void sensitivePasswords() {
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordField.setShowPassword(!hidePasswords);
    }

    /**
     * Enables or disables the connection and interval controls to match the export checkbox.
     * textFieldDatabaseOrBucket is not included and keeps the disabled state set in
     * initComponents, and checkBoxHidePasswords stays enabled.
     */
    public void sensitiveFields() {
        boolean enabled = checkBoxEnableExport.isSelected();
        labelHint.setEnabled(enabled);
        textFieldServerUrl.setEnabled(enabled);
        labelServerUrl.setEnabled(enabled);
        textFieldUsername.setEnabled(enabled);
        labelUserName.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        labelPassword.setEnabled(enabled);
        beanTimeIntervalEditor.setEnabled(enabled);
        labelExportInterval.setEnabled(enabled);
        buttonTestConnection.setEnabled(enabled);
        labelOperationResult.setEnabled(enabled);
        labelServerUrl.setEnabled(enabled);
        labelDatabaseOrBucket.setEnabled(enabled);
        labelInfluxDbVersion.setEnabled(enabled);
        comboInfluxDbVersion.setEnabled(enabled);
        labelOrganization.setEnabled(enabled);
        textFieldOrganization.setEnabled(enabled);
        labelApiToken.setEnabled(enabled);
        passwordFieldApiToken.setEnabled(enabled);
    }

    /**
     * Shows the user and password rows for 1.8, or the organization and token rows for 2.x, and
     * relabels the database-or-bucket row through the translator. It empties the hidden version's
     * fields, so switching the combo away and back discards what was typed there.
     */
    private void influxDbVersionSensitiveFields() {
        boolean influx18 = INFLUXDB_VERSION[0].equals(comboInfluxDbVersion.getSelectedItem());
        textFieldUsername.setVisible(influx18);
        labelUserName.setVisible(influx18);
        passwordField.setVisible(influx18);
        labelPassword.setVisible(influx18);

        String key = influx18 ? "DATABASE_NAME:" : "BUCKET_NAME:";
        labelDatabaseOrBucket.setText(tl.getTranslation(key));
        textFieldOrganization.setVisible(!influx18);
        labelOrganization.setVisible(!influx18);
        passwordFieldApiToken.setVisible(!influx18);
        labelApiToken.setVisible(!influx18);

        if (influx18) {
            // clear text fields for typical InfluxDB v2.x
            textFieldOrganization.setText("");
            passwordFieldApiToken.setText("");

        } else {
            // clear text fields for typical InfluxDB v1.8
            textFieldUsername.setText("");
            passwordField.setText("");
        }

    }

    /**
     * Case-insensitive test of the URL scheme. It flags HTTPS tests in testConnection and chooses
     * the success message in processCB.
     */
    private boolean isHttpsConfigured() {
        return textFieldServerUrl.getText().toLowerCase().startsWith("https");
    }

    /**
     * State 0 is success, 1 is running or waiting, and 2 is an error; text is shown beside the
     * icon. Any other state throws IllegalArgumentException before the text is changed.
     */
    private void setOperState(int state,
            String text) {
        switch (state) {
            case 0:
                labelOperationResult.setIcon(ICON_SUCCESS);
                break;
            case 1:
                labelOperationResult.setIcon(ICON_RUNNING);
                break;
            case 2:
                labelOperationResult.setIcon(ICON_ERROR);
                break;
            default:
                throw new IllegalArgumentException("invalid state provided");
        }
        labelOperationResult.setText(text);
    }

    /**
     * Called from the constructor. The lambda handles errors raised by the receiver: an aged-out
     * receiver's message is printed to standard error, and every error is rethrown from the
     * handler.
     */
    public final void registerCallbacks() {
        cbReceiver.register((t) -> {
            if (t instanceof CbReceiverAgedOutCorbaException) {
                System.err.println(((CbReceiverAgedOutCorbaException) t).message);
            }
            throw t;
        });
    }

    /**
     * Unregisters callback but does not inform user in case of an error.
     */
    public void unregisterCallbacks() {
        // Errors passed to the handler are printed with their causes. Anything thrown by
        // unregister itself is ignored, so closing the panel goes on regardless.
        try {
            cbReceiver.unregister((t) -> {
                System.err.println(ExceptionUtilities.getExceptionStringWithCauses(t));
            });
        } catch (Throwable th) {
        }
    }

    /**
     * Links kernel events to the panel: receiveCBImpl fetches pending events for this client id,
     * processCB shows them, and unregisterImpl tells the kernel to stop sending them.
     */
    class InfluxdbConnectionTestCallbackReceiver extends CallbackReceiver<InfluxdbConnectionTestEvent> {

        @Override
        protected InfluxdbConnectionTestEvent[] receiveCBImpl(String clientId) throws Exception {
            return getDialogContext().getKernelControl().receiveInfluxdbConnectionTestEvents(clientId);
        }

        /**
         * Handles each batch on the event thread. For each event closeWaitDialog runs first, then
         * the result value picks the status icon and message: 0 is success, with a notice when the
         * URL is not HTTPS; 5 asks the user to confirm a certificate; the other listed values are
         * errors. A value with no case leaves the label unchanged.
         */
        @Override
        protected void processCB(InfluxdbConnectionTestEvent[] param) {
            SwingUtilities.invokeLater(() -> {
                for (final InfluxdbConnectionTestEvent aParam : param) {
                    closeWaitDialog();

                    final InfluxdbConnectionTestEvent event = aParam;

                    switch (event.influxDbTestOperationResult.value()) {
                        case 0:
                            if (!isHttpsConfigured()) {
                                // InfluxDB server does not use secure protocol (HTTPS), 
                                // therefore sent data can be sniffed in between.
                                setOperState(0, tl.getTranslation("HTTP_NOT_SECURE"));
                            } else {
                                setOperState(0, "");
                            }
                            break;
                        case 1:
                            setOperState(2, tl.getTranslation("OPERATION_NOT_ALLOWED"));
                            break;
                        case 2:
                            setOperState(2, tl.getTranslation("OPERATION_FAILED"));
                            break;
                        case 3:
                            setOperState(2, tl.getTranslation("OPERATION_FAILED"));
                            break;
                        case 4:
                            setOperState(2, tl.getTranslation("CONNECTION_NOT_ESTABLISHED"));
                            break;
                        case 5:
                            // The label stays in the running state while the certificate dialog is
                            // open. confirmCertificates then starts a new wait, which the next
                            // event ends.
                            setOperState(1, tl.getTranslation("CERTIFICATE_NEEDS_CONFIRMATION"));
                            openCertificateConfirmationDialog(event);
                            break;
                        case 6:
                            setOperState(2, tl.getTranslation("AUTHENTICATION_FAILED"));
                            break;
                        case 7:
                            setOperState(2, tl.getTranslation("WRONG_PROTOCOL"));
                            break;
                        case 8:
                            setOperState(2, tl.getTranslation("NO_WRITE_PERMISIONS"));
                            break;
                        case 9:
                            setOperState(2, tl.getTranslation("UNSUPPORTED_DB_VERSION"));
                            break;
                        case 10:
                            setOperState(2, tl.getTranslation("ORGANIZATION_NOT_FOUND"));
                            break;
                        case 11:
                            setOperState(2, tl.getTranslation("COULD_NOT_CREATE_BUCKET"));
                            break;
                        case 12:
                            setOperState(2, tl.getTranslation("API_TOKEN_NOT_ALL_ACCESS"));
                            break;
                    }
                }
            });
        }

        @Override
        protected void unregisterImpl(String clientId) throws Exception {
            getDialogContext().getKernelControl().stopInfluxdbConnectionTestEvents(clientId);
        }

    }

    @Override
    public String getHelpTag() {
        return "DialogPrefsExportToExternalDB";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        beanSeparatorDialogTitle = new BeanSeparator();
        labelEnableExport = new JLabel();
        labelBlanks = new JLabel();
        labelFill = new JLabel();
        checkBoxEnableExport = new JCheckBox();
        labelServerUrl = new JLabel();
        labelUserName = new JLabel();
        labelPassword = new JLabel();
        textFieldServerUrl = new JTextField();
        textFieldUsername = new JTextField();
        labelDatabaseOrBucket = new JLabel();
        textFieldDatabaseOrBucket = new JTextField();
        labelExportInterval = new JLabel();
        beanTimeIntervalEditor = new BeanTimeIntervalEditor();
        labelRetypePassword = new JLabel();
        passwordField = new BeanPasswordField();
        checkBoxHidePasswords = new JCheckBox();
        filler = new JLabel();
        buttonTestConnection = new JButton();
        beanSeparatorDbConSettings = new BeanSeparator();
        beanSeparatorExportSettings = new BeanSeparator();
        labelOperationResult = new JLabel();
        labelHint = new JLabel();
        comboInfluxDbVersion = new JComboBox<>();
        labelInfluxDbVersion = new JLabel();
        textFieldOrganization = new JTextField();
        labelOrganization = new JLabel();
        labelApiToken = new JLabel();
        passwordFieldApiToken = new JPasswordField();

        // Four columns: column 0 is an indent, column 1 holds right-aligned labels, column 2 holds
        // the inputs, and column 3 takes spare width. Rows run from the title in row 0 to the
        // hide-passwords checkbox in row 17, and row 15 stays empty.
        setLayout(new GridBagLayout());

        beanSeparatorDialogTitle.setText("EXPORT_TO_EXTERNAL_DB");
        beanSeparatorDialogTitle.setText("EXPORT_TO_EXTERNAL_DB");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorDialogTitle, gridBagConstraints);

        labelEnableExport.setText("EXPORT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelEnableExport, gridBagConstraints);

        // Four spaces give column 0 its indent width.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        add(labelBlanks, gridBagConstraints);

        // Two fillers share column 3, row 16 and carry all the weight, so spare space collects
        // there and the form stays packed at the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        // Toggling export enables or disables the dependent controls through sensitiveFields.
        checkBoxEnableExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxEnableExportActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxEnableExport, gridBagConstraints);

        labelServerUrl.setText("INFLUXDB_SERVER_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelServerUrl, gridBagConstraints);

        labelUserName.setText("USER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelUserName, gridBagConstraints);

        labelPassword.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(labelPassword, gridBagConstraints);

        textFieldServerUrl.setMinimumSize(new Dimension(250, 22));
        textFieldServerUrl.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldServerUrl, gridBagConstraints);

        textFieldUsername.setMinimumSize(new Dimension(250, 22));
        textFieldUsername.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldUsername, gridBagConstraints);

        labelDatabaseOrBucket.setText("DATABASE_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDatabaseOrBucket, gridBagConstraints);

        // Starts disabled and stays so, because sensitiveFields leaves it out.
        textFieldDatabaseOrBucket.setEnabled(false);
        textFieldDatabaseOrBucket.setMinimumSize(new Dimension(250, 22));
        textFieldDatabaseOrBucket.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldDatabaseOrBucket, gridBagConstraints);

        labelExportInterval.setText("EXPORT_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelExportInterval, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanTimeIntervalEditor, gridBagConstraints);

        labelRetypePassword.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(labelRetypePassword, gridBagConstraints);

        // passwordField spans rows 9 and 10 (gridheight 2), lining up with both the password label
        // and the retype label; setRepeatLabel gives it the second label.
        passwordField.setRepeatLabel(labelRetypePassword);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(passwordField, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);

        buttonTestConnection.setText("TEST_CONNECTION");
        buttonTestConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonTestConnectionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(buttonTestConnection, gridBagConstraints);

        beanSeparatorDbConSettings.setText("DATABASE_CONNECTION_SETTINGS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorDbConSettings, gridBagConstraints);

        beanSeparatorExportSettings.setText("EXPORT_SETTINGS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorExportSettings, gridBagConstraints);

        // A single space rather than empty text keeps the label's height, so the row does not
        // collapse before the first result.
        labelOperationResult.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOperationResult, gridBagConstraints);

        labelHint.setText("EXPORT_TO_EXTERNAL_DB_HINT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelHint, gridBagConstraints);

        comboInfluxDbVersion.setModel(new DefaultComboBoxModel<>(new String[]{INFLUXDB_VERSION[0], INFLUXDB_VERSION[1]}));
        // Changing the version swaps the visible fields and clears the hidden ones through
        // influxDbVersionSensitiveFields.
        comboInfluxDbVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboInfluxDbVersionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(comboInfluxDbVersion, gridBagConstraints);

        labelInfluxDbVersion.setText("INFLUXDB_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelInfluxDbVersion, gridBagConstraints);

        textFieldOrganization.setMinimumSize(new Dimension(250, 22));
        textFieldOrganization.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldOrganization, gridBagConstraints);

        labelOrganization.setText("ORGANIZATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOrganization, gridBagConstraints);

        // Shown only for 2.x, next to the token field in row 8.
        labelApiToken.setText("API_TOKEN_ALL_ACCESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelApiToken, gridBagConstraints);

        passwordFieldApiToken.setMinimumSize(new Dimension(250, 22));
        passwordFieldApiToken.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordFieldApiToken, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Re-reads the checkbox to mask or reveal passwordField.
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    private void checkBoxEnableExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxEnableExportActionPerformed
        sensitiveFields();
    }//GEN-LAST:event_checkBoxEnableExportActionPerformed

    /**
     * Starts the asynchronous connection test; the button is enabled only while export is enabled.
     */
    private void buttonTestConnectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonTestConnectionActionPerformed
        testConnection();
    }//GEN-LAST:event_buttonTestConnectionActionPerformed

    private void comboInfluxDbVersionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboInfluxDbVersionActionPerformed
        influxDbVersionSensitiveFields();
    }//GEN-LAST:event_comboInfluxDbVersionActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparatorDbConSettings;
    private BeanSeparator beanSeparatorDialogTitle;
    private BeanSeparator beanSeparatorExportSettings;
    private BeanTimeIntervalEditor beanTimeIntervalEditor;
    private JButton buttonTestConnection;
    private JCheckBox checkBoxEnableExport;
    private JCheckBox checkBoxHidePasswords;
    private JComboBox<String> comboInfluxDbVersion;
    private JLabel filler;
    private JLabel labelApiToken;
    private JLabel labelBlanks;
    private JLabel labelDatabaseOrBucket;
    private JLabel labelEnableExport;
    private JLabel labelExportInterval;
    private JLabel labelFill;
    private JLabel labelHint;
    private JLabel labelInfluxDbVersion;
    private JLabel labelOperationResult;
    private JLabel labelOrganization;
    private JLabel labelPassword;
    private JLabel labelRetypePassword;
    private JLabel labelServerUrl;
    private JLabel labelUserName;
    private BeanPasswordField passwordField;
    private JPasswordField passwordFieldApiToken;
    private JTextField textFieldDatabaseOrBucket;
    private JTextField textFieldOrganization;
    private JTextField textFieldServerUrl;
    private JTextField textFieldUsername;
    // End of variables declaration//GEN-END:variables

}
