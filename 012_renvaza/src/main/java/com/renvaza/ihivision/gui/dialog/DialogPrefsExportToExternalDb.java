/*
 * Settings panel for exporting data to an InfluxDB server. It loads the stored export options from
 * UserPrefs into Swing fields and shows either the 1.8 username/password fields or the 2.x
 * organization/API-token fields. It validates the input and writes it back to UserPrefs when
 * messageOK accepts. A connection test validates the input, shows a wait dialog and asks the
 * kernel to test the connection; the results come back later through an inner CallbackReceiver,
 * whose events close the wait dialog, set the result label and may open a certificate confirmation
 * dialog. The wait dialog and the code that closes it share a latch and a start timestamp guarded
 * by a static lock, and callbacks are registered in the constructor and unregistered when
 * messageClosing is called.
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
 * Export to external DB configuration panel.
 *
 */
public class DialogPrefsExportToExternalDb extends IHVPanel {

    /**
     * Minimum export interval in seconds.
     */
    private static final int EXPORT_MINIMUM_INTERVAL = 3600;
    /**
     * Length limits checked in the validators. Each limit is appended to its error message so the
     * user sees the bound; for example, a 41-character username fails with the limit 40 shown.
     */
    private static final int USER_AND_PASSWD_MAX_LENGTH = 40;
    private static final int ORGANIZATION_MAX_LENGTH = 40;
    private static final int URL_MAX_LENGTH = 1000;

    private static final String SERVER_URL_PATTERN = "^http(s)?://[a-zA-Z0-9.-]+(:[0-9]+)?$";
    /**
     * Translation keys for the label in front of the database/bucket field;
     * influxDbVersionSensitiveFields picks the database key for 1.8 and the bucket key for 2.x.
     */
    private static final String BUCKET_NAME_TOKEN = "BUCKET_NAME:";
    private static final String DATABASE_NAME_TOKEN = "DATABASE_NAME:";

    /**
     * Selectable versions of influxDB must match enum type with respect to order.
     */
    private static final String[] INFLUXDB_VERSION = { "1.8", "2.x" };

    /**
     * If the forced waiting dialog is open for less than this time it sleeps the remaining time. This
     * is done to avoid very short openings and closings of the dialog.
     */
    private static final long FORCED_WAITING_DIALOG_DELAY = 1500;

    /**
     * Lock used in 'displayWaitDialog' and 'closeWaitDialog'.
     */
    private static final Object WAIT_DIALOG_LOCK_OBJ = new Object();

    /**
     * Edge length in pixels to which each status icon image is scaled.
     */
    private static final int ICON_SIZE = 20;
    /**
     * Status icons for labelOperationResult, chosen in setOperState by state code: running is 1,
     * success is 0 and error is 2.
     */
    private static final Icon ICON_RUNNING = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/ihivision/data/icons/standard/toolbar/refresh.png", ICON_SIZE, ICON_SIZE));
    private static final Icon ICON_SUCCESS = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/ihivision/data/icons/standard/general/ok.png", ICON_SIZE, ICON_SIZE));
    private static final Icon ICON_ERROR = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/ihivision/data/icons/standard/general/error.png", ICON_SIZE, ICON_SIZE));

    /**
     * Receives connection test result events from the kernel. It is created in the field
     * initializer, so it exists before the constructor registers it.
     */
    private final CallbackReceiver cbReceiver = new InfluxdbConnectionTestCallbackReceiver();

    /**
     * Translator used for every message and label text set at run time.
     */
    private final com.renvaza.common.utils.translation.Translator tl = Translator.instance();
    /**
     * Mirrors checkBoxHidePasswords; sensitivePasswords re-reads it from the checkbox each time.
     */
    private boolean hidePasswords = false;
    /**
     * Created by the wait dialog's task when it starts waiting and set back to null when the wait
     * ends; closeWaitDialog counts it down to end the wait early. Guarded by WAIT_DIALOG_LOCK_OBJ,
     * which is static and therefore shared by all instances of this panel.
     */
    private CountDownLatch latch;
    /**
     * Time in milliseconds at which the current wait started, or 0 when no wait runs.
     * closeWaitDialog uses it to keep the dialog open for at least FORCED_WAITING_DIALOG_DELAY.
     */
    private long startOperTimestamp = 0;

    /**
     * URL and enable state as loaded in showValues. shouldDisplayWarning compares the current
     * input with them to detect a changed https URL or a newly enabled export.
     */
    private String initialUrl;
    private boolean initialEnableExport;
    /**
     * Set once the test-connection warning has been shown, so the next OK during this panel's life
     * is no longer blocked by it.
     */
    private boolean warningShown;
    /**
     * Set when a connection test is started with an https URL; after that, shouldDisplayWarning
     * never blocks OK. It is set when the test starts, whatever the test result turns out to be.
     */
    private boolean httpsConnectionTestTriggered;

    /**
     * Order matters: initComponents creates every widget the later calls touch, registerCallbacks
     * starts receiving kernel events, and setData then fills the widgets from UserPrefs.
     */
    public DialogPrefsExportToExternalDb(IhvDialogContext context) {
        super(context);
        initComponents();
        registerCallbacks();
        setData();
    }

    /**
     * Applies the stored hide-passwords preference before showValues fills the fields.
     */
    private void setData() {
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        showValues();
    }

    private void showValues() {
        UserPrefs up = UserPrefs.instance();
        checkBoxEnableExport.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED));

        // The stored version id is compared with the kernel enum value. Any value other than the
        // 1.8 one, including a missing or unknown value, falls through to the 2.x branch.
        int versionIdentif = up.getIntProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION);
        if (InfluxDBVersion.IDBV_V18.value() == versionIdentif) { // enum InfluxDB18
            // The combo is set before the credential fields are filled, so the version-change
            // handler, which clears the fields of the unselected version, cannot erase the values
            // loaded below.
            comboInfluxDbVersion.setSelectedItem(INFLUXDB_VERSION[0]);
            textFieldUsername.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME));
            PasswordString pwString = UserPrefs.instance()
                    .getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD);
            // A missing stored password shows as an empty field; the 2.x branch treats a missing
            // token the same way.
            String password = pwString != null ? pwString.getPassword() : "";
            passwordField.setText(password);
        } else { // enum InfluxDB2X
            comboInfluxDbVersion.setSelectedItem(INFLUXDB_VERSION[1]);
            textFieldOrganization.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION));
            PasswordString tokenString = up.getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_API_TOKEN);
            passwordFieldApiToken.setText(tokenString != null ? tokenString.getPassword() : "");
        }

        // The URL, the database/bucket name and the interval are shared by both versions, so they
        // are loaded outside the branch.
        textFieldServerUrl.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL));
        textFieldDatabaseOrBucket.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME));
        beanTimeIntervalEditor.setSeconds(up.getIntProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL));

        // Snapshot taken after loading and before any user edit; it is the baseline for
        // shouldDisplayWarning.
        initialUrl = textFieldServerUrl.getText();
        initialEnableExport = checkBoxEnableExport.isSelected();

        // Brings masking, enable state and version-specific visibility in line with the loaded
        // values; the last call also clears the fields of the unselected version.
        sensitivePasswords();
        sensitiveFields();
        influxDbVersionSensitiveFields();
    }

    /**
     * Validates the input and stores it in UserPrefs only if every check passes. Checks run in
     * order: the export interval, then the connection settings (only when export is enabled), then
     * the test-connection warning; the first failing check returns false without saving anything.
     * With showError false no dialogs appear, but labels are still colored, and warningShown is
     * not set, so the warning gate stays closed.
     */
    @Override
    public boolean messageOK(boolean showError) {
        int exportInterval = beanTimeIntervalEditor.getSeconds();
        // The interval is in seconds. For example, 1800 is below 3600 and fails, turning the
        // interval label red, even when export is disabled.
        if (exportInterval < EXPORT_MINIMUM_INTERVAL) {
            labelExportInterval.setForeground(Color.RED);
            if (showError) {
                IHVOptionPane.showMessageDialog(this,
                        tl.getTranslation("EXPORT_INTERVAL_TOO_SHORT") + " " + EXPORT_MINIMUM_INTERVAL,
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // Reset after a passing check so that an earlier red mark disappears.
        labelExportInterval.setForeground(Color.BLACK);

        boolean exportEnabled = checkBoxEnableExport.isSelected();
        // With export disabled, the connection fields are not validated at all, so incomplete
        // settings can still be saved.
        if (exportEnabled && !isDbConnectionSettingsValid(showError)) {
            return false;
        }

        if (shouldDisplayWarning()) {
            if (showError) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("TEST_CONNECTION_REQUIRED"),
                        tl.getTranslation("WARNING"), JOptionPane.WARNING_MESSAGE);
                warningShown = true;
            }
            return false;
        }

        // checks ok, take over values into UserPrefs
        UserPrefs up = UserPrefs.instance();
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED, checkBoxEnableExport.isSelected());
        // Matches the combo text rather than the index: "1.8" maps to the 1.8 enum value, and
        // anything else maps to 2.x.
        if (INFLUXDB_VERSION[0].equals(comboInfluxDbVersion.getSelectedItem())) {
            up.setProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION, InfluxDBVersion.IDBV_V18.value());
        } else {
            up.setProperty(UserPrefs.PROPERTY_INFLUXDB_VERSION, InfluxDBVersion.IDBV_V2X.value());
        }

        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL, exportInterval);
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL, textFieldServerUrl.getText());

        // Both versions' credentials are written. The fields of the unselected version were
        // cleared by influxDbVersionSensitiveFields, so they are stored as empty strings.
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME, textFieldUsername.getText());
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD, new PasswordString(passwordField.getText()));

        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_ORGANIZATION, textFieldOrganization.getText());
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_API_TOKEN,
                new PasswordString(new String(passwordFieldApiToken.getPassword())));

        return true;
    }

    /**
     * Closing hook; stops kernel event delivery for this panel.
     */
    @Override
    public void messageClosing() {
        unregisterCallbacks();
    }

    /**
     * DB connection settings of influxDB server are valid, when...<br/>
     * - URL is not empty - matches certain form - port value in range<br/>
     * influxDB version 1.8:<br/>
     * - Username string is not empty<br/>
     * - Password is not empty and retyped password matches password<br/>
     * influxDB version 2.x:<br/>
     * - Organization string is not empty<br/>
     * - API token is not empty
     *
     * @param showError
     *            Flag indicating if error messages should be shown on validation fail.
     * @return 'true' if valid, 'false' otherwise.
     */
    private boolean isDbConnectionSettingsValid(boolean showError) {

        // Checks stop at the first failure, so at most one error dialog is shown per call.
        if (!isInfluxDbServerUrlValid(showError)) {
            return false;
        }

        // Index 0 is "1.8" because the combo model is built from INFLUXDB_VERSION in order.
        if (comboInfluxDbVersion.getSelectedIndex() == 0) { // influxDB Version 1.8
            if (!isCredentialsValid(showError)) {
                return false;
            }
        } else { // influxDB Version 2.x
            if (!isSpecific2xSettingsValid(showError)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if InfluxDB server URL is valid.
     *
     * @param showError
     *            Flag indicating if error messages should be shown on validation fail.
     * @return 'true' if valid, 'false' otherwise.
     */
    private boolean isInfluxDbServerUrlValid(boolean showError) {
        // Emptiness is checked first; isEmptyInputField also colors the URL label red or black as
        // a side effect.
        if (isEmptyInputField(textFieldServerUrl, labelServerUrl)) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("EMPTY_INPUT");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // The length check runs before the regex, so overlong input is rejected without being
        // matched.
        if (textFieldServerUrl.getText().length() > URL_MAX_LENGTH) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_SERVER_URL_LENGTH") + " " + URL_MAX_LENGTH;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        boolean invalidUrlFlag = false;
        boolean invalidPortValueFlag = false;
        Pattern pattern = Pattern.compile(SERVER_URL_PATTERN);
        Matcher matcher = pattern.matcher(textFieldServerUrl.getText());
        if (!matcher.find()) {
            invalidUrlFlag = true;
        } else {
            String portSection = matcher.group(2);
            if (portSection != null && !portSection.isEmpty()) { // if port is included
                try {
                    // substring(1) drops the leading colon captured by group 2.
                    int port = Integer.parseInt(portSection.substring(1));
                    if (port < 1 || port > 65535) {
                        invalidPortValueFlag = true;
                    }
                } catch (NumberFormatException e) {
                    invalidPortValueFlag = true;
                }
            } else { // port part is not available, this is not allowed here
                invalidUrlFlag = true;
            }
        }

        // URL form errors are reported before port errors. Both flags cannot be set at once, since
        // the port is only parsed after a successful match.
        if (invalidUrlFlag) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_SERVER_URL");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (invalidPortValueFlag) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_PORT_VALUE_IN_URL");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        return true;
    }

    /**
     * Checks valid username and password for influxDB 1.x version.
     *
     * @param showError
     *            Flag indicating if error messages should be shown on validation fail.
     * @return 'true' if valid, 'false' otherwise.
     */
    private boolean isCredentialsValid(boolean showError) {
        // Username rules: the field must be non-empty and at most 40 characters; the label is
        // colored by isEmptyInputField.
        if (isEmptyInputField(textFieldUsername, labelUserName)) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("EMPTY_INPUT");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (textFieldUsername.getText().length() > USER_AND_PASSWD_MAX_LENGTH) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_USERNAME_LENGTH") + " " + USER_AND_PASSWD_MAX_LENGTH;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // Password emptiness is checked here directly rather than with isEmptyInputField. On
        // failure both password labels turn red, but only when showError is true; a non-empty
        // password resets both labels to black.
        if (passwordField.getText().isEmpty()) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("EMPTY_INPUT");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
                labelPassword.setForeground(Color.RED);
                labelRetypePassword.setForeground(Color.RED);
            }
            return false;
        } else {
            labelPassword.setForeground(Color.BLACK);
            labelRetypePassword.setForeground(Color.BLACK);
        }

        // passwordField.checkPassword() decides whether the retyped entry is accepted; false gives
        // the MSG_PASSWORDS_DIFFER error. The length check comes after it, so a mismatch is
        // reported before an overlong password.
        if (!passwordField.checkPassword()) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("MSG_PASSWORDS_DIFFER");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (passwordField.getText().length() > USER_AND_PASSWD_MAX_LENGTH) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_PASSWORD_LENGTH") + " " + USER_AND_PASSWD_MAX_LENGTH;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        return true;
    }

    /**
     * Checks valid organization and API token if influxDB 2.x version is used.
     *
     * @param showError
     *            Flag indicating if error messages should be shown on validation fail.
     * @return 'true' if valid, 'false' otherwise.
     */
    private boolean isSpecific2xSettingsValid(boolean showError) {
        // The organization must be non-empty and at most 40 characters; the API token only needs
        // to be non-empty and has no length limit.
        if (isEmptyInputField(textFieldOrganization, labelOrganization)) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("EMPTY_INPUT");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (textFieldOrganization.getText().length() > ORGANIZATION_MAX_LENGTH) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("INVALID_ORGANIZATION_LENGTH") + " " + ORGANIZATION_MAX_LENGTH;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // isEmptyInputField reads the token through getPassword because the field is a
        // JPasswordField.
        if (isEmptyInputField(passwordFieldApiToken, labelApiToken)) {
            if (showError) {
                String headline = tl.getTranslation("INPUT_ERROR");
                String msg = tl.getTranslation("EMPTY_INPUT");
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        return true;
    }

    /**
     * Checks if warning dialog should be displayed (e.g. export enabled for the first time or connection is established
     * to server URL which differs from the initial one).
     *
     * @return
     *         <ul>
     *         <li>'true' - if warning should be displayed, 'false' otherwise.
     *         </ul>
     */
    private boolean shouldDisplayWarning() {
        // Returns true only when all of these hold: export is enabled, the URL starts with
        // lower-case "https", no https test has been started, the warning has not been shown yet,
        // and either the URL differs from initialUrl or export was disabled when loaded. A plain
        // http URL never triggers the warning.
        if (warningShown) { // in one session warning is only displayed once
            return false;
        }

        if (httpsConnectionTestTriggered) {
            return false;
        }

        boolean exportEnabled = checkBoxEnableExport.isSelected();
        // differing https URL
        if (exportEnabled && textFieldServerUrl.getText().startsWith("https")
                && !initialUrl.equals(textFieldServerUrl.getText())) {
            return true;
        }

        // export enabled for the first time
        if (exportEnabled && textFieldServerUrl.getText().startsWith("https") && !initialEnableExport) {
            return true;
        }

        return false;
    }

    /**
     * Starts an asynchronous connection test. It validates with error dialogs, marks an https
     * test, shows the running state and the wait dialog, then passes the entered settings to the
     * kernel. The result arrives later as an event handled in processCB.
     */
    private void testConnection() {

        if (!isDbConnectionSettingsValid(true)) {
            return;
        }

        // The flag is set before sending, so shouldDisplayWarning stops blocking OK even if the
        // test later fails.
        if (isHttpsConfigured()) {
            httpsConnectionTestTriggered = true;
        }
        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));
        // displayWaitDialog only queues the dialog on the Swing event queue, so the kernel call
        // below is made without waiting for the dialog.
        displayWaitDialog();

        InfluxdbConnectionInfo connectionInfo;
        // Fields of the version not in use are passed as empty strings: 1.8 sends the username and
        // password, and 2.x sends the organization and API token.
        if (comboInfluxDbVersion.getSelectedIndex() == 0) { // influxDB Version 1.8
            connectionInfo = new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V18, textFieldServerUrl.getText(),
                    textFieldUsername.getText(), passwordField.getText(), "", "");
        } else { // influxDB Version 2.x
            connectionInfo = new InfluxdbConnectionInfo(InfluxDBVersion.IDBV_V2X, textFieldServerUrl.getText(),
                    "", "",
                    textFieldOrganization.getText(), new String(passwordFieldApiToken.getPassword()));
        }

        // Nothing is returned here; the outcome reaches cbReceiver as an
        // InfluxdbConnectionTestEvent.
        getDialogContext().getKernelControl().testConnection(connectionInfo);
    }

    /**
     * Call of kernel corba function <code>confirmCertificates(boolean accepted)</code>.
     *
     * @param confirmation
     *            'True' - if certificates are accepted, 'false' otherwise.
     */
    private void confirmCertificates(boolean confirmation) {
        // Reply to a certificate confirmation request. It shows the running state and the wait
        // dialog again; that dialog is closed by the next event processCB handles.
        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));
        displayWaitDialog();
        getDialogContext().getKernelControl().confirmCertificates(confirmation);
    }

    /**
     * Opens certificate confirmation dialog.
     *
     * @param evtData
     *            Certificate confirmaton event data.
     */
    private void openCertificateConfirmationDialog(InfluxdbConnectionTestEvent evtData) {
        // Option 0 is accept and option 1 is cancel; the result index is compared with 0 below.
        List<Object> options = new ArrayList<>();
        options.add(tl.getTranslation("FINGERPRINT_ACCEPT"));
        options.add(tl.getTranslation("CANCEL"));

        boolean securityBreach = false;
        // additionalInfo is read by position: [0] goes into the title, [1] and [2] are passed to
        // DialogAboutFingerprint, and [3] equal to "Security breach" switches to a warning-style
        // dialog. The array must hold at least four entries, or this code throws.
        if ("Security breach".equals(evtData.additionalInfo[3])) {
            securityBreach = true;
        }

        DialogAboutFingerprint fpc = new DialogAboutFingerprint(getDialogContext(),
                true,
                false,
                true,
                evtData.additionalInfo[2],
                evtData.additionalInfo[1],
                securityBreach,
                DialogAboutFingerprint.TYPE.INFLUXDB);
        tl.localizeComponent(fpc);

        // The key is wrapped in ${...} inside the string handed to getTranslation, with the server
        // URL appended after it.
        String title = tl.getTranslation("${CERTIFICATE_CONFIRM_INFLUXDB} " + evtData.additionalInfo[0]); // server url

        int res = JOptionPane.showOptionDialog(this, fpc, title, JOptionPane.YES_NO_CANCEL_OPTION,
                (securityBreach ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE),
                null, options.toArray(new String[0]), options.get(0));

        // Any answer other than accept, including closing the dialog, sends a rejection, so the
        // kernel always receives a reply.
        if (res == 0) { // accept
            confirmCertificates(true);
        } else {
            confirmCertificates(false);
        }
    }

    /**
     * Opens modal dialog which blocks until the triggered event is received or 30 seconds have passed.
     */
    void displayWaitDialog() {
        // The dialog is started later on the Swing event thread. Its task creates a fresh latch
        // and start time under the lock, waits on the latch for up to 30 seconds, then clears
        // both; if no result event arrives, the wait ends after 30 seconds.
        SwingUtilities.invokeLater(() -> {
            try {
                ProgressWaitDialog.callAndGet(
                        () -> {
                            synchronized (WAIT_DIALOG_LOCK_OBJ) {
                                latch = new CountDownLatch(1);
                                startOperTimestamp = System.currentTimeMillis();
                            }
                            // await returns when closeWaitDialog counts down or when 30 seconds
                            // pass; its boolean result is not used.
                            latch.await(30, TimeUnit.SECONDS);
                            synchronized (WAIT_DIALOG_LOCK_OBJ) {
                                latch = null;
                                startOperTimestamp = 0;
                            }
                            return null;
                        },
                        "CONNECTION_TESTING",
                        WindowHelper.getWindowAncestor(DialogPrefsExportToExternalDb.this),
                        Translator.instance(),
                        GuiExecutorPool.getExecutor(),
                        false,
                        Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));
            } catch (InterruptedException | ExecutionException ex) {
                // Failures of the wait task are only logged; the panel state is left as it is.
                Logger.getLogger(IndHiVisionPanel.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        });
    }

    /**
     * Closes modal dialog which blocks till triggered event is received.
     */
    void closeWaitDialog() {
        // Ends the current wait but keeps the dialog visible for at least
        // FORCED_WAITING_DIALOG_DELAY ms. Example: called 400 ms after the wait started, it sleeps
        // 1100 ms and then counts down; called after 2000 ms, it counts down at once. With no
        // latch, that is before the wait task has started or after it has ended, nothing happens.
        // The sleep runs on the calling thread while the lock is held.
        synchronized (WAIT_DIALOG_LOCK_OBJ) {
            if (latch != null) {
                if (startOperTimestamp != 0) {
                    long end = System.currentTimeMillis();
                    long period = end - startOperTimestamp;
                    if (period < FORCED_WAITING_DIALOG_DELAY) {
                        try {
                            Thread.sleep(FORCED_WAITING_DIALOG_DELAY - period);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(DialogPrefsExportToExternalDb.class.getName()).log(
                                    Level.SEVERE, null, ex);
                        }
                    }
                }
                latch.countDown();
            }
        }
    }

    /**
     * Checks if field is empty or not. Therefor also the related label is used so give a visual feedback of the
     * validness.
     *
     * @param field
     *            Text or password field which will be checked.
     * @param label
     *            Related text label which gets colored if field is empty.
     * @return
     *         <ul>
     *         <li>'true' if edit field is empty;</li>
     *         <li>'false' if edit field is filled with text.</li>
     *         </ul>
     */
    private boolean isEmptyInputField(JTextField field, JLabel label) {
        // Whitespace counts as content, so a field holding only spaces is not empty.
        String fieldContent;
        if (field instanceof JPasswordField) {
            fieldContent = new String(((JPasswordField) field).getPassword());
        } else {
            fieldContent = field.getText();
        }

        // Coloring the label is a side effect of every call: red for an empty field, black
        // otherwise.
        if (fieldContent.isEmpty()) {
            label.setForeground(Color.RED);
            return true;
        } else {
            label.setForeground(Color.BLACK);
        }
        return false;
    }


    /**
     * Stores the flag, mirrors it in the checkbox, then applies it. sensitivePasswords reads the
     * checkbox, so the checkbox must be set first.
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * Only passwordField follows the hide setting; the API token field is not changed here.
     */
    public void sensitivePasswords() {
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordField.setShowPassword(!hidePasswords);
    }

    /**
     * Enables or disables every connection and export input together with the export checkbox.
     * textFieldDatabaseOrBucket is not touched and stays disabled as set in initComponents, and
     * the hide-passwords checkbox always stays usable.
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
     * Toggles visibility of fields for specific influxDB version.
     */
    private void influxDbVersionSensitiveFields() {
        // Compares the selected text, so it also works when called from showValues before any user
        // action.
        boolean isV1 = INFLUXDB_VERSION[0].equals(comboInfluxDbVersion.getSelectedItem());

        textFieldUsername.setVisible(isV1);
        labelUserName.setVisible(isV1);
        passwordField.setVisible(isV1);
        labelPassword.setVisible(isV1);

        // The label is re-translated on every switch, so its text follows the selected version.
        String token = isV1 ? DATABASE_NAME_TOKEN : BUCKET_NAME_TOKEN;
        labelDatabaseOrBucket.setText(tl.getTranslation(token));

        textFieldOrganization.setVisible(!isV1);
        labelOrganization.setVisible(!isV1);
        passwordFieldApiToken.setVisible(!isV1);
        labelApiToken.setVisible(!isV1);

        // clear fields which are not in use
        if (isV1) {
            textFieldOrganization.setText("");
            passwordFieldApiToken.setText("");
        } else {
            textFieldUsername.setText("");
            passwordField.setText("");
        }
    }

    /**
     * Checks if HTTPS connection is selected. Both cases lowercase/uppercase letters are considered.
     *
     * @return 'True' if HTTPS connection specified, 'False' otherwise.
     */
    private boolean isHttpsConfigured() {
        return textFieldServerUrl.getText().toLowerCase().startsWith("https");
    }

    /**
     * Sets state of connection test operation.
     *
     * @param state
     *            - Integer encoded current state. [0] - ICONSTATE_SUCCESS, [1] - ICONSTATE_RUNNING, [2] - ICONSTATE_ERROR.
     * @param message
     *            - Translated message describing operation state.
     */
    private void setOperState(int state, String message) {
        // Unknown codes throw IllegalArgumentException; this class only uses 0, 1 and 2.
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
        // The text is set after the icon and replaces any earlier message; an empty message leaves
        // only the icon.
        labelOperationResult.setText(message);
    }

    /**
     * registers the callbacks
     */
    public final void registerCallbacks() {
        // The handler passed to register prints the message of an aged-out receiver exception to
        // stderr and rethrows every throwable it receives.
        cbReceiver.register(th -> {
            if (th instanceof CbReceiverAgedOutCorbaException) {
                System.err.println(((CbReceiverAgedOutCorbaException) th).message);
            }
            throw th;
        });
    }

    /**
     * unregisters the callbacks
     */
    public void unregisterCallbacks() {
        // Unregistration errors are printed with their causes, and anything thrown by unregister
        // itself is ignored, so closing the panel continues.
        try {
            cbReceiver.unregister(th -> System.err.println(ExceptionUtilities.getExceptionStringWithCauses(th)));
        } catch (Throwable ignore) {
        }
    }

    /**
     * Connects cbReceiver to the kernel: it fetches events, hands them to processCB, and stops
     * delivery on unregister, each time through the kernel control of this panel's dialog context.
     */
    class InfluxdbConnectionTestCallbackReceiver extends CallbackReceiver<InfluxdbConnectionTestEvent> {

        @Override
        protected com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] receiveCBImpl(String registrationId)
                throws Exception {
            // Fetches the pending connection test events for the given registration id.
            return getDialogContext().getKernelControl().receiveInfluxdbConnectionTestEvents(registrationId);
        }

        @Override
        protected void processCB(com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] allEvents) {
            // Events are handled on the Swing event thread in array order. Each event first closes
            // the wait dialog, then updates the status label from its result code.
            SwingUtilities.invokeLater(() -> {
                for (final InfluxdbConnectionTestEvent evtData : allEvents) {
                    closeWaitDialog();
                    // result codes of the kernel's connection test operation
                    switch (evtData.influxDbTestOperationResult.value()) {
                        case 0:
                            // Success over http is shown with the success icon plus the
                            // HTTP_NOT_SECURE text; success over https clears the text.
                            if (!isHttpsConfigured()) {
                                setOperState(0, tl.getTranslation("HTTP_NOT_SECURE"));
                                break;
                            }
                            setOperState(0, "");
                            break;
                        case 1:
                            setOperState(2, tl.getTranslation("OPERATION_NOT_ALLOWED"));
                            break;
                        case 2:
                            setOperState(2, tl.getTranslation("OPERATION_FAILED"));
                            break;
                        // Codes 2 and 3 show the same message.
                        case 3:
                            setOperState(2, tl.getTranslation("OPERATION_FAILED"));
                            break;
                        case 4:
                            setOperState(2, tl.getTranslation("CONNECTION_NOT_ESTABLISHED"));
                            break;
                        case 5:
                            // The state stays "running" while the user decides, and the chosen
                            // answer starts a new wait via confirmCertificates.
                            setOperState(1, tl.getTranslation("CERTIFICATE_NEEDS_CONFIRMATION"));
                            openCertificateConfirmationDialog(evtData);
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
                        // Unknown codes change nothing, so the label keeps its previous state.
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        protected void unregisterImpl(String registrationId) throws Exception {
            // Stops kernel event delivery for this registration id.
            getDialogContext().getKernelControl().stopInfluxdbConnectionTestEvents(registrationId);
        }
    }

    @Override
    public String getHelpTag() {
        return "DialogPrefsExportToExternalDB";
    }

    /**
     * Creates every widget and places it in a GridBagLayout. Column 1 holds right-aligned labels,
     * column 2 the inputs, and separators span columns 0 to 3. Rows run from the title (0) through
     * version (2), URL (5), credentials (6 to 10), database name (11), test button and result (12)
     * and interval (14) to the hide-passwords box (17). Texts set here are translation keys, and
     * the listeners route to the sensitive... methods and to testConnection.
     */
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
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelEnableExport, gridBagConstraints);

        // Four spaces give column 0 a width, indenting the form relative to the separators.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        add(labelBlanks, gridBagConstraints);

        // A weighted cell in column 3, row 16, takes all spare space and keeps the form at the top
        // left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        // Toggling export only enables or disables fields; values are not saved until OK.
        checkBoxEnableExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxEnableExportActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxEnableExport, gridBagConstraints);

        labelServerUrl.setText("INFLUXDB_SERVER_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelServerUrl, gridBagConstraints);

        labelUserName.setText("USER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelUserName, gridBagConstraints);

        labelPassword.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(labelPassword, gridBagConstraints);

        textFieldServerUrl.setMinimumSize(new Dimension(250, 22));
        textFieldServerUrl.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldServerUrl, gridBagConstraints);

        textFieldUsername.setMinimumSize(new Dimension(250, 22));
        textFieldUsername.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldUsername, gridBagConstraints);

        labelDatabaseOrBucket.setText("DATABASE_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDatabaseOrBucket, gridBagConstraints);

        // Disabled from the start and never enabled by sensitiveFields, so the database or bucket
        // name is shown but cannot be edited here.
        textFieldDatabaseOrBucket.setEnabled(false);
        textFieldDatabaseOrBucket.setMinimumSize(new Dimension(250, 22));
        textFieldDatabaseOrBucket.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldDatabaseOrBucket, gridBagConstraints);

        labelExportInterval.setText("EXPORT_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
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
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(labelRetypePassword, gridBagConstraints);

        // Spans rows 9 and 10, the rows of the PASSWORD and RETYPE_PASSWORD labels; setRepeatLabel
        // hands the second label to the field.
        passwordField.setRepeatLabel(labelRetypePassword);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(passwordField, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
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
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonTestConnectionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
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

        // A single space keeps the label's height before any result is shown.
        labelOperationResult.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOperationResult, gridBagConstraints);

        labelHint.setText("EXPORT_TO_EXTERNAL_DB_HINT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelHint, gridBagConstraints);

        // The model is built from INFLUXDB_VERSION in order, so index 0 is "1.8"; both the
        // selected index and the selected text are used elsewhere.
        comboInfluxDbVersion.setModel(new DefaultComboBoxModel<>(new String[] { INFLUXDB_VERSION[0], INFLUXDB_VERSION[1] }));
        // Each selection reruns influxDbVersionSensitiveFields, which clears the fields of the
        // version not selected.
        comboInfluxDbVersion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboInfluxDbVersionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(comboInfluxDbVersion, gridBagConstraints);

        labelInfluxDbVersion.setText("INFLUXDB_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelInfluxDbVersion, gridBagConstraints);

        textFieldOrganization.setMinimumSize(new Dimension(250, 22));
        textFieldOrganization.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldOrganization, gridBagConstraints);

        labelOrganization.setText("ORGANIZATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOrganization, gridBagConstraints);

        labelApiToken.setText("API_TOKEN_ALL_ACCESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelApiToken, gridBagConstraints);

        passwordFieldApiToken.setMinimumSize(new Dimension(250, 22));
        passwordFieldApiToken.setPreferredSize(new Dimension(250, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(passwordFieldApiToken, gridBagConstraints);
    }

    /**
     * These four handlers only forward to the matching method, so behaviour changes belong in
     * those methods.
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
        sensitivePasswords();
    }

    private void checkBoxEnableExportActionPerformed(ActionEvent evt) {
        sensitiveFields();
    }

    private void buttonTestConnectionActionPerformed(ActionEvent evt) {
        testConnection();
    }

    private void comboInfluxDbVersionActionPerformed(ActionEvent evt) {
        influxDbVersionSensitiveFields();
    }

    /**
     * Widgets created in initComponents; all of them are null until it runs.
     */
    private BeanSeparator beanSeparatorDialogTitle;
    private BeanSeparator beanSeparatorDbConSettings;
    private BeanSeparator beanSeparatorExportSettings;
    private JButton buttonTestConnection;
    private BeanTimeIntervalEditor beanTimeIntervalEditor;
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
}
