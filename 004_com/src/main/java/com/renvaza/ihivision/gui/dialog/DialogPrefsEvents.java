/*
 * Lets the user view and edit the event preferences held in the UserPrefs singleton: the event
 * list limit, display, file logging and its path, status propagation, device location in the
 * source, web page log days and refresh interval, and the kernel alive notification. The
 * constructor builds the widgets, fills the combo boxes and then loads the stored values through
 * displayValues, in that order, because the loader selects entries that must already exist. The
 * reset button reloads the same widgets from the keys with the ".default" suffix without saving
 * anything. messageOK checks the alive interval and the log file path and, only when both pass,
 * writes the value of each widget back to the unsuffixed keys. The alive checkbox drives
 * updateGuiState, which enables or disables the two controls that depend on it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Panel für die Einstellungen der Ereignisse.
 *
 */
public class DialogPrefsEvents extends IHVPanel {

	//Konstanten für Ereignisanzahl (zugehörig zur maxNumComboBox)
	private static int[] MAX_EVENTS = { 10, 20, 100, 500, 1000, 5000, 10000, 20000, 50000 };

	/**
	 * Original foreground of the log path label, captured on the first messageOK call so that the
	 * red error colour set there can be undone on every later call.
	 */
	private Color labelFgColor;
	/**
	 * Taken from the dialog context; used both by the remote file chooser and by messageOK to ask
	 * whether the chosen log path is writable.
	 */
	private final KernelControl kernelControl;
	
	private JCheckBox aliveKernelNotificationCheckbox;
	private BeanTimeIntervalEditor aliveKernelNotificationDelay;

	private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
	private BeanSeparator beanSeparator3;

	private JComboBox daysInEventLogComboBox; //DAYS_IN_EVENT_LOG
	private JLabel fillerLeft;
	private JLabel fillerRight;
	private JCheckBox includeLocationCheckBox;
	
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
    private JLabel jLabel7;
	
	private JLabel labelSource;
    private JCheckBox logEventsCheckBox; //EVENT_LOG_EVENTS

    private JLabel logEventsLabel;
    private BeanProgramTextField logEventsRemoteFile; //EVENT_LOGFILE
	private JLabel logPathLabel;
	
	/**
	 * Items are the MAX_EVENTS values as strings, in the same order, so an item index is also an
	 * index into MAX_EVENTS.
	 */
	private JComboBox maxNumComboBox; //MAX_NUM_EVENTS

	private JLabel maxNumLabel;
	
	/**
	 * Index 0 is the "OFF" entry, which is stored as 0; every other entry is a number of minutes
	 * stored as its parsed value.
	 */
	private JComboBox pageRefreshIntervalComboBox; //PAGE_REFRESH_INTERVAL

	/**
	 * The selected index itself is what gets stored, so the item order in fillComboBoxes defines
	 * the meaning of the stored number.
	 */
	private JComboBox propagationEventsComboBox; //PROPAGATION_EVENTS
	
	private JButton resetButton;
	
	private JCheckBox sendAllWarningsCheckbox; //SEND_ALL_WARN_SINCE_ALIVE
	private JCheckBox showCheckBox; //SHOW_EVENTS	

	/**
	 * Hidden in the constructor, but still loaded and saved, so the stored sort flag survives a
	 * save unchanged.
	 */
	private JComboBox sortOrderComboBox; //SORT_EVENTS_ASCENDING/SORT_EVENTS_DESCENDING
	
	private JLabel sortOrderLabel;

	/**
	 * Erzeugt Panel für die Einstellungen der Ereignisse.
	 * 
	 * @param context Kontext des übergeordneten IHV-Dialogs.
	 */
	public DialogPrefsEvents(IhvDialogContext context) {
		super(context);
		// Must be assigned before the chooser is built below, because the remote chooser takes it
		// as its constructor argument.
		kernelControl = context.getKernelControl();
		// Create GUI
		initComponents();
		logEventsRemoteFile.setQuotePathIfHasBlanks(false);

		// Has to run before displayValues: JComboBox.setSelectedIndex throws
		// IllegalArgumentException for an index beyond the existing items, so the lists must be
		// filled before stored indexes are applied.
		fillComboBoxes();
		// An empty suffix reads the current settings; the reset button calls the same method with
		// ".default" to read the defaults instead.
		displayValues("");

		// Only the width is forced to 133; the height keeps the editor's own preferred value.
		Dimension size = aliveKernelNotificationDelay.getPreferredSize();
		size.width = 133;
		aliveKernelNotificationDelay.setPreferredSize(size);

		// Sortierreihenfolge wird nicht angezeigt.
		sortOrderLabel.setVisible(false);
		// Hiding does not detach the combo: displayValues still selects an entry and messageOK
		// still writes its index, so the stored flag round-trips.
		sortOrderComboBox.setVisible(false);

		FileChooser chooser;
		// A kernel on another machine needs a chooser that browses that machine's filesystem
		// through kernelControl; a local kernel gets the standard chooser, and each case sets its
		// own hint message on the path field.
		if (!IndHiVisionCommon.isKernelLocal()) {
			// Handle remote case.
			chooser = new FileChooserRemote(kernelControl); // Create remote file
															// chooser...
			chooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
			logEventsRemoteFile.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
		} else {
			// Handle local case.
			chooser = new FileChooserStandard(); // Create local file chooser...
			logEventsRemoteFile
					.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_RW");
		}
		// The chooser selects a directory, so the path field normally holds a directory path,
		// which messageOK later hands to the kernel write-access check.
		logEventsRemoteFile.setOpenMode(FileChooser.OpenMode.SelectDir);
		logEventsRemoteFile.setFileChooser(chooser);
		logEventsRemoteFile.setQuotePathIfHasBlanks(false);
	}

	/**
	 * Liest Konfigurationswerte aus UserPrefs-Singleton und übergibt sie den jeweiligen Komponenten für die Darstellung der Ereignisse.
	 * 
	 * @param suffix Suffix zur Spezifizierung des Konfigurationswertschlüssels.
	 */
	public final void displayValues(String suffix) {
		// Einzustellende Werte beziehen.
		UserPrefs prefs = UserPrefs.instance();
		// Absteigend/Aufsteigend sortieren.
		sortOrderComboBox.setSelectedIndex((prefs.getBoolProperty(UserPrefs.PROPERTY_SORT_EVENTS_DESCENDING + suffix)) ? 0 : 1);
		// Status-Propagation.
		propagationEventsComboBox.setSelectedIndex(prefs.getIntProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS + suffix));
		// Maximale Anzahl von Events.
		int maxNumEvents = prefs.getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS + suffix);
		// Picks the first limit that is at least the stored value, so the search relies on
		// MAX_EVENTS being ascending. Example: a stored 150 skips 10, 20 and 100 and stops at
		// index 3 (500); a stored 20 matches index 1 exactly. A stored value above 50000 matches
		// nothing, and the combo keeps whatever it had selected before.
		for (int i = 0; i < MAX_EVENTS.length; i++) {
			if (MAX_EVENTS[i] >= maxNumEvents) {
				maxNumComboBox.setSelectedIndex(i);
				break;
			}
		}

		// Events anzeigen.
		showCheckBox.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_SHOWEVENTS + suffix));
		// Events in Datei loggen.
		logEventsCheckBox.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED + suffix));
		// The stored path is shown as is; it is stored whether or not logging is enabled, so it
		// survives switching logging off.
		logEventsRemoteFile.setText(prefs.getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH + suffix));
		// Anzahl der Tage, für die Ereignisse in der WEB-Seite angezeigt werden
		int daysInEventLog = prefs.getIntProperty(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG + suffix);
		// Selection by string only works for values present in the list 1 to 7. Example: a stored
		// 3 selects "3"; a stored 14 is not in this non-editable combo, so the current selection
		// stays unchanged.
		daysInEventLogComboBox.setSelectedItem(String.valueOf(daysInEventLog));
		int pageRefreshInterval = prefs.getIntProperty(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL + suffix);
		// Zero or a negative value maps to the "OFF" entry at index 0. A positive value is
		// selected by its string, so 5 selects "5", while 15, which the list does not contain,
		// leaves the current selection unchanged.
		if (pageRefreshInterval <= 0) {
			pageRefreshIntervalComboBox.setSelectedIndex(0);
		} else {
			pageRefreshIntervalComboBox.setSelectedItem(String.valueOf(pageRefreshInterval));
		}

		// Alive-Benachrichtigung des Kernels.
		aliveKernelNotificationCheckbox.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION + suffix));
		// When the checkbox state actually changes just above, its item listener runs
		// updateGuiState, so the interval editor and the warnings checkbox follow the loaded
		// value. The interval text read here replaces the "1m" placed by initComponents.
		aliveKernelNotificationDelay.setText(prefs.getStringProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL + suffix));
		sendAllWarningsCheckbox.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION + suffix));
		// Like every line above, this builds its key as base key plus suffix, so the same method
		// serves both current values and ".default" values.
		includeLocationCheckBox.setSelected(prefs
				.getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE + suffix));
	}

	/**
	 * Initialisiert ComboBoxen mit Daten.
	 */
	private void fillComboBoxes() {
		// Sortierreihenfolge.
		sortOrderComboBox.addItem("SORT_EVENTS_DESCENDING");
		// Index 0 is descending and index 1 ascending; displayValues and messageOK both depend on
		// this order.
		sortOrderComboBox.addItem("SORT_EVENTS_ASCENDING");
		// Maximale Anzahl von Events/Limit.
		for (int i = 0; i < MAX_EVENTS.length; i++) {
			// Added at the same index as in MAX_EVENTS, which lets displayValues select by index
			// and messageOK parse the selected string back into the number.
			maxNumComboBox.addItem("" + MAX_EVENTS[i]);
		}
		// Propagation.
		propagationEventsComboBox.addItem("PROPAGATION_EVENTS_IGNORE");
		// The resulting index order 0, 1, 2 is the stored propagation value, so inserting or
		// reordering entries changes what stored numbers mean.
		propagationEventsComboBox.addItem("PROPAGATION_EVENTS_INFO");
		propagationEventsComboBox.addItem("PROPAGATION_EVENTS_SEVERITY");
		for (int i = 1; i <= 7; i++) {
			// Values 1 to 7 are stored as strings; messageOK parses the selected string back into
			// an Integer.
			daysInEventLogComboBox.addItem(String.valueOf(i));
		}
		// Final list is "OFF", 1 to 10, then 20 to 60 in steps of 10, 16 entries in all; only
		// index 0 is not a number.
		pageRefreshIntervalComboBox.addItem("OFF");
		for (int i = 1; i <= 10; i++) {
			pageRefreshIntervalComboBox.addItem(String.valueOf(i));
		}
		// Steps of 10 give the entries 20, 30, 40, 50 and 60.
		for (int i = 20; i <= 60; i += 10) {
			pageRefreshIntervalComboBox.addItem(String.valueOf(i));
		}
	}

	/**
	 * Initialisiert alle Komponenten für die Einstellungen der Ereignisse.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
		this.maxNumLabel = new JLabel();
		this.maxNumComboBox = new JComboBox();
		this.sortOrderLabel = new JLabel();
		this.sortOrderComboBox = new JComboBox();
		this.jLabel2 = new JLabel();
		this.showCheckBox = new JCheckBox();
		this.logEventsLabel = new JLabel();
		this.logEventsCheckBox = new JCheckBox();
		this.logPathLabel = new JLabel();
		this.logEventsRemoteFile = new com.renvaza.common.components.beans.BeanProgramTextField();
		this.jLabel1 = new JLabel();
		this.propagationEventsComboBox = new JComboBox();
		this.labelSource = new JLabel();
		this.includeLocationCheckBox = new JCheckBox();
		this.beanSeparator2 = new com.renvaza.common.components.beans.BeanSeparator();
		this.jLabel3 = new JLabel();
		this.daysInEventLogComboBox = new JComboBox();
		this.jLabel4 = new JLabel();
		this.pageRefreshIntervalComboBox = new JComboBox();
		this.beanSeparator3 = new com.renvaza.common.components.beans.BeanSeparator();
		this.jLabel5 = new JLabel();
		this.aliveKernelNotificationCheckbox = new JCheckBox();
		this.jLabel6 = new JLabel();
		this.aliveKernelNotificationDelay = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
		this.jLabel7 = new JLabel();
		this.sendAllWarningsCheckbox = new JCheckBox();
		this.fillerLeft = new JLabel();
		this.fillerRight = new JLabel();
		this.resetButton = new JButton();

		// All components share one grid: column 0 holds the left filler, column 1 the
		// right-aligned labels, column 2 onward the editors, and column 4 the filler that takes up
		// spare space.
		setLayout(new GridBagLayout());

		beanSeparator1.setText("EVENTS");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 6;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		// Section separators span 6 columns so they run across labels, editors and fillers alike.
		add(beanSeparator1, gridBagConstraints1);

		maxNumLabel.setText("MAX_NUM_EVENTS:");
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
		// Each label row follows the same pattern: label in column 1 anchored at LINE_END, its
		// editor in column 2 on the same gridy.
		add(maxNumLabel, gridBagConstraints6);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(0, 5, 0, 5);
		add(maxNumComboBox, gridBagConstraints7);

		sortOrderLabel.setText("DEFAULT_SORT_ORDER:");
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.gridy = 2;
		gridBagConstraints31.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints31.insets = new Insets(5, 5, 5, 5);
		add(sortOrderLabel, gridBagConstraints31);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 2;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(0, 5, 0, 5);
		add(sortOrderComboBox, gridBagConstraints5);

		jLabel2.setText("EVENT_DISPLAY:");
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.gridx = 1;
		gridBagConstraints32.gridy = 3;
		gridBagConstraints32.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
		add(jLabel2, gridBagConstraints32);

		showCheckBox.setText("SHOW_EVENTS");
		showCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 15);
		add(showCheckBox, gridBagConstraints2);

		logEventsLabel.setText("EVENT_LOGTOFILE:");
		GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.gridx = 1;
		gridBagConstraints38.gridy = 5;
		gridBagConstraints38.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints38.insets = new Insets(5, 5, 5, 5);
		add(logEventsLabel, gridBagConstraints38);

		logEventsCheckBox.setText("EVENT_LOG_EVENTS");
		logEventsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
		gridBagConstraints39.gridx = 2;
		gridBagConstraints39.gridy = 5;
		gridBagConstraints39.gridwidth = 2;
		gridBagConstraints39.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints39.insets = new Insets(0, 5, 0, 15);
		add(logEventsCheckBox, gridBagConstraints39);

		logPathLabel.setText("EVENT_LOGFILE:");
		GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
		gridBagConstraints51.gridx = 1;
		gridBagConstraints51.gridy = 6;
		gridBagConstraints51.anchor = GridBagConstraints.LAST_LINE_END;
		gridBagConstraints51.insets = new Insets(5, 5, 5, 5);
		add(logPathLabel, gridBagConstraints51);

		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridx = 2;
		gridBagConstraints29.gridy = 6;
		gridBagConstraints29.gridwidth = 3;
		gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints29.insets = new Insets(0, 5, 0, 15);
		// Spans 3 columns and fills horizontally so long paths get the widest field in the panel.
		add(logEventsRemoteFile, gridBagConstraints29);

		jLabel1.setText("PROPAGATION_EVENTS:");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 7;
		gridBagConstraints14.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
		add(jLabel1, gridBagConstraints14);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 2;
		gridBagConstraints15.gridy = 7;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(0, 5, 0, 5);
		add(propagationEventsComboBox, gridBagConstraints15);

		labelSource.setText("EVENT_SOURCE:");
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 1;
		gridBagConstraints41.gridy = 9;
		gridBagConstraints41.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints41.insets = new Insets(5, 5, 5, 5);
		add(labelSource, gridBagConstraints41);

		includeLocationCheckBox.setText("INCLUDE_DEVICE_LOCATION");
		includeLocationCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 2;
		gridBagConstraints44.gridy = 9;
		gridBagConstraints44.gridwidth = 2;
		gridBagConstraints44.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints44.insets = new Insets(5, 5, 5, 15);
		// Top and bottom insets of 5 differ from the other checkboxes, which use 0.
		add(includeLocationCheckBox, gridBagConstraints44);

        beanSeparator2.setText("WEB_ACCESS");
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 10;
        gridBagConstraints33.gridwidth = 6;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints33);

        jLabel3.setText("DAYS_IN_EVENT_LOG:");
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 1;
        gridBagConstraints34.gridy = 11;
        gridBagConstraints34.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints34.insets = new Insets(5, 5, 5, 5);
        add(jLabel3, gridBagConstraints34);

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 2;
        gridBagConstraints35.gridy = 11;
        gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints35.insets = new Insets(0, 5, 0, 5);
        add(daysInEventLogComboBox, gridBagConstraints35);

        jLabel4.setText("${PAGE_REFRESH_INTERVAL} [${REFRESH_UNIT_MINUTES}]:");
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 1;
        gridBagConstraints36.gridy = 12;
        gridBagConstraints36.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints36.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints36);

        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 2;
        gridBagConstraints37.gridy = 12;
        gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints37.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints37.insets = new Insets(0, 5, 0, 5);
        add(pageRefreshIntervalComboBox, gridBagConstraints37);
        beanSeparator3.setMinimumSize(new Dimension(62, 16));
        beanSeparator3.setPreferredSize(new Dimension(62, 16));

        beanSeparator3.setSelected(true);
        beanSeparator3.setText("EVENT_KERNEL_ALIVE");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 13;
        gridBagConstraints4.gridwidth = 6;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        // Starts the alive section at row 13, below the web access rows 11 and 12.
        add(beanSeparator3, gridBagConstraints4);

        jLabel5.setText("I_AM_ALIVE:");
        jLabel5.setToolTipText("");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 14;
        gridBagConstraints11.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints11);

        aliveKernelNotificationCheckbox.setToolTipText("");
        aliveKernelNotificationCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // The item listener also fires when displayValues changes the selection from code, which
        // keeps the dependent controls in step with loaded values.
        aliveKernelNotificationCheckbox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                aliveKernelNotificationCheckboxItemStateChanged(evt);
            }
        });

        // Action events come only from user clicks, so together with the item listener both paths
        // end in updateGuiState.
        aliveKernelNotificationCheckbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                aliveKernelNotificationCheckboxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 2;
        gridBagConstraints45.gridy = 14;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints45.insets = new Insets(0, 5, 0, 5);
        add(aliveKernelNotificationCheckbox, gridBagConstraints45);

        jLabel6.setText("TIME_BETWEEN_ALIVE_NOTIFICATIONS:");
        GridBagConstraints gridBagConstraints5a = new GridBagConstraints();
        gridBagConstraints5a.gridx = 1;
        gridBagConstraints5a.gridy = 15;
        gridBagConstraints5a.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints5a.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints5a);

        // Disabled from the start to match an unchecked alive checkbox; updateGuiState enables it
        // once the checkbox becomes selected.
        aliveKernelNotificationDelay.setEnabled(false);
        aliveKernelNotificationDelay.setText("1m");
        GridBagConstraints gridBagConstraints5b = new GridBagConstraints();
        gridBagConstraints5b.gridx = 2;
        gridBagConstraints5b.gridy = 15;
        gridBagConstraints5b.gridwidth = 2;
        gridBagConstraints5b.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints5b.insets = new Insets(0, 7, 0, 15);
        add(aliveKernelNotificationDelay, gridBagConstraints5b);

        jLabel7.setText("SEND_ALL_WARN_SINCE_ALIVE:");
        jLabel7.setToolTipText("");
        GridBagConstraints gridBagConstraints3c = new GridBagConstraints();
        gridBagConstraints3c.gridx = 1;
        gridBagConstraints3c.gridy = 16;
        gridBagConstraints3c.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints3c.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints3c);

        sendAllWarningsCheckbox.setToolTipText("");
        // Disabled for the same reason as the interval editor above; both are switched together by
        // updateGuiState.
        sendAllWarningsCheckbox.setEnabled(false);
        sendAllWarningsCheckbox.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints6b = new GridBagConstraints();
        gridBagConstraints6b.gridx = 2;
        gridBagConstraints6b.gridy = 16;
        gridBagConstraints6b.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6b.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints6b.insets = new Insets(0, 5, 0, 5);
        add(sendAllWarningsCheckbox, gridBagConstraints6b);
        
		// Six spaces give column 0 a fixed width, which indents every label and editor from the
		// left edge.
		fillerLeft.setText("      "); // NOI18N

		GridBagConstraints GridBagConstraints_fillerLeft = new GridBagConstraints();
		GridBagConstraints_fillerLeft.gridx = 0;
		GridBagConstraints_fillerLeft.gridy = 17;
		add(fillerLeft, GridBagConstraints_fillerLeft);

		GridBagConstraints GridBagConstraints_fillerRight = new GridBagConstraints();
		GridBagConstraints_fillerRight.gridx = 4;
		GridBagConstraints_fillerRight.gridy = 17;
		GridBagConstraints_fillerRight.fill = GridBagConstraints.BOTH;
		GridBagConstraints_fillerRight.weightx = 1.0;
		GridBagConstraints_fillerRight.weighty = 1.0;
		// With weights of 1.0 in both directions this cell absorbs all extra width and height, so
		// the other rows stay packed at the top left instead of spreading out.
		add(fillerRight, GridBagConstraints_fillerRight);

		// Reset button
		resetButton.setText("RESET_TO_DEFAULTS");
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		});
		GridBagConstraints GridBagConstraints_resetButton = new GridBagConstraints();
		GridBagConstraints_resetButton.gridx = 1;
		GridBagConstraints_resetButton.gridy = 20;
		GridBagConstraints_resetButton.gridwidth = 3;
		GridBagConstraints_resetButton.gridheight = 2;
		GridBagConstraints_resetButton.anchor = GridBagConstraints.PAGE_END;
		GridBagConstraints_resetButton.insets = new Insets(5, 0, 10, 0);
		// Placed at row 20, below everything else, and anchored at PAGE_END so it sits at the
		// bottom of its two-row cell.
		add(resetButton, GridBagConstraints_resetButton);

	}

	/**
	 * Listener für Ereignis beim Drücken des Reset-Buttons. Wählt Default-Werte für Ereignisanzeige aus.
	 * 
	 * @param evt Auslösendes Ereignis.
	 */
	private void resetButtonActionPerformed(ActionEvent evt) {
		// Only refreshes the widgets from the ".default" keys; the defaults become current
		// settings only when messageOK later succeeds.
		displayValues(".default");
	}

	/**
	 * Listener für Ereignis beim Klicken der Checkbox. Aktualisiert den Zustand der GUI-Komponenten.
	 * @param evt Auslösendes Ereignis.
	 */
	private void aliveKernelNotificationCheckboxActionPerformed(
			ActionEvent evt) {
		// Called after a click; the item listener has usually already done the same work, and
		// calling it twice has no further effect.
		updateGuiState();
	}

	/**
	 * Listener für Zustandsänderung der Checkbox. Aktualisiert den Zustand der GUI-Komponenten.
	 * @param evt Auslösendes Ereignis.
	 */
	private void aliveKernelNotificationCheckboxItemStateChanged(
			ItemEvent evt) {
		// Also reached when displayValues changes the checkbox from code, not only on user input.
		updateGuiState();
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.components.IHVPanel#messageOK(boolean)
	 */
	@Override
	public boolean messageOK(boolean showErrors) {
		Translator translator = Translator.instance();

		// An enabled alive notification needs a positive interval; with the checkbox cleared, any
		// interval, even zero, passes.
		if (aliveKernelNotificationCheckbox.isSelected()
				&& (aliveKernelNotificationDelay.getSeconds() <= 0)) {
			if (showErrors) {
				IHVOptionPane.showMessageDialog(this, translator
						.getTranslation("EMPTY_ALARM_DELAY"), translator
						.getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			// Returns before any property is written, so a failed check leaves all stored settings
			// untouched.
			return false;
		}

		// Check for valid file writing location
		if (labelFgColor == null) {
			// Captured only once, before any call can turn the label red, so it holds the normal
			// colour.
			labelFgColor = logPathLabel.getForeground();
		}
		// Restoring first clears a red colour left by an earlier failed call before the path is
		// checked again.
		logPathLabel.setForeground(labelFgColor);

		// Check that remote file can be opened, if activated check box remote
		// logging.
		String path = logEventsRemoteFile.getText().trim();
		// The write-access check runs only when logging is enabled and the path is not blank; an
		// empty path passes without asking the kernel.
		if (logEventsCheckBox.isSelected()
				&& (!path.isEmpty() && !kernelControl.checkFileWriteAccess(path))) {
			if (showErrors) {
				// With showErrors false the check still fails and returns false, just without
				// marking the label.
				logPathLabel.setForeground(Color.red);
			}
			// Like the interval check, this exits before anything is stored.
			return false;
		}

		UserPrefs prefs = UserPrefs.instance();
		Translator.instance();

		// Store values.
		int i = 0;
		try {
			// Items are always numeric strings from MAX_EVENTS; if the parse throws anyway, the
			// value stays 0 and 0 is stored.
			i = Integer.parseInt((String) maxNumComboBox.getSelectedItem());
		} catch (Exception e) {
		}
		prefs.setProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS, new Integer(i));

		// Index 0 is the descending entry, so selecting it stores true.
		prefs.setProperty(UserPrefs.PROPERTY_SORT_EVENTS_DESCENDING,
				(sortOrderComboBox.getSelectedIndex() == 0) ? true : false);

		// Only store if no problems on local/remote file write access have been
		// found
		prefs.setProperty(UserPrefs.PROPERTY_SHOWEVENTS, showCheckBox
				.isSelected());
		// Both branches store the trimmed path and only differ in the enabled flag, so the path is
		// kept even when logging is off.
		if (logEventsCheckBox.isSelected()) {
			prefs.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH, path);
			prefs.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED,
					true);
		} else {
			prefs.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED,
					false);
			prefs.setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH, path);
		}

		// Stores the combo index directly, matching how displayValues applies it with
		// setSelectedIndex.
		prefs.setProperty(UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS,
				new Integer(propagationEventsComboBox.getSelectedIndex()));

		// write settings into properties
		prefs.setProperty(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG,
				new Integer((String) daysInEventLogComboBox.getSelectedItem()));
		// Index 0 is "OFF" and is saved as 0, which displayValues maps back to "OFF"; other
		// entries are parsed from their text, so "30" stores 30.
		if (pageRefreshIntervalComboBox.getSelectedIndex() == 0) {
			prefs.setProperty(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL, 0);
		} else {
			prefs
					.setProperty(
							UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL,
							new Integer(
									(String) pageRefreshIntervalComboBox
											.getSelectedItem()));
		}

		// The interval is stored as the editor's text, as displayValues reads it back with
		// getStringProperty, not as the seconds value used for validation.
		prefs.setProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION,
				aliveKernelNotificationCheckbox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL,
				aliveKernelNotificationDelay.getText());
		prefs.setProperty(
				UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION,
				sendAllWarningsCheckbox.isSelected());
		prefs.setProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE,
				includeLocationCheckBox.isSelected());
		// Reaching this point means both checks passed and every setting above was written.
		return true;
	}

	/**
	 * Aktualisiert Zustand der GUI-Komponenten abhängig von der Aktivierung der Alive-Checkbox.
	 */
	private void updateGuiState() {
		// Both dependent controls always share the checkbox state: enabled when it is selected,
		// disabled otherwise.
		if (aliveKernelNotificationCheckbox.isSelected()) {
			aliveKernelNotificationDelay.setEnabled(true);
			sendAllWarningsCheckbox.setEnabled(true);
		} else {
			aliveKernelNotificationDelay.setEnabled(false);
			sendAllWarningsCheckbox.setEnabled(false);
		}
	}

}
