/*
 * A Swing preferences panel that loads settings from the UserPrefs singleton into checkboxes, a
 * combo box and two time-interval editors, then validates them and writes them back. The
 * constructor builds the components, fills the combo box, and then calls setData. setData sets the
 * enabled state of the reload-interval fields and copies the stored values in through showValues.
 * messageOK reads the fields back, rejects bad intervals before anything is stored, and writes
 * every property only when both checks pass. The expiry period is kept in minutes, where 0 means
 * it never expires. The combo index packs two reload flags: one for the dialog and one for the
 * map.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Panel to manage configuration of timeouts and other functionalities.
 * 
 */
public class DialogPrefsHiVisionPassword extends IHVPanel
{
	/**
	 * Upper bound in minutes that messageOK accepts for the expiry period. It is also the value
	 * the expiry editor is set to when the never-expires box is cleared.
	 */
	private static final int MAX_EXPIRE_PERIOD = 60;

	private JLabel jLabel1;
	private BeanTimeIntervalEditor reloadTimeInterval;
	private JCheckBox allowRenamePropertyCheckbox;
	private JLabel jLabel3;
	private BeanSeparator beanSeparatorExpirePeriod;
	private JCheckBox checkBoxNeverExpires;
	private JLabel labelExpiresAfter;
	private BeanTimeIntervalEditor expireTimeInterval;
	private BeanSeparator beanSeparator3;
	private JLabel labelLogWebAccessGranted;
	private JCheckBox logWebAccessGrantedCheckbox;
	private BeanSeparator beanSeparator2;
	private JLabel labelPropertyRename;
	private JLabel labelReloadInterval;
	private JComboBox comboBoxAutoReload;
	private JCheckBox devPassDocumented;
	private JLabel jLabel2;
	private JLabel labelBlanks;
	private BeanSeparator titleBeanSeparator;
	private JLabel labelFill;

	/**
	 * Order matters here. initComponents must create every field before the combo box is filled.
	 * The four items must exist before showValues calls setSelectedIndex with an index up to 3,
	 * because JComboBox rejects an index beyond its item count.
	 */
	public DialogPrefsHiVisionPassword(IhvDialogContext ctx)
	{
		super(ctx);
		initComponents();
		// These sizes run after initComponents, so they replace the 354x660 sizes set there.
		setPreferredSize(new Dimension(300, 200));
		setMinimumSize(new Dimension(300, 200));

		fillComboBoxAutoReload();

		// fill the values user set before.
		setData();
	}

	/**
	 * Fill in values user set before.
	 */
	protected final void setData()
	{
		// Runs before showValues and again at its end. The reload interval stays enabled only
		// while the combo box is not at index 0.
		sensitiveUpdateTimeInterval();
		showValues();
	}

	private void initComponents() {
		beanSeparatorExpirePeriod = new BeanSeparator();
		checkBoxNeverExpires = new JCheckBox();
		labelExpiresAfter = new JLabel();
		beanSeparator3 = new BeanSeparator();
		labelLogWebAccessGranted = new JLabel();
		logWebAccessGrantedCheckbox = new JCheckBox();
		beanSeparator2 = new BeanSeparator();
		labelPropertyRename = new JLabel();
		allowRenamePropertyCheckbox = new JCheckBox();
		jLabel1 = new JLabel();
		comboBoxAutoReload = new JComboBox();
		labelReloadInterval = new JLabel();
		reloadTimeInterval = new BeanTimeIntervalEditor();
		titleBeanSeparator = new BeanSeparator();
		jLabel2 = new JLabel();
		devPassDocumented = new JCheckBox();
		labelBlanks = new JLabel();
		jLabel3 = new JLabel();
		labelFill = new JLabel();
		expireTimeInterval = new BeanTimeIntervalEditor();

		// Grid columns are used as follows: column 1 holds right-aligned labels, columns 2 to 4
		// hold the inputs, and column 5 is a filler that takes spare space. Section separators
		// span all six columns.
		setMinimumSize(new Dimension(354, 660));
		setPreferredSize(new Dimension(354, 660));
		setLayout(new GridBagLayout());

		beanSeparatorExpirePeriod.setText("EDIT_MODE_EXPIRE_PERIOD");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.gridwidth = 6;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.insets = new Insets(12, 5, 5, 5);
		add(beanSeparatorExpirePeriod, gridBagConstraints9);

		checkBoxNeverExpires.setLabel("NEVER_EXPIRES");
		// This listener fires on every selection change, including calls to setSelected in
		// setEditModeIntervalState. Programmatic updates therefore re-enter that method.
		checkBoxNeverExpires.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				checkBoxNeverExpiresItemStateChanged(e);
			}
		});
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridwidth = 3;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints4.insets = new Insets(6, 5, 5, 5);
		add(checkBoxNeverExpires, gridBagConstraints4);

		labelExpiresAfter.setText("EXPIRE_AFTER:");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints5.insets = new Insets(6, 5, 5, 5);
		add(labelExpiresAfter, gridBagConstraints5);

		beanSeparator3.setText("WEB_ACCESS");
		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 3;
		gridBagConstraints24.gridwidth = 6;
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator3, gridBagConstraints24);

		labelLogWebAccessGranted.setText("WEBACCESS_EVENTS:");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
		add(labelLogWebAccessGranted, gridBagConstraints1);

		logWebAccessGrantedCheckbox.setText("WEBACCESS_GRANTED_EVENTS");
		logWebAccessGrantedCheckbox.setBorder(null);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.gridwidth = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		add(logWebAccessGrantedCheckbox, gridBagConstraints2);

		beanSeparator2.setText("PROPERTIES");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 5;
		gridBagConstraints21.gridwidth = 6;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints21);

		labelPropertyRename.setText("PROPERTIES:");
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.gridy = 6;
		gridBagConstraints22.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints22.insets = new Insets(4, 5, 4, 5);
		add(labelPropertyRename, gridBagConstraints22);

		allowRenamePropertyCheckbox.setText("ALLOW_RENAME_PROPERTIES");
		allowRenamePropertyCheckbox.setBorder(null);
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 2;
		gridBagConstraints23.gridy = 6;
		gridBagConstraints23.gridwidth = 3;

		gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.insets = new Insets(5, 5, 5, 5);
		add(allowRenamePropertyCheckbox, gridBagConstraints23);

		jLabel1.setText("AUTO_RELOAD:");
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 7;
		gridBagConstraints17.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
		add(jLabel1, gridBagConstraints17);

		comboBoxAutoReload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboBoxAutoReloadActionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 2;
		gridBagConstraints15.gridy = 7;
		gridBagConstraints15.gridwidth = 3;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
		add(comboBoxAutoReload, gridBagConstraints15);

		labelReloadInterval.setText("IF_OLDER_THAN:");
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.gridy = 8;
		gridBagConstraints16.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
		add(labelReloadInterval, gridBagConstraints16);

		reloadTimeInterval.setText("1m");
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 2;
		gridBagConstraints18.gridy = 8;
		gridBagConstraints18.gridwidth = 3;
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.insets = new Insets(2, 5, 2, 5);
		add(reloadTimeInterval, gridBagConstraints18);

		titleBeanSeparator.setText("DEVICE_DOCUMENTATION");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 9;
		gridBagConstraints8.gridwidth = 6;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints8.insets = new Insets(15, 5, 5, 5);
		add(titleBeanSeparator, gridBagConstraints8);

		jLabel2.setText("PASSWORDS:");
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 10;
		gridBagConstraints10.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints10.insets = new Insets(6, 5, 5, 5);
		add(jLabel2, gridBagConstraints10);

		devPassDocumented.setText("INCLUDE_DEVICE_PASS_IN_DOC");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 2;
		gridBagConstraints11.gridy = 10;
		gridBagConstraints11.gridwidth = 3;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
		add(devPassDocumented, gridBagConstraints11);

		// Row 11 holds blank labels whose text widths reserve minimum widths for columns 0 and 2
		// to 4.
		labelBlanks.setText("    ");
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 11;
		add(labelBlanks, gridBagConstraints20);

		jLabel3.setText("                                  ");
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 2;
		gridBagConstraints25.gridy = 11;
		gridBagConstraints25.gridwidth = 3;
		gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
		add(jLabel3, gridBagConstraints25);

		labelFill.setText("              ");
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 5;
		gridBagConstraints26.gridy = 11;
		gridBagConstraints26.fill = GridBagConstraints.BOTH;
		// Weights of 1.0 on the last cell make column 5 and row 11 absorb all extra space, which
		// keeps the form packed toward the top left.
		gridBagConstraints26.weightx = 1.0;
		gridBagConstraints26.weighty = 1.0;
		add(labelFill, gridBagConstraints26);

		// Added last but placed at grid row 2 beside the "expires after" label. GridBagLayout
		// positions it by its constraints, not by the order of add calls.
		expireTimeInterval.setPreferredSize(new Dimension(94, 20));
		expireTimeInterval.setText("1m");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 2;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.gridwidth = 3;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(2, 5, 2, 5);
		add(expireTimeInterval, gridBagConstraints6);
	}

	/**
	 * User selected the timeout when configuration is search in the maps again or not.
	 * 
	 * @param e
	 */
	private void comboBoxAutoReloadActionPerformed(ActionEvent e) {
		sensitiveUpdateTimeInterval();
	}

	/**
	 * User selected whether configuration never expires or not.
	 * 
	 * @param e
	 */
	private void checkBoxNeverExpiresItemStateChanged(ItemEvent e) {
		// A checked box stores the period as 0 (never). Clearing the box puts the maximum, 60
		// minutes, into the editor as a starting value.
		if (checkBoxNeverExpires.isSelected()) {
			setEditModeIntervalState(0);
		} else {
			setEditModeIntervalState(MAX_EXPIRE_PERIOD);
		}
	}

	// return true, if inputs are accepted.
	// return false, if there is any input values are invalid.
	@Override
	public boolean messageOK(boolean showErrorMessage)
	{
		// Clears any red left over from an earlier failed attempt before validating again.
		resetErrorFields();

		int reloadTimeIntervalValue = reloadTimeInterval.getSeconds();
		// The reload interval is checked even when the combo box is at index 0 and the editor is
		// disabled. Integer.MAX_VALUE and any value of zero or below fail.
		if (reloadTimeIntervalValue == Integer.MAX_VALUE || reloadTimeIntervalValue <= 0) {
			if (showErrorMessage) {
				labelReloadInterval.setForeground(Color.RED);
			}
			// Returning here, and on the expiry check, happens before any setProperty call. A
			// failed validation therefore leaves UserPrefs unchanged.
			return false;
		}

		int expirePeriod = 0;
		if (!checkBoxNeverExpires.isSelected()) {
			int expirePeriodColumn = Integer.valueOf(expireTimeInterval.getSeconds()).intValue();
			// Seconds are converted to whole minutes by integer division. For example, 90s gives 1
			// and passes, 59s gives 0 and fails, 3600s gives 60 and passes, and 3660s gives 61 and
			// fails.
			expirePeriod = expirePeriodColumn / 60;
			if (expirePeriod < 1 || expirePeriod > MAX_EXPIRE_PERIOD) {
				if (showErrorMessage) {
					labelExpiresAfter.setForeground(Color.RED);
				}
				return false;
			}
		}

		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED,
				devPassDocumented.isSelected());
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED,
				allowRenamePropertyCheckbox.isSelected());
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED,
				logWebAccessGrantedCheckbox.isSelected());

		// Decodes the index as the inverse of showValues. Index 1 gives dialog only, 2 gives map
		// only, 3 gives both, and 0 gives neither.
		int sel = comboBoxAutoReload.getSelectedIndex();
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG, (sel == 1) || (sel == 3));
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP, (sel == 2) || (sel == 3));
		// The reload interval is stored in seconds. The edit-mode interval is stored in minutes,
		// and it stays 0 when the never-expires box is checked.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL, reloadTimeIntervalValue);
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL, expirePeriod);
		return true;
	}

	/**
	 * Set values to the fields.
	 */
	public boolean showValues()
	{
		// Nothing below changes isOk, so this method returns true.
		boolean isOk = true;
		resetErrorFields();

		allowRenamePropertyCheckbox.setSelected(UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED));

		logWebAccessGrantedCheckbox.setSelected(UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED));

		// 1 - dialog, 2 - map, 3 - dialog&map, 0 - never reload
		int sel = 0;
		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_DIALOG)) {
			sel++;
		}
		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP)) {
			sel += 2;
		}
		comboBoxAutoReload.setSelectedIndex(sel);

		reloadTimeInterval.setSeconds(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL));

		// Read in minutes. setEditModeIntervalState writes it into the editor as text with an "m"
		// suffix.
		int dialogLockTime = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL);

		setEditModeIntervalState(dialogLockTime);

		devPassDocumented.setSelected(UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED));

		// Runs last so that the reload editor's enabled state matches the combo index restored
		// above.
		sensitiveUpdateTimeInterval();

		return isOk;
	}

	/**
	 * Shows the dialog lock time interval or if lock time is zero the check box 'never expires'.
	 * 
	 * @param dialogLockTime
	 *            value of the time interval in minutes
	 */
	private void setEditModeIntervalState(int dialogLockTime) {

		// A value of 0 is how "never expires" is stored. In that case the editor and its label are
		// greyed out but still hold "0m".
		if (dialogLockTime == 0) {
			checkBoxNeverExpires.setSelected(true);
			labelExpiresAfter.setEnabled(false);
			expireTimeInterval.setText(dialogLockTime + "m");
			expireTimeInterval.setEnabled(false);
		} else {
			// If the box was checked, clearing it fires the item listener, which calls this method
			// again with 60 and sets "60m". The outer call then continues and sets the intended
			// text. For example, a stored 30 ends as "30m" because setText runs after setSelected.
			checkBoxNeverExpires.setSelected(false);
			expireTimeInterval.setEnabled(true);
			expireTimeInterval.setEnabledComboBox(false);
			expireTimeInterval.setText(dialogLockTime + "m");
			labelExpiresAfter.setEnabled(true);
		}
	}

	/***
	 * enable or disable input fields data after every single input has been done
	 */
	private void sensitiveUpdateTimeInterval() {
		// Index 0 is the first item added, the never-reload choice. With that choice the interval
		// has no effect, so its label and editor are disabled.
		boolean b = comboBoxAutoReload.getSelectedIndex() != 0;
		labelReloadInterval.setEnabled(b);
		reloadTimeInterval.setEnabled(b);
	}

	/** Reset all labels and fields to default color. */
	public void resetErrorFields()
	{
		// These are the two labels messageOK can turn red, so resetting them restores every error
		// mark this panel sets.
		labelReloadInterval.setForeground(Color.BLACK);
		labelExpiresAfter.setForeground(Color.BLACK);
	}

	/**
	 * The order of these additions fixes the index meaning used by showValues and messageOK.
	 * Reordering them would swap which reload flags get stored.
	 */
	private void fillComboBoxAutoReload() {
		comboBoxAutoReload.addItem("ON_OPENING_NEVER");
		comboBoxAutoReload.addItem("ON_OPENING_DIALOG");
		comboBoxAutoReload.addItem("ON_OPENING_MAP");
		comboBoxAutoReload.addItem("ON_OPENING_DIALOG_MAP");
	}
}
