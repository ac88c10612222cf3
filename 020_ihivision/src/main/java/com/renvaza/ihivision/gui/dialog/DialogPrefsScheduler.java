/*
 * Swing panel that shows and edits the scheduler preferences: whether the scheduler is active, and
 * whether saved device configuration files older than a number of days are deleted. The context
 * constructor builds the widgets and then loads their values from the UserPrefs singleton. The
 * delete checkbox's item listener enables or disables the threshold field and its two labels, and
 * each key release in that field re-checks the number and turns the "older than" label red when it
 * is invalid. messageOK checks the threshold and writes all three values back to UserPrefs only
 * when the check passes, so a failed check saves nothing.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;

import javax.swing.JOptionPane;

/**
 *
 *  Scheduler-specific preference dialog
 *
 */
public class DialogPrefsScheduler extends IHVPanel {

	/**
	 * Number of days count threshold digits allowed in input field
	 */
	private static final int DELETE_FILES_THRESHOLD_DIGIT_LIMIT = 4;

	/**
	 * Creates new form DialogPrefsScheduler
	 */
	public DialogPrefsScheduler() {
		// Builds no widgets and loads no values; only the context constructor does both.
		super();
	}

	public DialogPrefsScheduler(IhvDialogContext context) {
		super(context);
		// Widgets must exist before displayValues runs, because it writes the stored preferences
		// straight into them.
		initComponents();
		displayValues();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">
	private void initComponents() {//GEN-BEGIN:initComponents

		// All widgets are created first and then placed on a GridBagLayout grid of columns 0 to 4
		// and rows 0 to 5.
		beanSeparatorScheduler = new com.renvaza.common.components.beans.BeanSeparator();
		checkBoxEnableScheduler = new javax.swing.JCheckBox();
		beanSeparatorConfigFilesDelete = new com.renvaza.common.components.beans.BeanSeparator();
		checkBoxEnableDeleteSaveDevice = new javax.swing.JCheckBox();
		labelOlderThan = new javax.swing.JLabel();
		textFieldStringWithNrOfDaysThreshold = new javax.swing.JTextField();
		labelDaysThreshold = new javax.swing.JLabel();
		labelFill1 = new javax.swing.JLabel();
		labelFill2 = new javax.swing.JLabel();
		labelFill3 = new javax.swing.JLabel();

		// Minimum and preferred size are the same 514 by 85, so the layout starts from a fixed
		// size.
		setMinimumSize(new java.awt.Dimension(514, 85));
		setPreferredSize(new java.awt.Dimension(514, 85));
		setLayout(new java.awt.GridBagLayout());

		beanSeparatorScheduler.setMinimumSize(new java.awt.Dimension(55, 16));
		beanSeparatorScheduler.setPreferredSize(new java.awt.Dimension(55, 16));
		beanSeparatorScheduler.setText("SCHEDULER");
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparatorScheduler, gridBagConstraints1);

		checkBoxEnableScheduler.setText("ENABLED");
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxEnableScheduler, gridBagConstraints2);

		beanSeparatorConfigFilesDelete.setMinimumSize(new java.awt.Dimension(55, 16));
		beanSeparatorConfigFilesDelete.setPreferredSize(new java.awt.Dimension(55, 16));
		beanSeparatorConfigFilesDelete.setText("DELETE_OLD_FILES");
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.gridwidth = 5;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparatorConfigFilesDelete, gridBagConstraints3);

		checkBoxEnableDeleteSaveDevice.setText("DELETE_DEVICE_CONFIG_FILES");
		// Swing fires this listener when the selection changes, whether a click or setSelected in
		// displayValues changes it.
		checkBoxEnableDeleteSaveDevice.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				checkBoxEnableDeleteSaveDeviceItemStateChanged(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxEnableDeleteSaveDevice, gridBagConstraints4);

		labelOlderThan.setText("OLDER_THAN:");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 4;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelOlderThan, gridBagConstraints5);

		textFieldStringWithNrOfDaysThreshold.setDocument(new IntegerDocument(false));
		// Validation runs on key release, when the typed character is already in the field's text.
		textFieldStringWithNrOfDaysThreshold.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				textFieldStringWithNrOfDaysThresholdKeyReleased(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 2;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.insets = new java.awt.Insets(3, 5, 3, 5);
		add(textFieldStringWithNrOfDaysThreshold, gridBagConstraints6);

		labelDaysThreshold.setText("DAYS");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 3;
		gridBagConstraints7.gridy = 4;
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelDaysThreshold, gridBagConstraints7);

		// The filler labels hold only spaces, so their text width reserves room in their grid
		// cells.
		labelFill1.setText("   ");
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 3;
		add(labelFill1, gridBagConstraints8);

		labelFill2.setText("                              ");
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 2;
		gridBagConstraints9.gridy = 5;
		add(labelFill2, gridBagConstraints9);

		labelFill3.setText("                                                               ");
		// The very large maximum width together with weightx and weighty of 1.0 makes this cell
		// take all spare space, which keeps the other widgets at the top left.
		labelFill3.setMaximumSize(new java.awt.Dimension(999999999, 14));
		labelFill3.setMinimumSize(new java.awt.Dimension(500, 14));
		labelFill3.setPreferredSize(new java.awt.Dimension(500, 14));
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 3;
		gridBagConstraints10.gridy = 5;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		add(labelFill3, gridBagConstraints10);

	}//GEN-END:initComponents

	private void checkBoxEnableDeleteSaveDeviceItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBoxEnableDeleteSaveDeviceItemStateChanged
		// The enabled state of the threshold field and its labels follows the checkbox's current
		// state, not the event type.
		if (checkBoxEnableDeleteSaveDevice.isSelected()) {
			setDeleteSaveDeviceConfigFilesState(true);
		} else {
			setDeleteSaveDeviceConfigFilesState(false);
		}
	}//GEN-LAST:event_checkBoxEnableDeleteSaveDeviceItemStateChanged

	private void textFieldStringWithNrOfDaysThresholdKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textFieldStringWithNrOfDaysThresholdKeyReleased
		// The event is ignored; the check reads the field's current text.
		validateThresholdDeleteSaveDeviceConfig();
	}//GEN-LAST:event_textFieldStringWithNrOfDaysThresholdKeyReleased

	/**
	 * Displays the values of Scheduler preferences in preference dialog
	 */
	public final void displayValues() {
		// Each value is read fresh from UserPrefs, so calling this again throws away unsaved edits
		// in the panel.
		checkBoxEnableScheduler.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER));
		String textValue = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD);
		boolean enableDeleteSaveDeviceConfigFiles = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES);
		textFieldStringWithNrOfDaysThreshold.setText(textValue);
		checkBoxEnableDeleteSaveDevice.setSelected(enableDeleteSaveDeviceConfigFiles);
		// Called directly because setSelected fires no item event when the stored value matches
		// the current state, for example false and false, and the field would then stay enabled.
		setDeleteSaveDeviceConfigFilesState(enableDeleteSaveDeviceConfigFiles);
	}

	/**
	 * Validate OK dialog button action
	 *
	 * @param verbose flag to display error message
	 */
	@Override
	public boolean messageOK(final boolean verbose) {
		// The red marking is cleared first, so an earlier error does not stay shown once the value
		// passes.
		resetErrorFields();
		String strValDaysThreshold = textFieldStringWithNrOfDaysThreshold.getText();
		// The check runs for any text, including an empty field, and whether or not deletion is
		// enabled, so an invalid threshold blocks saving even when deletion is off.
		if (strValDaysThreshold.length() >= 0) {
			if ((!isValidNumber(strValDaysThreshold, DELETE_FILES_THRESHOLD_DIGIT_LIMIT))) {
				if (verbose) {
					labelOlderThan.setForeground(Color.RED);
					String strMsgTitle = Translator.instance().getTranslation("INPUT_ERROR");
					// The entered text is added after the translated message, so the user sees the
					// value that was rejected.
					String msg = Translator.instance().getTranslation("${THRESHOLD_CONFIG_FILE_NR_VALIDATION}: ");
					IHVOptionPane.showMessageDialog(this, msg + strValDaysThreshold, strMsgTitle, JOptionPane.ERROR_MESSAGE);
				}
				// Returning false before any setProperty call leaves every preference unchanged.
				return false;
			}// endif validation
		}//endif user input

		//Save the scheduler values in Preferences
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER, checkBoxEnableScheduler.isSelected());
		// The threshold is stored as the raw field text, so "0365" is saved as typed even though
		// it passes the check as 365.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD, strValDaysThreshold);
		if (checkBoxEnableDeleteSaveDevice.isSelected()) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, true);
		} else {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES, false);
		}
		return true;
	}// end messageOK

	/**
	 * Live check used while typing; it does nothing when deletion is off, so the label then keeps
	 * whatever color it last had.
	 */
	public void validateThresholdDeleteSaveDeviceConfig() {
		String strValDaysThreshold = textFieldStringWithNrOfDaysThreshold.getText();
		if (checkBoxEnableDeleteSaveDevice.isSelected()) {
			if (isValidNumber(strValDaysThreshold, DELETE_FILES_THRESHOLD_DIGIT_LIMIT)) {
				resetErrorFields();
			} else {
				labelOlderThan.setForeground(Color.RED);
			}
		}
	}

	/**
	 * Sets the threshold label back to standard color
	 */
	public void resetErrorFields() {
		// Sets plain black, not the look and feel's default label color.
		labelOlderThan.setForeground(Color.BLACK);
	}

	/**
	 * Enable/disable the threshold field and labels for deleting
	 * saved device configuration files
	 *
	 * @param enabled true to enable the fields
	 */
	private void setDeleteSaveDeviceConfigFilesState(final boolean enabled) {
		// The field and both of its labels are always switched together, so they never show
		// different enabled states.
		if (enabled) {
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
	 * Checks that the string is a positive integer with at most the given
	 * number of digits
	 *
	 * @param aStr the text to check
	 * @param digits maximum number of digits
	 * @return true if the number is valid
	 */
	private boolean isValidNumber(String aStr, int digits) {
		// Accepts whole numbers from 1 to 10^digits - 1; with 4 digits that is 1 to 9999.
		boolean res = true;
		try {
			// Empty text, letters and values beyond the int range throw NumberFormatException,
			// which is caught below and gives false.
			int i = Integer.parseInt(aStr);
			// Digit count from the base-10 logarithm: 365 gives log10 about 2.56, plus 1 is 3.56,
			// cast to 3; 10000 gives 4 + 1 = 5, which is over the limit of 4. For zero or negative
			// values the logarithm is not finite, so the i <= 0 test is what rejects them.
			int d = (int) (Math.log10(i) + 1);
			if (i <= 0 || d > digits) {
				//Invalid number
				res = false;
			}
		} catch (NumberFormatException e) {
			res = false;
		}
		return res;
	}

	//<editor-fold defaultstate="collapsed" desc="Variables declaration"> GEN-BEGIN:variables
	private javax.swing.JCheckBox checkBoxEnableDeleteSaveDevice;
	/**
	 * Read by messageOK to store the scheduler's active flag; no listener is attached to it.
	 */
	private javax.swing.JCheckBox checkBoxEnableScheduler;
	private javax.swing.JLabel labelDaysThreshold;
	/**
	 * Doubles as the error indicator: red when the threshold is invalid, black otherwise.
	 */
	private javax.swing.JLabel labelOlderThan;
	private javax.swing.JLabel labelFill1;
	private javax.swing.JLabel labelFill2;
	private javax.swing.JLabel labelFill3;
	/**
	 * Its text is the only source of the threshold, both for the live check and for the saved
	 * value.
	 */
	private javax.swing.JTextField textFieldStringWithNrOfDaysThreshold;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparatorScheduler;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparatorConfigFilesDelete;
	// End of variables declaration //GEN-END:variables
	//</editor-fold>
}
