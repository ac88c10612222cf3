/*
 * Edits the syslog forwarding preferences: a global switch, forwarding of internal events at a
 * chosen severity, forwarding of device events either for all devices at one severity or through a
 * table of entries, and a table of syslog servers. The constructor builds the widgets, fills both
 * severity combo boxes, loads the switches, severities and both tables from UserPrefs, then hands
 * each table vector to an IhvDialogTableEditor. Item listeners on two check boxes keep the
 * dependent widgets enabled or visible. messageOK writes table changes and all switches back to
 * UserPrefs, and SeverityBoxRenderer draws each Severity with its icon and translated name.
 */
package com.renvaza.ihivision.gui.dialog;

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
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Registers itself as the DialogTableEditorListener for both editors, but every callback is empty,
 * so edits are only read back from the editors when messageOK runs.
 */
public class DialogPrefsForwardToSyslog extends IHVPanel implements
		DialogTableEditorListener {

	// col witdhs for servers table
	private static final int[] serversTableColumnWidths = { 100, 100, 100, 100 };
	// col witdhs for device events table
	private static final int[] eventsTableColumnWidths = { 120, 120, 120 };

	/**
	 * Set in the constructor from EventList and indexed by Severity.value() in the renderer, with
	 * index 3 as the fallback.
	 */
	private ImageIcon severityIcon[];

	/**
	 * Translation keys indexed the same way as severityIcon; the order info, warning, error, any
	 * matches the int mapping in getSeverity, so index 3 is the "any" entry.
	 */
	private String severityName[] = { "EVENT_SEVERITY_INFO",
			"EVENT_SEVERITY_WARNING", "EVENT_SEVERITY_ERROR",
			"EVENT_SEVERITY_ANY" };

	private IhvDialogTableEditor deviceEventsTableEditor;
	private JCheckBox forwardEventsOfAllDevicesCheckBox;
	private JCheckBox globalSwitchCheckBox;
	private JCheckBox internalEventsCheckBox;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private BeanSeparator separator1;
	private BeanSeparator separator2;
	private JComboBox severityTypeComboBox;
	private JComboBox severityTypeForwardEventsOfAllDevicesComboBox;
	private JLabel severityTypeLabel;
	private JLabel severityTypeLabel1;
	private IhvDialogTableEditor syslogServersTableEditor;

	/** Creates new form DialogPrefsForwardToSyslog */
	public DialogPrefsForwardToSyslog(IhvDialogContext context) {
		super(context);
		// Must run first, because every widget used in the rest of the constructor is created
		// there and would still be null otherwise.
		initComponents();

		// Read the icons for the types from the event list.
		severityIcon = EventList.getSeverityImages();

		// create the severity box
		severityTypeComboBox.setRenderer(new SeverityBoxRenderer());
		// Items are Severity objects, not strings; setSelectedItem with a Severity, the renderer's
		// cast and the cast in messageOK all depend on that.
		severityTypeComboBox.addItem(Severity.ES_ANY);
		severityTypeComboBox.addItem(Severity.ES_INFO);
		severityTypeComboBox.addItem(Severity.ES_WARNING);
		severityTypeComboBox.addItem(Severity.ES_ERROR);
		
		//create the severity combobox for the devie events
		severityTypeForwardEventsOfAllDevicesComboBox.setRenderer(new SeverityBoxRenderer());
		// Same four Severity items as the internal events box, so both use the same mapping and
		// renderer.
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ANY);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_INFO);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_WARNING);
		severityTypeForwardEventsOfAllDevicesComboBox.addItem(Severity.ES_ERROR);

		// read config files
		// read event list from user prefs into vector for table
		Vector deviceEventTable = UserPrefs.getTable(
				UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
				com.renvaza.ihivision.model.DeviceEvFwdConfiguration.class);

		// data table for the servers
		Vector postTable = UserPrefs.getTable(
				UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
				com.renvaza.ihivision.model.SyslogServerConfiguration.class);

		// read config data from preferences
		try {
			// Any exception from these property reads jumps to the catch block below, skipping the
			// remaining reads.
			globalSwitchCheckBox.setSelected(UserPrefs.instance()
					.getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG));
			internalEventsCheckBox.setSelected(UserPrefs.instance()
					.getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS));

			// read event type from user prefs
			Severity s = getSeverity(UserPrefs.instance().getIntProperty(
					UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG));
			// getSeverity returns null for any stored int outside 0 to 3.
			severityTypeComboBox.setSelectedItem(s);
			// setSelected only fires the item listener when the state actually changes, so this
			// explicit call syncs the combo box when the stored value matches the box's initial
			// unselected state.
			internalEventsCheckBoxStateChanged();
			
			forwardEventsOfAllDevicesCheckBox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS));
			s = getSeverity(UserPrefs.instance().getIntProperty(
					UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG));
			severityTypeForwardEventsOfAllDevicesComboBox.setSelectedItem(s);
			// Same reason as above: keeps the combo box state and the device table visibility in
			// step with the loaded check box even when no item event fired.
			forwardEventsOfAllDevicesCheckBoxStateChanged();
		} catch (Exception e) {
			// preferences not initializable, switch functions off and disable
			globalSwitchCheckBox.setSelected(false);
			// If preferences cannot be read, forwarding is shown as off and both severity boxes
			// are disabled, so the dialog still opens.
			internalEventsCheckBox.setSelected(false);
			severityTypeComboBox.setEnabled(false);
			forwardEventsOfAllDevicesCheckBox.setSelected(false);
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
			deviceEventsTableEditor.setAllButtonsEnabled(true);
		}

		// set initial data for the editors
		deviceEventsTableEditor.setup(deviceEventTable,
				new TableDeviceEventFrwd(deviceEventTable),
				eventsTableColumnWidths,
				DeviceEvFwdConfiguration.class,
				DialogEventFwdDeviceEntry.class, this, null, context);
		// Each editor gets its vector both as its data and inside its table model, plus the row
		// class, the dialog class that edits one row, the column widths and this panel as
		// listener.
		syslogServersTableEditor.setup(postTable, new TableSyslogServers(
				postTable), serversTableColumnWidths,
				SyslogServerConfiguration.class,
				DialogEventSyslogServersEntry.class, this, null, context);

		/*
		 * In free mode, all buttons (add, modify, delete) of the syslog servers
		 * table have to be disabled.
		 */
		if (ProjectCache.instance().isFreeMode()) {
			// Only the server table is locked in free mode; the device event table stays editable.
			syslogServersTableEditor.setAllButtonsEnabled(false);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	private void initComponents()
	{
		deviceEventsTableEditor = new IhvDialogTableEditor();
		syslogServersTableEditor = new IhvDialogTableEditor();
		globalSwitchCheckBox = new JCheckBox();
		internalEventsCheckBox = new JCheckBox();
		forwardEventsOfAllDevicesCheckBox = new JCheckBox();
		jPanel1 = new javax.swing.JPanel();
		severityTypeLabel = new JLabel();
		severityTypeComboBox = new JComboBox();
		separator1 = new BeanSeparator();
		separator2 = new BeanSeparator();
		jPanel2 = new javax.swing.JPanel();
		severityTypeLabel1 = new JLabel();
		severityTypeForwardEventsOfAllDevicesComboBox = new JComboBox();

		// Grid rows: 0 global switch, 1 internal events with its severity panel in column 1, 2
		// all-device forwarding with its panel, 3 and 4 the device table title and table, 6 and 7
		// the server title and table; row 5 stays empty.
		setLayout(new java.awt.GridBagLayout());

		deviceEventsTableEditor.setMinimumSize(new java.awt.Dimension(136, 136));
		deviceEventsTableEditor.setPreferredSize(new java.awt.Dimension(195, 211));
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 4;
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints12.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints12.weightx = 1.0;
		// weighty 1.0 on both tables shares spare height between them; GridBagLayout skips
		// invisible components, so when this table is hidden the server table gets it all.
		gridBagConstraints12.weighty = 1.0;
		gridBagConstraints12.insets = new java.awt.Insets(0, 5, 0, 5);
		add(deviceEventsTableEditor, gridBagConstraints12);

		syslogServersTableEditor.setMinimumSize(new java.awt.Dimension(150,
				134));
		syslogServersTableEditor.setPreferredSize(new java.awt.Dimension(215,211));
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 7;
		gridBagConstraints22.gridwidth = 2;
		gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints22.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.weighty = 1.0;
		gridBagConstraints22.insets = new java.awt.Insets(0, 5, 0, 5);
		add(syslogServersTableEditor, gridBagConstraints22);

		globalSwitchCheckBox.setText("ENABLE_EVENTS_AS_SYSLOG");
		// gridx and gridy stay RELATIVE; because this is the first component added, it lands in
		// row 0, column 0.
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints25.insets = new java.awt.Insets(5, 10, 0, 0);
		add(globalSwitchCheckBox, gridBagConstraints25);

		internalEventsCheckBox.setText("INTERNAL_EVENTS_FORWARDING");
		// An ItemListener also fires for programmatic setSelected calls, not just user clicks, so
		// loaded values update the combo box too.
		internalEventsCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						internalEventsCheckBoxItemStateChanged(evt);
					}
				});
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints8.insets = new java.awt.Insets(0, 10, 0, 0);
		add(internalEventsCheckBox, gridBagConstraints8);

		forwardEventsOfAllDevicesCheckBox.setText("DEVICE_EVENTS_FORWARDING");
		forwardEventsOfAllDevicesCheckBox.setToolTipText("");
		forwardEventsOfAllDevicesCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						forwardEventsOfAllDevicesCheckBoxItemStateChanged(evt);
					}
				});
		forwardEventsOfAllDevicesCheckBox
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						forwardEventsOfAllDevicesCheckBoxActionPerformed(evt);
					}
				});
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 0;
		gridBagConstraints27.gridy = 2;
		gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints27.insets = new java.awt.Insets(0, 10, 0, 0);
		add(forwardEventsOfAllDevicesCheckBox, gridBagConstraints27);

		jPanel1.setLayout(new java.awt.GridBagLayout());

		severityTypeLabel.setText("EVENT_TYPE:");
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 0;
		gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(severityTypeLabel, gridBagConstraints15);

		severityTypeComboBox.setPreferredSize(new java.awt.Dimension(90, 20));
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 1;
		gridBagConstraints26.gridy = 0;
		gridBagConstraints26.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints26.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(severityTypeComboBox, gridBagConstraints26);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints10.insets = new java.awt.Insets(0, 7, 0, 10);
		add(jPanel1, gridBagConstraints10);

		separator1.setText("DEVICES_EVENTS_FWD");
		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 3;
		gridBagConstraints24.gridwidth = 2;
		gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.insets = new java.awt.Insets(15, 5, 5, 5);
		add(separator1, gridBagConstraints24);

		separator2.setText("SYSLOG_SERVERS");
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 0;
		gridBagConstraints23.gridy = 6;
		gridBagConstraints23.gridwidth = 2;
		gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.insets = new java.awt.Insets(15, 5, 5, 5);
		add(separator2, gridBagConstraints23);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		severityTypeLabel1.setText("EVENT_TYPE:");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel2.add(severityTypeLabel1, gridBagConstraints4);

		severityTypeForwardEventsOfAllDevicesComboBox.setPreferredSize(new java.awt.Dimension(90, 20));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel2.add(severityTypeForwardEventsOfAllDevicesComboBox, gridBagConstraints3);

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 2;
		gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints17.insets = new java.awt.Insets(0, 7, 0, 10);
		add(jPanel2, gridBagConstraints17);

	}

	private void internalEventsCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {
		// The event itself is ignored; the handler only reads the check box's current state.
		internalEventsCheckBoxStateChanged();
	}

	private void forwardEventsOfAllDevicesCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {
		// Same delegation as for internal events, here toggling the device table as well.
		forwardEventsOfAllDevicesCheckBoxStateChanged();
	}

	private void forwardEventsOfAllDevicesCheckBoxActionPerformed(
			java.awt.event.ActionEvent evt) {
	}

	private void internalEventsCheckBoxStateChanged() {
		// The severity box is editable only while internal forwarding is on; its selected value is
		// still saved in messageOK when disabled.
		if (internalEventsCheckBox.isSelected()) {
			severityTypeComboBox.setEnabled(true);
		} else {
			severityTypeComboBox.setEnabled(false);
		}
	}

	private void forwardEventsOfAllDevicesCheckBoxStateChanged() {
		// Forwarding all device events replaces the table of entries, so the table and its
		// separator are hidden rather than disabled; their contents are still merged on OK.
		if (forwardEventsOfAllDevicesCheckBox.isSelected()) {
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(true);
			// Don't show the device events table.
			separator1.setVisible(false);
			deviceEventsTableEditor.setVisible(false);
		} else {
			severityTypeForwardEventsOfAllDevicesComboBox.setEnabled(false);
			// Show the device events table.
			separator1.setVisible(true);
			deviceEventsTableEditor.setVisible(true);
		}
	}

	/**
	 * Listener callbacks do nothing here; each editor keeps its own current and original data,
	 * which messageOK reads.
	 */
	public void dataModified() {
	};

	public void editorOpened(DialogTableEntryEditor editor) {
	};

	public void tableRowAdded(Object rowData) {
	};

	public void tableRowModified(Object rowData) {
	};

	public void tableRowRemoved(Object rowData) {
	};

	/**
	 * Merges each table by comparing its current data with the original snapshot, then stores the
	 * switches and both severities.
	 */
	public boolean messageOK(boolean isRealOK) {
		// merge event table in property list
		UserPrefs.instance().mergeTable(
				UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
				deviceEventsTableEditor.getCurrentData(),
				deviceEventsTableEditor.getOriginalData(),
				com.renvaza.ihivision.model.DeviceEvFwdConfiguration.class);
		// After merging, the current data becomes the new original, so a second OK merges only
		// later changes; the merge needs the snapshot taken before this reset.
		deviceEventsTableEditor.makeChangesOriginalData();

		// merge server table in property list
		UserPrefs.instance().mergeTable(
				UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
				syslogServersTableEditor.getCurrentData(),
				syslogServersTableEditor.getOriginalData(),
				com.renvaza.ihivision.model.SyslogServerConfiguration.class);
		// Same merge-then-reset order as for the device event table.
		syslogServersTableEditor.makeChangesOriginalData();

		// put global switch
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG,
				globalSwitchCheckBox.isSelected());
		// put internal event forwarding switch
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS,
				internalEventsCheckBox.isSelected());
		// put event severity for internal events
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG,
				((Severity) severityTypeComboBox.getSelectedItem()).value());
		
		// put device event forwarding switch
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS,
				forwardEventsOfAllDevicesCheckBox.isSelected());
		// put event severity for device events
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG,
				((Severity) severityTypeForwardEventsOfAllDevicesComboBox.getSelectedItem()).value());

		// Always returns true, so saving never vetoes closing the dialog.
		return true;
	}

	/**
	 * Calculate the severity from some integer value.
	 * 
	 * @param s
	 *            The corresponding int value.
	 * @return The calculated severity.
	 */
	private Severity getSeverity(int s) {
		// Reverse of the int saved by messageOK through Severity.value(); for example a stored 2
		// selects ES_ERROR, while a stored 7 returns null.
		switch (s) {
		case 0:
			return Severity.ES_INFO;
		case 1:
			return Severity.ES_WARNING;
		case 2:
			return Severity.ES_ERROR;
		case 3:
			return Severity.ES_ANY;
		default:
			return null;
		}
	}

	/**
	 * One JLabel reused for every cell of both severity combo boxes; each call resets colours,
	 * icon, font and text.
	 */
	class SeverityBoxRenderer extends javax.swing.JLabel implements
			javax.swing.ListCellRenderer {

		/**
		 * Constructor for the SeverityBoxRenderer class.
		 */
		public SeverityBoxRenderer() {
			// Opaque so the background set per cell is painted; a JLabel is transparent by
			// default.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * This method finds the image and text corresponding to the selected
		 * value and returns the label, set up to display the text and image.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Get the selected index. (The index param isn't
			// always valid, so just use the value.)
			if (isSelected) {
				// Both branches set colours because the label is shared, so values left from the
				// previous cell must be overwritten.
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// get value
			int iSev = 3;
			// iSev starts at 3; a value that is not a Severity throws ClassCastException here and
			// keeps that default, so a String item would show the icon at index 3 and
			// EVENT_SEVERITY_ANY.
			try {
				iSev = ((Severity) value).value();
			} catch (ClassCastException cc) {
			}

			// Set the icon and text.
			ImageIcon icon = severityIcon[iSev];
			// The name is looked up through Translator on every render, so it follows the current
			// translation.
			String severity = Translator.instance().getTranslation(
					severityName[iSev]);

			setIcon(icon);
			setFont(list.getFont());
			setText(severity);
			// Returns this same label for every cell; the list only paints it, so no per-cell
			// component is created.
			return this;
		}
	}

}
