/*
 * Builds a preferences panel where the user enables deletion of saved device configuration files
 * and sets an age threshold in days. displayValues copies both settings from UserPrefs into the
 * checkbox and text field; toggling the checkbox enables or disables the field and its labels, and
 * each key release re-checks the threshold and colours the label red when it is invalid while
 * deletion is enabled. messageOK validates the threshold through isValidNumber, accepting 1 to
 * 9999, and only then writes both settings back to UserPrefs; on failure nothing is stored and
 * false is returned.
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

public class DialogPrefsScheduler extends IHVPanel
{
    /**
     * Maximum digit count for the threshold, so the accepted range is 1 to 9999.
     */
    private static final int DELETE_FILES_THRESHOLD_DIGIT_LIMIT = 4;
    private JCheckBox checkBoxEnableDeleteSaveDevice;
    private JLabel labelFill1;
    private JLabel labelFill2;
    private JLabel labelFill3;
    private JLabel labelDaysThreshold;
    private JTextField textFieldStringWithNrOfDaysThreshold;
    private JLabel labelOlderThan;
    private BeanSeparator beanSeparatorConfigFilesDelete;

    /**
     * Construct an uninitialized scheduler preferences panel.
     */
    public DialogPrefsScheduler()
    {
    }

    /**
     * Create the scheduler preferences panel.
     */
    public DialogPrefsScheduler(IhvDialogContext dialogContext)
    {
        // displayValues needs the widgets that initComponents creates; the no-argument constructor
        // does neither step.
        super(dialogContext);

        // let's initialize the components and display values
        initComponents();

        displayValues();

    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.beanSeparatorConfigFilesDelete = new BeanSeparator();
        this.checkBoxEnableDeleteSaveDevice = new JCheckBox();
        this.labelOlderThan = new JLabel();
        this.textFieldStringWithNrOfDaysThreshold = new JTextField();
        this.labelDaysThreshold = new JLabel();
        this.labelFill1 = new JLabel();
        this.labelFill2 = new JLabel();
        this.labelFill3 = new JLabel();

        setMinimumSize(new Dimension(514, 85));
        setPreferredSize(new Dimension(514, 85));
        setLayout(new GridBagLayout());
        this.beanSeparatorConfigFilesDelete.setMinimumSize(new Dimension(55, 16));
        this.beanSeparatorConfigFilesDelete.setPreferredSize(new Dimension(55, 16));
        this.beanSeparatorConfigFilesDelete.setText("DELETE_OLD_FILES");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // The separator spans all five columns of row 0; fill 2 is HORIZONTAL.
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(this.beanSeparatorConfigFilesDelete, gridBagConstraints1);
        this.checkBoxEnableDeleteSaveDevice.setText("DELETE_DEVICE_CONFIG_FILES");
        this.checkBoxEnableDeleteSaveDevice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                checkBoxEnableDeleteSaveDeviceItemStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        // Anchor 21 is LINE_START, keeping the checkbox at the leading edge of columns 2 and 3.
        gridBagConstraints2.anchor = 21;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(this.checkBoxEnableDeleteSaveDevice, gridBagConstraints2);
        this.labelOlderThan.setText("OLDER_THAN:");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        // Anchor 22 is LINE_END, so the label sits flush against the text field to its right in
        // column 2.
        gridBagConstraints3.anchor = 22;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        add(this.labelOlderThan, gridBagConstraints3);
        // Input goes through an IntegerDocument; isValidNumber still checks the text on every key
        // release and again on OK.
        this.textFieldStringWithNrOfDaysThreshold.setDocument(new IntegerDocument(false));
        // keyReleased comes after the keystroke has changed the document, so validation sees the
        // new text.
        this.textFieldStringWithNrOfDaysThreshold.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                textFieldStringWithNrOfDaysThresholdKeyReleased(evt);
            }
        });
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = 2;
        gridBagConstraints4.anchor = 21;
        gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
        add(this.textFieldStringWithNrOfDaysThreshold, gridBagConstraints4);
        this.labelDaysThreshold.setText("DAYS");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 3;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = 21;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        add(this.labelDaysThreshold, gridBagConstraints5);
        // Filler labels in row 3 give columns 0 and 2 a width from their spaces; labelFill3 is the
        // only cell with weights, so it takes all spare width and height and pushes the controls
        // to the top left.
        this.labelFill1.setText("   ");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        add(this.labelFill1, gridBagConstraints6);
        this.labelFill2.setText("                              ");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 3;
        add(this.labelFill2, gridBagConstraints7);
        this.labelFill3.setText("                                                               ");
        this.labelFill3.setMaximumSize(new Dimension(999999999, 14));
        this.labelFill3.setMinimumSize(new Dimension(500, 14));
        this.labelFill3.setPreferredSize(new Dimension(500, 14));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = 1;
        gridBagConstraints8.weightx = 1.0D;
        gridBagConstraints8.weighty = 1.0D;
        add(this.labelFill3, gridBagConstraints8);
    }

    private void checkBoxEnableDeleteSaveDeviceItemStateChanged(ItemEvent evt) {                                                                         
        // The item listener fires only when the selection actually changes, including a
        // setSelected call in displayValues.
        if (checkBoxEnableDeleteSaveDevice.isSelected() == true) {
            setDeleteSaveDeviceConfigFilesState(true);
        } else {
            setDeleteSaveDeviceConfigFilesState(false);
        }
    }

    private void textFieldStringWithNrOfDaysThresholdKeyReleased(KeyEvent evt) {
        validateThresholdDeleteSaveDeviceConfig();
    }

    /**
     * Being final, the body that the constructor calls can't be replaced by a subclass.
     */
    public final void displayValues() {
        // The stored threshold string is shown as is, without validation; a bad stored value is
        // caught only on key release or OK.
        String againstThreshold = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD);
        boolean deleteSaveDevice = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES);

        textFieldStringWithNrOfDaysThreshold.setText(againstThreshold);
        checkBoxEnableDeleteSaveDevice.setSelected(deleteSaveDevice);
        // setSelected fires an ItemEvent only on a change, e.g. a stored false on a fresh
        // unchecked box fires nothing, so the enabled state is applied explicitly here.
        setDeleteSaveDeviceConfigFilesState(deleteSaveDevice);
    }

    /**
     * Validates the threshold and stores the settings in the UserPrefs.
     * @return false if the threshold is not a valid number.
     */
    @Override
    public boolean messageOK(boolean showErrMsg) {
        boolean retVal = true;
        // Resetting the error highlighting
        resetErrorFields();
        String threshold = textFieldStringWithNrOfDaysThreshold.getText();
        // The threshold is validated whether or not deletion is enabled, so an empty or
        // out-of-range field blocks OK even with the checkbox off.
        if(threshold.length() >= 0 && !isValidNumber(threshold, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
            if (showErrMsg){
                labelOlderThan.setForeground(Color.RED);

                String title = Translator.instance().getTranslation("INPUT_ERROR");
                // The translated prefix is followed by the rejected text itself, e.g. "0" or
                // "12345".
                String message = Translator.instance().getTranslation("${THRESHOLD_CONFIG_FILE_NR_VALIDATION}: ");
                message += threshold;

                IHVOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            }
            // Returns before any setProperty, so neither the threshold nor the checkbox state is
            // stored on failure.
            return false;
        }

        //save it to UserPrefs only if the number is valid
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD, threshold);

        if(checkBoxEnableDeleteSaveDevice.isSelected()) {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, true);
        } else {
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, false);
        }
        return retVal;
    }

    public void validateThresholdDeleteSaveDeviceConfig() {
        String threshold = textFieldStringWithNrOfDaysThreshold.getText();
        // The live check runs only while deletion is enabled; with the box off the label colour is
        // left as it was.
        if(checkBoxEnableDeleteSaveDevice.isSelected()){
            if (isValidNumber(threshold, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)){
                resetErrorFields();
            } else {
                labelOlderThan.setForeground(Color.RED);
            }
        }
    }

    public void resetErrorFields(){
        // The colour is set to plain black rather than restored to the look-and-feel default.
        labelOlderThan.setForeground(Color.BLACK);
    }

    private void setDeleteSaveDeviceConfigFilesState(boolean newState){
    	if(newState == true){
    		textFieldStringWithNrOfDaysThreshold.setEnabled(true);
    		labelOlderThan.setEnabled(true);
            labelDaysThreshold.setEnabled(true);
    	}else{
    		textFieldStringWithNrOfDaysThreshold.setEnabled(false);
    		labelOlderThan.setEnabled(false);
            labelDaysThreshold.setEnabled(false);
    	}    	
    }

    /**
     * Digit count comes from log10: 9999 gives about 3.9999 + 1, cast down to 4, which passes
     * limit 4; 10000 gives 5 and fails.
     */
    private boolean isValidNumber(String valueString, int limit)
    {
    	boolean valid = true;
    	
    	try {
			// Empty text, a lone sign or a value beyond int range throws NumberFormatException and
			// counts as invalid; leading zeros parse away, so "0012" is 12 with 2 digits.
			int value = Integer.parseInt(valueString);
			int digits = (int)(Math.log10(value)+1);	
			
			// value <= 0 sits in the same condition, so the log10 of zero or a negative (-Infinity
			// or NaN) never decides the result.
			if (value <= 0 || digits > limit)
				valid = false;
		} catch (NumberFormatException e) {
			valid = false;
		}

    	return valid;
    }
}
