/*
 * Preferences page for the scheduler switch and the automatic deletion of old saved device
 * configuration files. displayValues copies three UserPrefs properties into two check boxes and a
 * day-count field. It enables the day-count controls to match the delete check box and disables
 * the scheduler box unless the session user holds the ConfigExtApps permission. While the user
 * edits, toggling the delete box enables or disables the day-count controls, and each key release
 * in the field revalidates it and may turn the "older than" label red. messageOK accepts only a
 * positive whole number of at most four digits, optionally showing an error dialog, and then
 * writes all three properties back.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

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
import javax.swing.JTextField;

public class DialogPrefsScheduler extends IHVPanel {
    /**
     * Maximum digits in the day count, so accepted values run from 1 to 9999.
     */
    private static final int DELETE_FILES_THRESHOLD_DIGIT_LIMIT = 4;

    private BeanSeparator beanSeparatorConfigFilesDelete;
    private BeanSeparator beanSeparatorScheduler;
    private JCheckBox checkBoxEnableDeleteSaveDevice;
    private JCheckBox checkBoxEnableScheduler;
    private JLabel labelDaysThreshold;
    private JLabel labelFill1;
    private JLabel labelFill2;
    private JLabel labelFill3;
    private JLabel labelOlderThan;
    private JTextField textFieldStringWithNrOfDaysThreshold;

    /**
     * Builds no components, so every field stays null and displayValues or messageOK on such an
     * instance throws NullPointerException.
     */
    public DialogPrefsScheduler() {
    }

    public DialogPrefsScheduler(IhvDialogContext context) {
        super(context);
        // displayValues reads the components, so they must be built first.
        initComponents();
        displayValues();
    }

    private void initComponents() { //GEN-BEGIN:initComponents
        beanSeparatorScheduler = new BeanSeparator();
        checkBoxEnableScheduler = new JCheckBox();
        beanSeparatorConfigFilesDelete = new BeanSeparator();
        checkBoxEnableDeleteSaveDevice = new JCheckBox();
        labelOlderThan = new JLabel();
        textFieldStringWithNrOfDaysThreshold = new JTextField();
        labelDaysThreshold = new JLabel();
        labelFill1 = new JLabel();
        labelFill2 = new JLabel();
        labelFill3 = new JLabel();

        // Fixed minimum and preferred size of the page; the filler labels below shape the columns
        // inside it.
        setMinimumSize(new Dimension(514, 85));
        setPreferredSize(new Dimension(514, 85));
        setLayout(new GridBagLayout());

        beanSeparatorScheduler.setMinimumSize(new Dimension(55, 16));
        beanSeparatorScheduler.setPreferredSize(new Dimension(55, 16));
        beanSeparatorScheduler.setText("SCHEDULER");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorScheduler, gridBagConstraints);

        checkBoxEnableScheduler.setText("ENABLED");
        // Only the tooltip is set here; whether the box can be used is decided in displayValues
        // from the user's permissions.
        checkBoxEnableScheduler.setToolTipText("NEEDS_EXT_APP_PERMISSION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxEnableScheduler, gridBagConstraints);


        beanSeparatorConfigFilesDelete.setMinimumSize(new Dimension(55, 16));
        beanSeparatorConfigFilesDelete.setPreferredSize(new Dimension(55, 16));
        beanSeparatorConfigFilesDelete.setText("DELETE_OLD_FILES");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorConfigFilesDelete, gridBagConstraints);

        checkBoxEnableDeleteSaveDevice.setText("DELETE_DEVICE_CONFIG_FILES");
        checkBoxEnableDeleteSaveDevice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkBoxEnableDeleteSaveDeviceItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxEnableDeleteSaveDevice, gridBagConstraints);


        labelOlderThan.setText("OLDER_THAN:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOlderThan, gridBagConstraints);

        // The field's document is an IntegerDocument, which governs what can be typed; messageOK
        // still parses the text itself.
        textFieldStringWithNrOfDaysThreshold.setDocument(new IntegerDocument(false));
        // Key release is used so the text already contains the keystroke when it is validated.
        textFieldStringWithNrOfDaysThreshold.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldStringWithNrOfDaysThresholdKeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(textFieldStringWithNrOfDaysThreshold, gridBagConstraints);

        labelDaysThreshold.setText("DAYS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDaysThreshold, gridBagConstraints);

        // Space-filled labels hold column widths open: this one indents column 0, and the next two
        // widen columns 2 and 3.
        labelFill1.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(labelFill1, gridBagConstraints);

        labelFill2.setText("                              ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        add(labelFill2, gridBagConstraints);

        labelFill3.setText(
                "                                                               ");
        // labelFill3 has weight 1 in both directions and a very large maximum width, so it absorbs
        // all spare space and the controls stay top-left.
        labelFill3.setMaximumSize(new Dimension(999999999, 14));
        labelFill3.setMinimumSize(new Dimension(500, 14));
        labelFill3.setPreferredSize(new Dimension(500, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill3, gridBagConstraints);

    }//GEN-END:initComponents

    private void checkBoxEnableDeleteSaveDeviceItemStateChanged(ItemEvent evt) { //GEN-FIRST:event_checkBoxEnableDeleteSaveDeviceItemStateChanged
        // Enables the day-count field and both of its labels exactly when the box is selected.
        if (checkBoxEnableDeleteSaveDevice.isSelected()) {
            setDeleteSaveDeviceConfigFilesState(true);
        } else {
            setDeleteSaveDeviceConfigFilesState(false);
        }
    }//GEN-LAST:event_checkBoxEnableDeleteSaveDeviceItemStateChanged

    private void textFieldStringWithNrOfDaysThresholdKeyReleased(KeyEvent evt) {//GEN-FIRST:event_textFieldStringWithNrOfDaysThresholdKeyReleased
        // Revalidates on every key release, so the label colour follows the text while typing.
        validateThresholdDeleteSaveDeviceConfig();
    }//GEN-LAST:event_textFieldStringWithNrOfDaysThresholdKeyReleased


    /**
     * Declared final, so the call made from the constructor cannot reach an override in a
     * subclass.
     */
    public final void displayValues() {
        checkBoxEnableScheduler.setSelected(
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER));

        String thresholdSaveDeviceConfig = UserPrefs.instance().getStringProperty(
                UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD);
        boolean isEnabledDeleteSaveDeviceConfigFiles = UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES);

        // The stored threshold string is shown unchanged; it is first checked when the user types
        // or presses OK.
        textFieldStringWithNrOfDaysThreshold.setText(thresholdSaveDeviceConfig);
        checkBoxEnableDeleteSaveDevice.setSelected(isEnabledDeleteSaveDeviceConfigFiles);

        // Called explicitly because setSelected fires an ItemEvent only when the state changes; if
        // the stored value matches the box's current state, the listener would not enable or
        // disable the field.
        setDeleteSaveDeviceConfigFilesState(isEnabledDeleteSaveDeviceConfigFiles);

        // Requires a dialog context with an authorized session; a user without ConfigExtApps sees
        // the stored scheduler setting but cannot change it.
        boolean isAllowedConfigureExtApps = getDialogContext().getAuthorizedSession().getAuthorizedUser()
                .isAuthorized(HiVisionAuthorizationPermissions.ConfigExtApps);
        checkBoxEnableScheduler.setEnabled(isAllowedConfigureExtApps);
    }

    @Override
    public boolean messageOK(boolean showError) {
        // Clears red from an earlier attempt, so the label is red only if this call rejects the
        // value.
        resetErrorFields();

        String thresholdSaveDeviceConfig = textFieldStringWithNrOfDaysThreshold.getText();
        // A length is never negative, so validation runs on every OK even when the delete box is
        // clear, and an empty field fails parsing and blocks saving.
        if (thresholdSaveDeviceConfig.length() >= 0) {
            if (!isValidNumber(thresholdSaveDeviceConfig, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
                // With showError false the rejection is silent, and the label stays black after
                // the reset above.
                if (showError) {
                    labelOlderThan.setForeground(Color.RED);
                    String headline = Translator.instance().getTranslation("INPUT_ERROR");
                    // The translated message gets the rejected text appended so the user sees what
                    // was refused.
                    String msg = Translator.instance().getTranslation("${THRESHOLD_CONFIG_FILE_NR_VALIDATION}: ")
                            + thresholdSaveDeviceConfig;
                    IHVOptionPane.showMessageDialog(this, msg, headline, IHVOptionPane.ERROR_MESSAGE);
                }

                return false;
            }
        }

        // Nothing is written unless the threshold passed, and the three properties are saved
        // together. The scheduler flag is saved even when its box is disabled, which keeps the
        // stored value.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER,
                checkBoxEnableScheduler.isSelected());

        // The raw field text is stored, not the parsed number, so leading zeros such as "030" are
        // kept as typed.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD,
                thresholdSaveDeviceConfig);

        if (checkBoxEnableDeleteSaveDevice.isSelected()) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES,
                    true);
        } else {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES,
                    false);
        }

        return true;
    }

    public void validateThresholdDeleteSaveDeviceConfig() {
        String thresholdSaveDeviceConfig = textFieldStringWithNrOfDaysThreshold.getText();
        // While the delete box is clear, typing neither validates nor changes the label colour.
        if (checkBoxEnableDeleteSaveDevice.isSelected()) {
            if (isValidNumber(thresholdSaveDeviceConfig, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
                resetErrorFields();
            } else {
                labelOlderThan.setForeground(Color.RED);
            }
        }
    }

    /**
     * Sets plain black rather than the look-and-feel default colour.
     */
    public void resetErrorFields() {
        labelOlderThan.setForeground(Color.BLACK);
    }


    private void setDeleteSaveDeviceConfigFilesState(boolean value) {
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
     * Returns true only for text that parses as an int greater than zero with at most digitLimit
     * digits.
     */
    private boolean isValidNumber(String text, int digitLimit) {
        boolean isNumber = true;
        try {
            int number = Integer.parseInt(text);
            // Digit count is floor(log10(n)) + 1: 365 gives 2.56 + 1, cast to 3, and 10000 gives 4
            // + 1 = 5, which exceeds 4.
            int numberLength = (int) (Math.log10(number) + 1);
            // Zero and negative numbers are rejected here before their digit count matters; for 0,
            // log10 yields negative infinity.
            if (number <= 0 || numberLength > digitLimit) {
                isNumber = false;
            }
        } catch (NumberFormatException ex) {
            isNumber = false;
        }
        return isNumber;
    }

}
