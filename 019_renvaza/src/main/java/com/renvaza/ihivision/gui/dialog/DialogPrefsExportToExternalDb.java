/*
 * Loads the settings for exporting to an external database from UserPrefs into a form, checks
 * them, and writes them back when messageOK succeeds. The Test Connection button sends the entered
 * URL, user and password to the kernel control and shows a modal wait dialog. The result arrives
 * later through a callback receiver that is registered when the panel is built and unregistered in
 * messageClosing. Each result releases the wait dialog through a latch shared under a static lock,
 * then sets a status icon and text. A certificate-confirmation result opens a fingerprint dialog,
 * whose answer causes a second kernel call and a second wait.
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

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DialogPrefsExportToExternalDb extends IHVPanel {

    /**
     * The minimum interval an export is performed (in seconds)
     */
    private static final int EXPORT_MINIMUM_INTERVAL = 1 * 60 * 60;

    /**
     * The maximum length of the username and the password
     */
    private static final int USER_AND_PASSWD_MAX_LENGTH = 40;

    /**
     * The maximum length of the URL
     */
    private static final int URL_MAX_LENGTH = 1000;

    /**
     * The regular expression pattern of the server URL (e.g. http://203.0.113.1:8086)
     */
    private static final String SERVER_URL_PATTERN = "^http(s)?://[a-zA-Z0-9.-]+(:[0-9]+)?$";

    /**
     * The minimum time (in ms) the WaitDialog (for testing the DB-connection) is shown
     * before it is closed
     */
    private static final long FORCED_WAITING_DIALOG_DELAY = 1500L;

    /**
     * The lock object for the wait dialog, needed to keep the variables connected to the
     * wait dialog (latch and start timestamp) in a consistent state
     */
    private static final Object WAIT_DIALOG_LOCK_OBJ = new Object();

    /**
     * Size of icons, that are displayed next to operation result
     */
    private static final int ICON_SIZE = 20;

    /**
     * The three status icons are loaded and scaled to ICON_SIZE x ICON_SIZE once, at class
     * initialization, and are picked by setOperState.
     */
    private static final Icon ICON_RUNNING = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/toolbar/refresh.png", ICON_SIZE, ICON_SIZE));
    private static final Icon ICON_SUCCESS = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/general/ok.png", ICON_SIZE, ICON_SIZE));
    private static final Icon ICON_ERROR = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/ihivision/data/icons/standard/general/error.png", ICON_SIZE, ICON_SIZE));

    /**
     * The callback receiver for connection testing
     */
    private final CallbackReceiver cbReceiver = new InfluxdbConnectionTestCallbackReceiver();

    private final Translator tl = Translator.instance();
    /**
     * Mirrors checkBoxHidePasswords. sensitivePasswords overwrites it from the checkbox, so the
     * checkbox is the value that counts.
     */
    private boolean hidePasswords = false;

    /**
     * The count down latch to pause the thread while creating a wait-dialog
     */
    private CountDownLatch latch;

    /**
     * timestamp, the operation (which is visualized by {@link DialogPrefsExportToExternalDb#displayWaitDialog()}) was started
     */
    private long startOperTimestamp = 0L;

    /**
     * The initial value of the server URL, this value is to differentiate if the underlying text has changed or not.
     */
    private String initialUrl;

    /**
     * The initial value of enabling / disabling the export to an external DB,  this value is to differentiate if the underlying component has changed.
     */
    private boolean initialEnableExport;

    /**
     * A flag that indicates whether or not a warning message was displayed.
     */
    private boolean warningShown;

    /**
     * A flag that indicates if during the dialog session a connection test was triggered with a https server-url
     */
    private boolean httpsConnectionTestTriggered;

    /**
     * Every component below is created in initComponents. That must run before showValues, which
     * writes into them.
     */
    private BeanSeparator beanSeparatorDbConSettings;
    private BeanSeparator beanSeparatorDialogTitle;
    private BeanSeparator beanSeparatorExportSettings;
    private BeanTimeIntervalEditor beanTimeIntervalEditor;
    private JButton buttonTestConnection;
    private JCheckBox checkBoxEnableExport;
    private JCheckBox checkBoxHidePasswords;
    private JLabel filler;
    private JLabel labelBlanks;
    private JLabel labelDatabase;
    private JLabel labelEnableExport;
    private JLabel labelExportInterval;
    private JLabel labelFill;
    private JLabel labelHint;
    private JLabel labelOperationResult;
    private JLabel labelPassword;
    private JLabel labelRetypePassword;
    private JLabel labelServerUrl;
    private JLabel labelUserName;
    private BeanPasswordField passwordField;
    private JTextField textFieldDatabase;
    private JTextField textFieldServerUrl;
    private JTextField textFieldUsername;

    /**
     * The order matters: components must exist before setData fills them, and the receiver is
     * registered before any test can be triggered from the form.
     */
    public DialogPrefsExportToExternalDb(IhvDialogContext context) {
        super(context);
        initComponents();
        registerCallbacks();
        setData();
    }

    /**
     * Applies the stored hide-passwords preference first, so the password field is already masked
     * or shown when the stored password is written into it.
     */
    private void setData() {
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        showValues();
    }

    /**
     * Copies each stored preference into its field, then records the URL and export flag as
     * loaded. shouldDisplayWarning compares against these later.
     */
    private void showValues() {
        UserPrefs up = UserPrefs.instance();

        checkBoxEnableExport.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED));
        textFieldServerUrl.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL));
        textFieldUsername.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME));
        textFieldDatabase.setText(up.getStringProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME));
        beanTimeIntervalEditor.setSeconds(up.getIntProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL));

        PasswordString pwString = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD);
        // A missing stored password leaves the field empty, rather than passing null to setText.
        String password = pwString != null ? pwString.getPassword() : "";
        passwordField.setText(password);

        // Taken after the fields are filled, so the baseline equals the stored values and not the
        // empty initial component state.
        initialUrl = textFieldServerUrl.getText();
        initialEnableExport = checkBoxEnableExport.isSelected();

        // Needed because setSelected does not fire the checkboxes' ActionListeners, so masking and
        // the enabled state would otherwise not follow the loaded values.
        sensitivePasswords();
        sensitiveFields();
    }

    /**
     * Validates in a fixed order and stops at the first failure: interval, then connection
     * settings (only when export is enabled), then the https warning. Preferences are written only
     * when all checks pass. With showError false the same checks run silently, and warningShown is
     * not set.
     */
    @Override
    public boolean messageOK(boolean showError) {

        int exportInterval = beanTimeIntervalEditor.getSeconds();
        if (exportInterval < EXPORT_MINIMUM_INTERVAL) {
            // The label is coloured red whether or not the message is shown.
            labelExportInterval.setForeground(Color.RED);
            if (showError) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EXPORT_INTERVAL_TOO_SHORT") + " " + EXPORT_MINIMUM_INTERVAL, tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        boolean exportEnabled = checkBoxEnableExport.isSelected();

        //first validate db connection settings
        if (exportEnabled && !isDbConnectionSettingsValid(showError)) {
            return false;
        }

        // With showError true, the first failing call shows the warning, sets warningShown and
        // returns false. A second OK then passes this check, because shouldDisplayWarning returns
        // false once warningShown is set.
        if (shouldDisplayWarning()) {
            if (showError) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("TEST_CONNECTION_REQUIRED"), tl.getTranslation("WARNING"), JOptionPane.WARNING_MESSAGE);
                warningShown = true;
            }
            return false;
        }

        //if validation passed, write settings to user prefs
        UserPrefs up = UserPrefs.instance();

        // Writes the enabled flag, interval, URL, username and password. The password is wrapped
        // in a new PasswordString.
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED, checkBoxEnableExport.isSelected());
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL, exportInterval);
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL, textFieldServerUrl.getText());
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME, textFieldUsername.getText());
        up.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD, new PasswordString(passwordField.getText()));

        return true;
    }

    /**
     * Stops the receiver from fetching further connection-test events once the panel closes.
     * Errors during unregistering are swallowed there.
     */
    public void messageClosing() {
        unregisterCallbacks();
    }

    /**
     * Checks the settings of the database connection entered in the dialog.
     * @return true if settings are valid, otherwise false.
     */
    private boolean isDbConnectionSettingsValid(boolean showError) {

            // Checks run in order: URL empty, URL length, URL pattern, username empty, username
            // length, password empty, passwords differ, password length. The first failure returns
            // false, so at most one message appears. isEmptyInputField also recolours the label
            // red or black even when showError is false.
            if (isEmptyInputField(textFieldServerUrl, labelServerUrl)) {
                if (showError) {
                    String headline = tl.getTranslation("INPUT_ERROR");
                    String msg = tl.getTranslation("EMPTY_INPUT");
                    IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            if (textFieldServerUrl.getText().length() > URL_MAX_LENGTH) {
                if (showError) {
                    String headline = tl.getTranslation("INPUT_ERROR");
                    String msg = tl.getTranslation("INVALID_SERVER_URL_LENGTH") + " " + URL_MAX_LENGTH;
                    IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            Pattern pattern = Pattern.compile(SERVER_URL_PATTERN);
            Matcher matcher = pattern.matcher(textFieldServerUrl.getText());
            if (!matcher.find()) {
                if (showError) {
                    String headline = tl.getTranslation("INPUT_ERROR");
                    String msg = tl.getTranslation("INVALID_SERVER_URL");
                    IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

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

            // Unlike the URL and username labels, the two password labels turn red only when
            // showError is true.
            if (passwordField.getText().isEmpty()) {
                if (showError) {
                    String headline = tl.getTranslation("INPUT_ERROR");
                    String msg = tl.getTranslation("EMPTY_INPUT");
                    IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
                    labelPassword.setForeground(Color.red);
                    labelRetypePassword.setForeground(Color.red);
                }
                return false;
            }

            // BeanPasswordField.checkPassword decides whether the entry and its repetition agree.
            // A false result yields the MSG_PASSWORDS_DIFFER message.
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
     * This method is called to determine if a warning message needs to be displayed.
     * Checks if the export to InfluxDB is enabled with a https URL that is new or changed, without testing the connection.
     * @return true, if a warning message should be displayed
     */
    private boolean shouldDisplayWarning() {
        // Returns true at most until warningShown is set, and never once an https connection test
        // has been triggered in this session.
        if (warningShown) {
            return false;
        }

        if (httpsConnectionTestTriggered) {
            return false;
        }
        boolean exportEnabled = checkBoxEnableExport.isSelected();
        // Check if export is enabled and server url is starting with https and if server URL was changed
        if (exportEnabled && textFieldServerUrl.getText().startsWith("https") && !initialUrl.equals(textFieldServerUrl
                .getText())) {
            return true;
        }
        // Check if export is enabled and server url is starting with https and if the initial state of the export-CheckBox was changed
        if (exportEnabled && textFieldServerUrl.getText().startsWith("https") && !initialEnableExport) {
            return true;
        }
        return false;
    }

    /**
     * When validation fails, messages are shown and nothing is sent, and the status label keeps
     * its previous content.
     */
    private void testConnection() {

        //validate db connection settings (GUI)
        if (!isDbConnectionSettingsValid(true)) {
            return;
        }

        // Set before the result is known, so even a failed https test later suppresses the warning
        // in shouldDisplayWarning.
        if (isHttpsConfigured()) {
            httpsConnectionTestTriggered = true;
        }

        //first show status-in-progress
        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));

        //and issue test connection command via kernl control
        displayWaitDialog();
        // Only URL, username and password are sent. The outcome returns asynchronously through
        // InfluxdbConnectionTestCallbackReceiver.processCB. The wait dialog is queued with
        // invokeLater, so it appears after this handler returns, while the kernel call is made
        // right away.
        getDialogContext().getKernelControl().testConnection(new InfluxdbConnectionInfo(textFieldServerUrl.getText(), textFieldUsername.getText(), passwordField.getText()));
    }

    /**
     * Sends the user's certificate decision. The kernel's reply arrives as a further event through
     * processCB, which closes the wait dialog shown here.
     */
    private void confirmCertificates(boolean confirmation) {
        //first show status-in-progress
        setOperState(1, tl.getTranslation("OPERATION_IN_PROGRESS"));

        // issue confirmCertificates command via kernel control
        displayWaitDialog();
        getDialogContext().getKernelControl().confirmCertificates(confirmation);
    }

    /**
     * Reads additionalInfo by fixed index: [3] compared with "Security breach", [2] and [1] passed
     * to DialogAboutFingerprint, [0] appended to the title. The array must therefore hold at least
     * four elements, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void openCertificateConfirmationDialog(InfluxdbConnectionTestEvent evtData) {
        List<Object> options = new ArrayList<>();
        options.add(tl.getTranslation("FINGERPRINT_ACCEPT"));
        options.add(tl.getTranslation("CANCEL"));

        boolean securityBreach = false;
        if("Security breach".equals(evtData.additionalInfo[3])){
            securityBreach = true;
        }

        DialogAboutFingerprint fpc = new DialogAboutFingerprint(getDialogContext(), true, false, true, evtData.additionalInfo[2], evtData.additionalInfo[1], securityBreach, DialogAboutFingerprint.TYPE.INFLUXDB);

        tl.localizeComponent(fpc);

        // The placeholder key and additionalInfo[0] reach the translator together as one string.
        String title = tl.getTranslation("${CERTIFICATE_CONFIRM_INFLUXDB} " + evtData.additionalInfo[0]);

        // Only index 0, the FINGERPRINT_ACCEPT option, confirms. Cancel (1) or closing the dialog
        // (JOptionPane.CLOSED_OPTION, -1) sends false.
        int res = JOptionPane.showOptionDialog(this, fpc, title, JOptionPane.YES_NO_CANCEL_OPTION, securityBreach ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE, null, options.toArray(new String[0]), options.get(0));
        if (res == 0) {
            confirmCertificates(true);
        } else {
            confirmCertificates(false);
        }
    }

    /**
     * Shows the wait dialog until {@link #closeWaitDialog()} is called or the timeout expires.
     */
    void displayWaitDialog() {

        // Runs on the event thread. The callable given to ProgressWaitDialog.callAndGet, together
        // with the GuiExecutorPool executor, does the waiting, and the dialog stays up until that
        // callable returns.
        SwingUtilities.invokeLater(
            () -> {
                try {
                    //show the wait dialog and wait until the latch is released
                    ProgressWaitDialog.callAndGet(
                        () -> {
                            synchronized (WAIT_DIALOG_LOCK_OBJ) {
                                // Latch and start time are set together under the lock, so
                                // closeWaitDialog sees both set or both cleared.
                                latch = new CountDownLatch(1);
                                startOperTimestamp = System.currentTimeMillis();
                            }
                            // await returns after countDown or after 30 s. Its boolean result is
                            // ignored, so a timeout ends the dialog the same way as a release.
                            latch.await(30L, TimeUnit.SECONDS);
                            synchronized (WAIT_DIALOG_LOCK_OBJ) {
                                // Cleared afterwards, so a later closeWaitDialog with no dialog
                                // open finds a null latch and does nothing.
                                latch = null;
                                startOperTimestamp = 0;
                            }
                            return null;
                        },
                        "CONNECTION_TESTING",
                        WindowHelper.getWindowAncestor(this),
                        Translator.instance(),
                        GuiExecutorPool.getExecutor(),
                        false,
                        Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));
                } catch (InterruptedException | ExecutionException ex) {
                    // InterruptedException and ExecutionException from callAndGet are only logged,
                    // so the caller never sees them.
                    Logger.getLogger(IndHiVisionPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
    }

    /**
     * Closes any open wait dialog by releasing the latch. If the dialog has been shown
     * for less than the forced waiting time, waits for the remaining time first.
     */
    void closeWaitDialog() {
        // Does nothing while no wait is pending. Otherwise it enforces the minimum display time
        // and then releases the waiting callable in displayWaitDialog.
        synchronized (WAIT_DIALOG_LOCK_OBJ) {
            if (latch != null) {
                //forced waiting time is reached? the wait dialog is closed anyway
                if (startOperTimestamp != 0) {
                    long end = System.currentTimeMillis();
                    long period = end - startOperTimestamp;
                    // Worked example: a result 300 ms after start sleeps 1200 ms, while one after
                    // 2000 ms skips the sleep. Thread.sleep blocks the calling thread while it
                    // holds the lock.
                    if (period < FORCED_WAITING_DIALOG_DELAY) {
                        try {
                            Thread.sleep(FORCED_WAITING_DIALOG_DELAY - period);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(DialogPrefsExportToExternalDb.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // Releases latch.await in displayWaitDialog's callable, which then clears the
                // shared fields and lets the dialog close.
                latch.countDown();
            }
        }
    }

    /**
     * Tests if field is empty. If field text is empty  - a error is shown in red
     *
     * @return true if field is empty.
     */
    private boolean isEmptyInputField(JTextField field, JLabel label) {
        // Only an exact empty string counts as empty, so whitespace such as "  " passes. A
        // non-empty field resets the label to black, undoing an earlier red mark.
        if (field.getText().isEmpty()) {
            label.setForeground(Color.RED);
            return true;
        }
        label.setForeground(Color.BLACK);
        return false;
    }

    /**
     * Selects the checkbox first, because sensitivePasswords reads the checkbox rather than the
     * parameter.
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * Visibility is the inverse of the hide flag: hidePasswords true gives setShowPassword(false).
     */
    public void sensitivePasswords() {
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordField.setShowPassword(!hidePasswords);
    }
    
    /**
     * Every connection and export control follows the export checkbox. textFieldDatabase is not
     * touched here, so it keeps the disabled state set in initComponents.
     */
    public void sensitiveFields(){
        boolean enableFields = checkBoxEnableExport.isSelected();
        
        labelHint.setEnabled(enableFields);
        textFieldServerUrl.setEnabled(enableFields);
        labelServerUrl.setEnabled(enableFields);
        textFieldUsername.setEnabled(enableFields);
        labelUserName.setEnabled(enableFields);
        passwordField.setEnabled(enableFields);
        labelPassword.setEnabled(enableFields);
        beanTimeIntervalEditor.setEnabled(enableFields);
        labelExportInterval.setEnabled(enableFields);
        buttonTestConnection.setEnabled(enableFields);
        labelOperationResult.setEnabled(enableFields);
        labelServerUrl.setEnabled(enableFields);
        labelDatabase.setEnabled(enableFields);
    }

    /**
     * @return true if server URL is configured to use https
     */
    private boolean isHttpsConfigured() {
        return textFieldServerUrl.getText().toLowerCase().startsWith("https");
    }

    /**
     * Sets the status of operation and shows a visualized info about this status.
     * <p>
     *
     * @param state   The status of operation (0 = success, 1 = in progress, 2 = error)
     * @param message A information that is shown as text
     */
    private void setOperState(int state, String message) {
        // Codes: 0 success icon, 1 running icon, 2 error icon. Any other code throws before the
        // text changes, so the label keeps its previous content.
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

        //set final text
        labelOperationResult.setText(message);
    }

    /*callback receivers*/
    /**
     * Registers the callback receiver
     */
    public final void registerCallbacks() {

        // The error handler prints the message of a CbReceiverAgedOutCorbaException to stderr,
        // then rethrows every exception, so CallbackReceiver still sees the failure. The method is
        // final because the constructor calls it.
        cbReceiver.register(exc -> {
            if (exc instanceof CbReceiverAgedOutCorbaException) {
                System.err.println(((CbReceiverAgedOutCorbaException) exc)
                        .message);
            }
            throw exc;
        });
    }

    /**
     * Attempts to unregister callback receiver and ignores errors
     */
    public void unregisterCallbacks() {
        // The handler prints each unregister error with its causes, and any Throwable from
        // unregister itself is dropped, so closing the panel continues.
        try {
            cbReceiver.unregister(exc -> {
                System.err.println(ExceptionUtilities.getExceptionStringWithCauses(exc));
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * A receiver for the test connection to Influxdb
     */
    class InfluxdbConnectionTestCallbackReceiver extends CallbackReceiver<InfluxdbConnectionTestEvent> {

        /**
         * Inner, non-static class, so it can reach getDialogContext and the outer panel's methods.
         * receiveCBImpl fetches the pending events stored for this registration id.
         */
        @Override
        protected InfluxdbConnectionTestEvent[] receiveCBImpl(
                String registrationId) throws Exception {
            return getDialogContext().getKernelControl()
                    .receiveInfluxdbConnectionTestEvents(registrationId);
        }

        @Override
        protected void processCB(final InfluxdbConnectionTestEvent[] allEvents) {
            // Moves onto the event thread because it changes Swing components. Each event closes
            // the wait dialog first, then maps its result code. With several events in one batch,
            // the last one decides the final status. Codes outside 0 to 8 leave the status
            // unchanged. For example, code 6 shows the error icon with AUTHENTICATION_FAILED.
            SwingUtilities.invokeLater(() -> {
                for (InfluxdbConnectionTestEvent evtData : allEvents) {
                    closeWaitDialog();
                    //test connection result received
                    switch (evtData.influxDbTestOperationResult.value()) {
                        case 0:
                            // Success over plain http still shows the success icon, but with the
                            // HTTP_NOT_SECURE text. Success over https clears the text.
                            if (!isHttpsConfigured()) {
                                setOperState(0, tl.getTranslation("HTTP_NOT_SECURE"));
                            }else {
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
                        // Leaves the running icon in place while the modal confirmation is open.
                        // The answer goes through confirmCertificates, and the kernel's reply
                        // comes back through this same method as a new event.
                        case 5:
                            // the server certificate has to be confirmed by the user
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
                    }
                }
            });
        }

        /**
         * Tells the kernel control to stop keeping connection-test events for this registration
         * id.
         */
        protected void unregisterImpl(String registrationId) throws Exception {
            getDialogContext().getKernelControl().stopInfluxdbConnectionTestEvents(registrationId);
        }
    }

    /**
     * Fixed help tag for this panel.
     */
    @Override
    public String getHelpTag() {
        return "DialogPrefsExportToExternalDB";
    }

    /**
     * GridBag layout: column 1 holds right-aligned labels and column 2 the inputs. Separators span
     * all 4 columns. Rows run from the title at 0, through connection settings at 3 to 9 and the
     * export settings separator at 10, down to the hide-passwords checkbox at 14.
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
        labelDatabase = new JLabel();
        textFieldDatabase = new JTextField();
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

        // Four blanks in column 0 give the form its left indent.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        add(labelBlanks, gridBagConstraints);

        // labelFill and filler both sit at column 3, row 13, with weight 1.0. They absorb extra
        // width and height, so the form stays packed at the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        // Toggling export re-runs sensitiveFields, so the controls follow the checkbox.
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
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelServerUrl, gridBagConstraints);

        labelUserName.setText("USER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelUserName, gridBagConstraints);

        labelPassword.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelPassword, gridBagConstraints);

        textFieldServerUrl.setMinimumSize(new Dimension(200, 22));
        textFieldServerUrl.setPreferredSize(new Dimension(200, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldServerUrl, gridBagConstraints);

        textFieldUsername.setMinimumSize(new Dimension(200, 22));
        textFieldUsername.setPreferredSize(new Dimension(200, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldUsername, gridBagConstraints);

        labelDatabase.setText("DATABASE_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDatabase, gridBagConstraints);

        // Disabled and never enabled by sensitiveFields, and messageOK does not read it. It only
        // displays the stored database name.
        textFieldDatabase.setEnabled(false);
        textFieldDatabase.setMinimumSize(new Dimension(200, 22));
        textFieldDatabase.setPreferredSize(new Dimension(200, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textFieldDatabase, gridBagConstraints);

        labelExportInterval.setText("EXPORT_INTERVAL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelExportInterval, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanTimeIntervalEditor, gridBagConstraints);

        labelRetypePassword.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRetypePassword, gridBagConstraints);

        // The password bean spans rows 6 and 7, next to both PASSWORD: and RETYPE_PASSWORD:, and
        // gets the retype label through setRepeatLabel.
        passwordField.setRepeatLabel(labelRetypePassword);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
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
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);

        // The button shares row 9 with labelOperationResult, where setOperState reports the test
        // outcome.
        buttonTestConnection.setText("TEST_CONNECTION");
        buttonTestConnection.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonTestConnectionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(buttonTestConnection, gridBagConstraints);

        beanSeparatorDbConSettings.setText("DATABASE_CONNECTION_SETTINGS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorDbConSettings, gridBagConstraints);

        beanSeparatorExportSettings.setText("EXPORT_SETTINGS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorExportSettings, gridBagConstraints);

        // A single space rather than an empty string gives the label text height, so row 9 does
        // not change size when the first status appears.
        labelOperationResult.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOperationResult, gridBagConstraints);

        labelHint.setText("EXPORT_TO_EXTERNAL_DB_HINT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelHint, gridBagConstraints);
    }

    /**
     * Masking follows the checkbox directly. Nothing is saved to preferences here.
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {
        sensitivePasswords();
    }

    /**
     * Only the enabled state changes here. The flag is stored in messageOK.
     */
    private void checkBoxEnableExportActionPerformed(ActionEvent evt) {
        sensitiveFields();
    }

    /**
     * Validation, wait dialog and kernel call all happen in testConnection.
     */
    private void buttonTestConnectionActionPerformed(ActionEvent evt) {
        testConnection();
    }
}
