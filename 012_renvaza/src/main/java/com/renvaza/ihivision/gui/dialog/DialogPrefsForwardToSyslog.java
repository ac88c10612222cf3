/*
 * Builds a Swing preferences panel that edits the syslog event-forwarding settings kept in
 * UserPrefs. The constructor first creates and lays out the widgets, then fills both severity
 * combo boxes, loads the device and server tables and the scalar preferences, and syncs which
 * controls are enabled or visible. messageOK writes everything back: it merges each table's edits
 * against its original rows, then saves the checkbox flags, the severity numbers and the language
 * code. Severities are stored as integers that getSeverity turns into Severity items on load, and
 * Severity.value() turns them back on save. The nested renderer uses that same value as an index
 * into the icon and name arrays.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanKernelLocaleComboBox;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;
import com.renvaza.ihivision.model.SyslogServerConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Preferences panel for forwarding events as syslog. Contains the following items: <ul> <li>Global flag
 * enable/disable all events forwarding <li>Language selection <li>List of syslog servers <li>Forward
 * internal IHMS events checkbox <li>Filter level for IHMS internal events <li>Table of devices which events are to be
 * forwarded (or check here - forward events of all devices) <li>Filter level for devices events </ul>
 */
public class DialogPrefsForwardToSyslog
		extends
		IHVPanel
		implements
		DialogTableEditorListener {

	/**
	 * Column widths handed to syslogServersTableEditor.setup together with the TableSyslogServers
	 * model.
	 */
	private static final int    serversTableColumnWidths[] = new int[] { 100, 100, 100, 70, 150, 100 };
	/**
	 * Column widths handed to deviceEventsTableEditor.setup together with the TableDeviceEventFrwd
	 * model.
	 */
	private static final int    eventsTableColumnWidths[] = new int[] { 120, 120, 120 };

	/**
	 * Icons from EventList.getSeverityImages, indexed by Severity.value() in the renderer;
	 * assigned in the constructor only after initComponents, and read only when a combo cell is
	 * painted.
	 */
	private ImageIcon   severityIcon[];
	/**
	 * Translation keys indexed in step with severityIcon; position 3 is the "any" entry that the
	 * renderer falls back to for values that are not a Severity.
	 */
	private String      severityName[] = new String[] { "EVENT_SEVERITY_INFO", "EVENT_SEVERITY_WARNING",
			"EVENT_SEVERITY_ERROR", "EVENT_SEVERITY_ANY" };

	/**
	 * Visible only while forwardEventsOfAllDevicesCheckBox is unchecked.
	 */
	private IhvDialogTableEditor deviceEventsTableEditor;
	/**
	 * When checked, hides the device table and its separator and enables the all-devices severity
	 * combo.
	 */
	private JCheckBox            forwardEventsOfAllDevicesCheckBox;
	private JCheckBox            globalSwitchCheckBox;
	private JCheckBox            internalEventsCheckBox;
	private BeanKernelLocaleComboBox languageComboBox;
	private JLabel               languageLabel;
	private BeanSeparator        separator1;
	private BeanSeparator        separator2;
	/**
	 * Enabled only while internalEventsCheckBox is checked.
	 */
	private JComboBox            severityTypeComboBox;
	/**
	 * Enabled only while forwardEventsOfAllDevicesCheckBox is checked.
	 */
	private JComboBox            severityTypeForwardEventsOfAllDevicesComboBox;
	private JLabel               severityTypeLabel;
	private JLabel               severityTypeLabel1;
	private IhvDialogTableEditor syslogServersTableEditor;

	/**
	 * The order matters here: widgets must exist before they get items and renderers, items must
	 * be added before setSelectedItem can match a stored severity, and the tables are set up last
	 * with the data loaded earlier.
	 */
	public DialogPrefsForwardToSyslog(final IhvDialogContext context) {
		super(context);
		initComponents();

		// set images and texts for severity combo boxes
		severityIcon = EventList.getSeverityImages();
		// The first item added becomes the default selection of a JComboBox, so ES_ANY shows until
		// a stored preference replaces it.
		severityTypeComboBox.setRenderer(new SeverityBoxRenderer());
		severityTypeComboBox.addItem(Severity.ES_ANY);
		severityTypeComboBox.addItem(Severity.ES_INFO);
		severityTypeComboBox.addItem(Severity.ES_WARNING);
		severityTypeComboBox.addItem(Severity.ES_ERROR);

		severityTypeForwardEventsOfAllDevicesComboBox.setRenderer(new SeverityBoxRenderer());
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ANY);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_INFO);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_WARNING);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ERROR);

		// The language combo needs the shared translator before selectLocale is called further
		// down.
		languageComboBox.setTranslator(Translator.instance());

		// fill data tables from Userpreferences
		List devices =
				UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
		List servers =
				UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);

		// set current state from user preferences, update dependent elements
		try {
			// If reading any property throws, the catch resets every control to off, including any
			// that were already set from preferences.
			globalSwitchCheckBox.setSelected(UserPrefs.instance().getBoolProperty(
					UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG));
			internalEventsCheckBox.setSelected(UserPrefs.instance().getBoolProperty(
					UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS));
			severityTypeComboBox.setSelectedItem(getSeverity(UserPrefs.instance().getIntProperty(
					UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG)));
			// Called explicitly because setSelected fires an item event only when the state
			// actually changes; e.g. a stored false on a box that is already unchecked fires
			// nothing and would leave the combo enabled.
			internalEventsCheckBoxStateChanged();

			forwardEventsOfAllDevicesCheckBox.setSelected(UserPrefs.instance().getBoolProperty(
					UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS));
			severityTypeForwardEventsOfAllDevicesComboBox.setSelectedItem(getSeverity(UserPrefs
					.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG)));
			// Same explicit sync for the device side, which also shows or hides the device table.
			forwardEventsOfAllDevicesCheckBoxStateChanged();

			final String language =
					UserPrefs.instance().getStringProperty(
							UserPrefs.PROPERTY_EVENTS_AS_SYSLOG_LANGUAGE);
			// An empty stored string means no language was chosen and maps to a null locale;
			// messageOK writes "" back for a null selection.
			languageComboBox.selectLocale(language.isEmpty() ? null : new Locale(language));
		} catch (final Exception ex) {
			// defaults
			globalSwitchCheckBox.setSelected(false);
			// Fallback state: every box is unchecked and the severity combos are disabled to
			// match.
			internalEventsCheckBox.setSelected(false);
			severityTypeComboBox.setEnabled(false);
			forwardEventsOfAllDevicesCheckBox.setSelected(false);
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
			// Leaves the device table's buttons usable in the fallback state.
			deviceEventsTableEditor.setAllButtonsEnabled(true);
		}

		// create tables with initialized data
		deviceEventsTableEditor.setup(devices, new TableDeviceEventFrwd(devices),
				eventsTableColumnWidths, DeviceEvFwdConfiguration.class,
				DialogEventFwdDeviceEntry.class, this, null, context);
		// This panel is passed as the listener for both editors; the same list object is given as
		// data and wrapped in the table model.
		syslogServersTableEditor.setup(servers, new TableSyslogServers(servers),
				serversTableColumnWidths, SyslogServerConfiguration.class,
				DialogEventSyslogServersEntry.class, this, null, context);
		// In free mode the server table stays visible but all its buttons are disabled; the device
		// table is not affected.
		if (ProjectCache.instance().isFreeMode()) {
			syslogServersTableEditor.setAllButtonsEnabled(false);
		}

	}

	/**
	 * GridBag layout rows: row 0 holds the global switch and the language selection; rows 1 and 2
	 * hold the internal and device checkboxes, each with a severity label and combo; rows 3 and 4
	 * hold the device separator and table; rows 6 and 7 hold the server separator and table. Only
	 * the tables have weight, so they take all extra space.
	 */
	private void initComponents() {

		globalSwitchCheckBox = new JCheckBox();
		languageLabel = new JLabel();
		languageComboBox = new BeanKernelLocaleComboBox();
		internalEventsCheckBox = new JCheckBox();
		severityTypeLabel = new JLabel();
		severityTypeComboBox = new JComboBox();
		forwardEventsOfAllDevicesCheckBox = new JCheckBox();
		severityTypeLabel1 = new JLabel();
		severityTypeForwardEventsOfAllDevicesComboBox = new JComboBox();
		separator1 = new BeanSeparator();
		deviceEventsTableEditor = new IhvDialogTableEditor<DeviceEvFwdConfiguration>();
		separator2 = new BeanSeparator();
		syslogServersTableEditor = new IhvDialogTableEditor<SyslogServerConfiguration>();

		setLayout(new GridBagLayout());

		globalSwitchCheckBox.setText("ENABLE_EVENTS_AS_SYSLOG");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 0, 5);
		add(globalSwitchCheckBox, gridBagConstraints);

		languageLabel.setText("LANGUAGE:");
		languageLabel.setName("LABEL_LANGUAGE"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(10, 16, 5, 5);
		add(languageLabel, gridBagConstraints);

		languageComboBox.setName("COMBOBOX_LANGUAGE"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// With no gridx or gridy set, both default to RELATIVE, so the combo goes right after the
		// language label in row 0.
		add(languageComboBox, gridBagConstraints);

		internalEventsCheckBox.setText("INTERNAL_EVENTS_FORWARDING");
		// The item listener drives the enabling logic whenever the checkbox toggles, including
		// programmatic setSelected calls that change the state.
		internalEventsCheckBox.addItemListener(new java.awt.event.ItemListener() {

			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				internalEventsCheckBoxItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 10, 0, 5);
		add(internalEventsCheckBox, gridBagConstraints);

		severityTypeLabel.setText("EVENT_TYPE:");
		severityTypeLabel.setName("LABEL_EVENT_TYPE_INTERNAL_EVENTS"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 16, 5, 5);
		add(severityTypeLabel, gridBagConstraints);

		severityTypeComboBox.setName("COMBOBOX_EVENT_TYPE_INTERNAL_EVENTS"); // NOI18N
		severityTypeComboBox.setPreferredSize(new Dimension(90, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(severityTypeComboBox, gridBagConstraints);

		forwardEventsOfAllDevicesCheckBox.setText("DEVICE_EVENTS_FORWARDING");
		forwardEventsOfAllDevicesCheckBox.setToolTipText("");
		forwardEventsOfAllDevicesCheckBox.addItemListener(new java.awt.event.ItemListener() {

			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				forwardEventsOfAllDevicesCheckBoxItemStateChanged(evt);
			}
		});
		// The action handler is empty; only the item listener above changes dependent state.
		forwardEventsOfAllDevicesCheckBox.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				forwardEventsOfAllDevicesCheckBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 10, 0, 5);
		add(forwardEventsOfAllDevicesCheckBox, gridBagConstraints);

		severityTypeLabel1.setText("EVENT_TYPE:");
		severityTypeLabel1.setName("LABEL_EVENT_TYPE_DEVICE_EVENTS"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 16, 5, 5);
		add(severityTypeLabel1, gridBagConstraints);

		severityTypeForwardEventsOfAllDevicesComboBox.setName("COMBOBOX_EVENT_TYPE_DEVICE_EVENTS");
		severityTypeForwardEventsOfAllDevicesComboBox.setPreferredSize(new Dimension(90, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(severityTypeForwardEventsOfAllDevicesComboBox, gridBagConstraints);

		separator1.setText("DEVICES_EVENTS_FWD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		// Spans four columns so the separator runs across the full width of the rows above.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator1, gridBagConstraints);

		// The minimum size keeps the table usable when the dialog is shrunk; the preferred size
		// sets the starting height.
		deviceEventsTableEditor.setMinimumSize(new Dimension(136, 136));
		deviceEventsTableEditor.setName("SyslogDevicesEventsForward"); // NOI18N
		deviceEventsTableEditor.setNewButtonEnabled(true);
		deviceEventsTableEditor.setPreferredSize(new Dimension(195, 211));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		add(deviceEventsTableEditor, gridBagConstraints);

		separator2.setText("SYSLOG_SERVERS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(separator2, gridBagConstraints);

		syslogServersTableEditor.setMinimumSize(new Dimension(150, 134));
		syslogServersTableEditor.setName("SyslogServers"); // NOI18N
		syslogServersTableEditor.setPreferredSize(new Dimension(215, 211));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		add(syslogServersTableEditor, gridBagConstraints);

	}

	/**
	 * Delegates to the shared helper that the constructor also calls directly.
	 */
	private void internalEventsCheckBoxItemStateChanged(final java.awt.event.ItemEvent evt) {
		internalEventsCheckBoxStateChanged();
	}

	/**
	 * Delegates to the shared helper that the constructor also calls directly.
	 */
	private void forwardEventsOfAllDevicesCheckBoxItemStateChanged(final java.awt.event.ItemEvent evt) {
		forwardEventsOfAllDevicesCheckBoxStateChanged();
	}

	private void
			forwardEventsOfAllDevicesCheckBoxActionPerformed(final java.awt.event.ActionEvent evt) {

	}

	/**
	 * Keeps the internal-events severity combo enabled exactly when its checkbox is selected.
	 */
	private void internalEventsCheckBoxStateChanged() {
		if (internalEventsCheckBox.isSelected()) {
			severityTypeComboBox.setEnabled(true);
		} else {
			severityTypeComboBox.setEnabled(false);
		}
	}

	/**
	 * Hiding the device table only affects the view; its rows stay in the editor and are still
	 * merged and saved by messageOK.
	 */
	private void forwardEventsOfAllDevicesCheckBoxStateChanged() {
		if (forwardEventsOfAllDevicesCheckBox.isSelected()) {
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(true);
			separator1.setVisible(false);
			deviceEventsTableEditor.setVisible(false);
		} else {
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
			separator1.setVisible(true);
			deviceEventsTableEditor.setVisible(true);
		}
	}

	/**
	 * The listener callbacks do nothing here; edits collect in each editor's current data and are
	 * persisted only when messageOK runs.
	 */
	@Override
	public void dataModified() {

	}

	@Override
	public void editorOpened(final DialogTableEntryEditor editor) {

	}

	@Override
	public void tableRowAdded(final Object tableRow) {

	}

	@Override
	public void tableRowModified(final Object tableRow) {

	}

	@Override
	public void tableRowRemoved(final Object tableRow) {

	}

	/**
	 * Each merge compares the current rows with the original rows. makeChangesOriginalData then
	 * makes the current rows the new original, so a second OK merges only the edits made after it.
	 * Always returns true.
	 */
	@Override
	public boolean messageOK(final boolean showError) {
		// save changes
		UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
				deviceEventsTableEditor.getCurrentData(), deviceEventsTableEditor.getOriginalData(),
				DeviceEvFwdConfiguration.class);
		deviceEventsTableEditor.makeChangesOriginalData();
		UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
				syslogServersTableEditor.getCurrentData(),
				syslogServersTableEditor.getOriginalData(), SyslogServerConfiguration.class);
		syslogServersTableEditor.makeChangesOriginalData();

		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG,
				globalSwitchCheckBox.isSelected());
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS,
				internalEventsCheckBox.isSelected());
		// Stores the severity number, which the constructor turns back into an item through
		// getSeverity.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG,
				((Severity) severityTypeComboBox.getSelectedItem()).value());

		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS,
				forwardEventsOfAllDevicesCheckBox.isSelected());
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG,
				((Severity) severityTypeForwardEventsOfAllDevicesComboBox.getSelectedItem())
						.value());

		// Only the ISO language code is kept, with country and variant dropped, because the
		// constructor rebuilds the Locale from the language alone.
		final Locale locale = languageComboBox.getSelectedLocale();
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EVENTS_AS_SYSLOG_LANGUAGE,
				locale == null ? "" : locale.getLanguage());

		return true;
	}

	/**
	 * Maps a stored integer to a combo item, e.g. 2 gives ES_ERROR and 3 gives ES_ANY; any other
	 * number, such as 7, gives null.
	 */
	private Severity getSeverity(final int intProperty) {
		switch (intProperty) {
			case 0:
				return Severity.ES_INFO;
			case 1:
				return Severity.ES_WARNING;
			case 2:
				return Severity.ES_ERROR;
			case 3:
				return Severity.ES_ANY;

			default:
				break;
		}

		return null;
	}

	/* List cell renderer for severity icons & text */
	class SeverityBoxRenderer
			extends
			JLabel
			implements
			ListCellRenderer {

		public SeverityBoxRenderer() {
			// A JLabel paints its background only when opaque, so this is needed for the selection
			// colors to show.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * This method finds the image and text corresponding to the selected value and returns the label, set
		 * up to display the text and image.
		 */
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value,
				final int index, final boolean isSelected, final boolean cellHasFocus) {
			// Uses the list's own selection and normal colors, so the cells look like the default
			// renderer's.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// set icon and text according to event type; index 3 is "any"
			int sevIdx = 3;
			// A value of another type throws ClassCastException and keeps index 3, so the cell
			// shows the "any" icon and name.
			try {
				final Severity sev = (Severity) value;
				sevIdx = sev.value();
			} catch (final ClassCastException e) {
				// ignore, default
			}

			// One index picks both the icon and the translation key; e.g. a value of 1 selects
			// severityIcon[1] and EVENT_SEVERITY_WARNING.
			final ImageIcon icon = severityIcon[sevIdx];
			final String text = Translator.instance().getTranslation(severityName[sevIdx]);

			// set the icon and text
			setIcon(icon);
			// Takes the list's font so the text matches the combo's other text.
			setFont(list.getFont());
			setText(text);

			// The same label instance is reconfigured and returned for every cell.
			return this;
		}
	}

}
