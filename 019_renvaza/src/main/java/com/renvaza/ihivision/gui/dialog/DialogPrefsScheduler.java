/*
 * Swing preferences panel that turns deletion of saved device config files on or off and sets the
 * age in days after which they are deleted. The context constructor builds the grid layout, then
 * loads both values from the UserPrefs singleton. Toggling the checkbox enables or disables the
 * threshold row, and each key release re-checks the day count and colours the "older than" label
 * red while it is invalid. messageOK validates the same text, shows an error dialog on request,
 * and writes both properties back only when the count passes isValidNumber.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * GUI component to configure deletion of old save device config files.
 *
 */
public class DialogPrefsScheduler extends IHVPanel {
    /* Constants */
    private static final int DELETE_FILES_THRESHOLD_DIGIT_LIMIT = 4;
    /* GUI components */
    private BeanSeparator beanSeparatorConfigFilesDelete;
    private JCheckBox checkBoxEnableDeleteSaveDevice;
    private JLabel labelDaysThreshold;
    private JLabel labelFill1;
    private JLabel labelFill2;
    private JLabel labelFill3;
    private JLabel labelOlderThan;
    /**
     * Holds the day count as text; it is parsed only during validation and is stored in UserPrefs
     * as the text the user typed.
     */
    private JTextField textFieldStringWithNrOfDaysThreshold;

    /**
     * Creates new form DialogPrefsScheduler
     */
    public DialogPrefsScheduler() {
    }

    /**
     * Creates new form DialogPrefsScheduler
     *
     * @param context IHVision dialog context
     */
    public DialogPrefsScheduler(final IhvDialogContext context) {
        super(context);
        // initComponents must run before displayValues, because displayValues writes into the
        // components created here.
        initComponents();
        displayValues();
    }

    /**
     * Initializes GUI components.
     */
    private void initComponents() {
        /* BEGIN Variable declarations */
        beanSeparatorConfigFilesDelete = new BeanSeparator();
        checkBoxEnableDeleteSaveDevice = new JCheckBox();
        labelOlderThan = new JLabel();
        textFieldStringWithNrOfDaysThreshold = new JTextField();
        labelDaysThreshold = new JLabel();
        labelFill1 = new JLabel();
        labelFill2 = new JLabel();
        labelFill3 = new JLabel();
        /* END Variable declarations */
        setMinimumSize(new Dimension(514, 85));
        setPreferredSize(new Dimension(514, 85));
        // The grid has four rows: the separator spans five columns in row 0, the checkbox sits in
        // row 1, the label, field and unit label fill columns 1 to 3 of row 2, and row 3 holds
        // fillers.
        setLayout(new GridBagLayout());
        beanSeparatorConfigFilesDelete.setMinimumSize(new Dimension(55, 16));
        beanSeparatorConfigFilesDelete.setPreferredSize(new Dimension(55, 16));
        beanSeparatorConfigFilesDelete.setText("DELETE_OLD_FILES");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorConfigFilesDelete, gridBagConstraints);
        checkBoxEnableDeleteSaveDevice.setText("DELETE_DEVICE_CONFIG_FILES");
        // Fires on both selection and deselection, and the handler reads the current checkbox
        // state rather than the event.
        checkBoxEnableDeleteSaveDevice.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent evt) {
                checkBoxEnableDeleteSaveDeviceItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxEnableDeleteSaveDevice, gridBagConstraints);
        labelOlderThan.setText("OLDER_THAN:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOlderThan, gridBagConstraints);
        textFieldStringWithNrOfDaysThreshold.setDocument(new IntegerDocument(false));
        // Validation runs live on key release only; messageOK checks the text again before saving,
        // whatever happened here.
        textFieldStringWithNrOfDaysThreshold.addKeyListener(new KeyAdapter() {

            public void keyReleased(final KeyEvent evt) {
                textFieldStringWithNrOfDaysThresholdKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(textFieldStringWithNrOfDaysThreshold, gridBagConstraints);
        labelDaysThreshold.setText("DAYS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDaysThreshold, gridBagConstraints);
        labelFill1.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(labelFill1, gridBagConstraints);
        labelFill2.setText("                              ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        add(labelFill2, gridBagConstraints);
        // Only this filler's constraints set weightx and weighty, so it takes all extra space and
        // keeps the controls packed toward the top left.
        labelFill3.setText("                                                               ");
        labelFill3.setMaximumSize(new Dimension(999999999, 14));
        labelFill3.setMinimumSize(new Dimension(500, 14));
        labelFill3.setPreferredSize(new Dimension(500, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill3, gridBagConstraints);
    }

    /**
     * Enables the threshold elements if selected, disables them if deselected.
     *
     * @param evt item state change event
     */
    private void checkBoxEnableDeleteSaveDeviceItemStateChanged(final ItemEvent evt) {
        // Passes the checkbox state straight through, the same as calling
        // setDeleteSaveDeviceConfigFilesState(checkBoxEnableDeleteSaveDevice.isSelected()).
        if (checkBoxEnableDeleteSaveDevice.isSelected()) {
            setDeleteSaveDeviceConfigFilesState(true);
        } else {
            setDeleteSaveDeviceConfigFilesState(false);
        }
    }

    /**
     * Validate threshold value.
     *
     * @param evt key event.
     */
    private void textFieldStringWithNrOfDaysThresholdKeyReleased(final KeyEvent evt) {
        validateThresholdDeleteSaveDeviceConfig();
    }

    /**
     * Display values from UserPrefs
     */
    public final void displayValues() {
        String thresholdSaveDeviceConfig = UserPrefs.instance().getStringProperty(
        UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD);
        boolean isEnabledDeleteSaveDeviceConfigFiles = UserPrefs.instance().getBoolProperty(
        UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES);
        textFieldStringWithNrOfDaysThreshold.setText(thresholdSaveDeviceConfig);
        // setSelected fires the item listener only when the state actually changes.
        checkBoxEnableDeleteSaveDevice.setSelected(isEnabledDeleteSaveDeviceConfigFiles);
        // The explicit call keeps the row's enabled state in sync even when no event fired. For
        // example, a fresh unchecked box loaded with false raises no event, yet its row starts
        // enabled and must be disabled here.
        setDeleteSaveDeviceConfigFilesState(isEnabledDeleteSaveDeviceConfigFiles);
    }

    /**
     * Validate and store values to user prefs
     *
     * @param showError if true, error messages are displayed
     * @return if values are validated, <code>true</code> should be return. <code>false</code> otherwise.
     */
    @Override
    public boolean messageOK(final boolean showError) {
        // Clears any red marking left by live validation, so the label colour reflects only this
        // check.
        resetErrorFields();
        final String thresholdSaveDeviceConfig = textFieldStringWithNrOfDaysThreshold.getText();
        // The day count is validated whether or not the checkbox is selected, so an invalid count
        // blocks saving even with deletion switched off. For example, "" or "0" is rejected and
        // "30" is accepted.
        if (thresholdSaveDeviceConfig.length() >= 0 && !isValidNumber(thresholdSaveDeviceConfig, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
            if (showError) {
                labelOlderThan.setForeground(Color.RED);
                final String headline = Translator.instance().getTranslation("INPUT_ERROR");
                // The rejected raw text is appended after the translated validation message, so
                // the user sees the value that failed.
                final String msg = Translator.instance().getTranslation("${THRESHOLD_CONFIG_FILE_NR_VALIDATION}: ") + thresholdSaveDeviceConfig;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            // Neither property is written on failure, so a checkbox change made in the same
            // session is also not saved.
            return false;
        } else {
            // The typed text is stored unchanged. For example, "007" parses to 7, passes
            // validation and is saved as "007".
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD, thresholdSaveDeviceConfig);
            if (checkBoxEnableDeleteSaveDevice.isSelected()) {
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, true);
            } else {
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, false);
            }
        }
        return true;
    }

    /**
     * Displays error message as soon as user sets up a wrong value.
     */
    public void validateThresholdDeleteSaveDeviceConfig() {
        final String thresholdSaveDeviceConfig = textFieldStringWithNrOfDaysThreshold.getText();
        // When the checkbox is deselected, nothing is checked and the label keeps its current
        // colour.
        if (checkBoxEnableDeleteSaveDevice.isSelected()) {
            if (isValidNumber(thresholdSaveDeviceConfig, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
                resetErrorFields();
            } else {
                // Only marks the label here; the error dialog comes from messageOK.
                labelOlderThan.setForeground(Color.RED);
            }
        }
    }

    /**
     * Resets error fields.
     */
    public void resetErrorFields() {
        labelOlderThan.setForeground(Color.BLACK);
    }

    /**
     * Set enable state for threshold elements.
     *
     * @param value if <code>true</code> elements are enabled
     */
    private void setDeleteSaveDeviceConfigFilesState(final boolean value) {
        // The three threshold components are always switched together; the checkbox itself stays
        // enabled so the user can turn the feature back on.
        if (value) {
            textFieldStringWithNrOfDaysThreshold.setEnabled(true);
            labelOlderThan.setEnabled(true);
            labelDaysThreshold.setEnabled(true);
        } else {
            textFieldStringWithNrOfDaysThreshold.setEnabled(false);
            labelOlderThan.setEnabled(false);
            labelDaysThreshold.setEnabled(false);
        }
    }

    /**
     * Validate string given in text field. It has to be a valid number with defined number of digits.
     * @param text string to validate
     * @param digitLimit number of allowed digits
     * @return <code>true</code> if valid number, otherwise <code>false</code>
     */
    private boolean isValidNumber(String text, int digitLimit) {
        // Overwritten on every path below, so this initial value is never returned.
        boolean isNumber = true;
        try {
            // Empty, non-numeric or out-of-int-range text, and null, throw NumberFormatException
            // and are treated as invalid.
            int number = Integer.parseInt(text);
            double exponent = Math.log10(number);
            // Digit count from the base-10 logarithm. For example, 365 gives log10 about 2.56 and
            // (int) 3.56 = 3, so it is valid; 9999 gives just under 4, so it is valid; 10000 gives
            // exactly 5 and exceeds the limit of 4; 1000 gives exactly 3 + 1 = 4.
            int numberLength = (int) (exponent + 1);
            // Zero and negative numbers fail on number > 0, which also covers their meaningless
            // lengths: log10(0) is negative infinity and log10 of a negative number is NaN.
            if (number > 0 && numberLength <= digitLimit) {
                isNumber = true;
            } else {
                isNumber = false;
            }
        } catch (NumberFormatException ex) {
            isNumber = false;
        }

        return isNumber;
    }
}
