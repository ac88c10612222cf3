/*
 * Swing preferences panel for device discovery: trap handling, HiDiscovery and network-scan
 * polling, the discovery mode and a table of IP scan ranges, which can be limited to the ranges of
 * one map. The constructor loads the scan ranges from UserPrefs, moves ranges whose map no longer
 * exists to the new-devices map, splits them into displayed and undisplayed lists, and then calls
 * displayValues to fill the widgets and the cache fields from UserPrefs. messageOK checks the
 * polling intervals and writes only the values that differ from the caches. When the range table
 * was edited, it merges the displayed and undisplayed ranges back into one table and may ask which
 * ranges to scan before calling the network model. The caches are then updated, so a second call
 * writes nothing unless the widgets changed again.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.IpRange;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as its own table-editor listener: the table editor reports edits through dataModified,
 * which sets the flag that messageOK uses to decide whether the range table is saved.
 */
public class DialogPrefsScanning extends IHVPanel implements
        DialogTableEditorListener<ScanRange>
{
	/**
	 * Lower bound, in seconds, for both enabled polling intervals; messageOK rejects a shorter
	 * interval and names this number in the error text.
	 */
	private static final int	MIN_SCAN_INTERVAL									= 60;				// seconds

	/**
	 * Pixel widths handed to the table editor's setup, one entry per column of the scan-range
	 * table.
	 */
	private static final int[]	SCAN_RANGE_TABLE_COLUMN_WIDTHS						= { 110, 110, 100, 50, 120, 120 };

	private final TableModelScanRange	tableModelScanRange;
	private final LazyTableModel		lazyTM;
	/**
	 * Set by displayValues to the UserPrefs singleton; the rest of the class calls
	 * UserPrefs.instance() directly instead of this field.
	 */
	UserPrefs									userPrefs											= null;
	/**
	 * The fields ending in Cache hold the values last read from or written to UserPrefs; messageOK
	 * compares each widget against its cache and writes a preference only when they differ.
	 */
	private boolean										trapScanActiveCache;
	private boolean										trapReloadDeviceCache;
	private boolean										hidiscoveryScanActiveCache;
	private int												hidiscoveryScanIntervalCache;
	private boolean										pingScanActiveCache;
	private boolean										arpScanActiveCache;
	private int												pingScanIntervalCache;
	private boolean										newDeviceScanActiveCache;
	/**
	 * Index into the discovery-mode combo box: 0 standard, 1 monitoring, 2 rogue device detection,
	 * matching the order of the combo model built in initComponents.
	 */
	private int												discoveryModeCache;
	/**
	 * Set by dataModified when the range table is edited and cleared at the end of messageOK; it
	 * controls whether the range table is merged into UserPrefs and whether a scan action is
	 * offered.
	 */
	private boolean										scanListModified								= false;
	/**
	 * True when the panel is opened for one map's ranges; setVisible then hides every control
	 * except the range table, and getHelpTag selects a different help topic.
	 */
	private boolean										showOnlyScanRanges							= false;
	/**
	 * Database id of the map whose ranges are shown, or -1 to show every range; returned by
	 * getDefaultMapId.
	 */
	private long                          defaultMapDbId                  = -1;
	/**
	 * Label of the map's GUI container, or empty when the container cannot be found; openDialog
	 * puts it in the window title.
	 */
	private String                        mapName                         = "";
	/**
	 * Every stored scan range as read from UserPrefs; the ranges are changed in place by
	 * correctScanRangeListDefaultMaps.
	 */
	List	scanRangeList = null;
	/**
	 * Ranges that belong to other maps and are hidden from the table; messageOK appends them to
	 * the table data before saving, so a filtered edit does not drop them.
	 */
	List	undisplayedScanRangeList = null;


	public DialogPrefsScanning(boolean showOnlyScanRanges, long mapId, IhvDialogContext context)
	{
		// initComponents must run before anything below, because the table editor and all widgets
		// are created there.
		super(context);
		this.showOnlyScanRanges = showOnlyScanRanges;
    this.defaultMapDbId = mapId;

		initComponents();

		scanRangeList = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
    // Map ids are corrected before the list is split, so a range whose map was deleted is filtered
    // under the new-devices map id and not under its old one.
    correctScanRangeListDefaultMaps();
		List displayedList = scanRangeList;
		// With no map filter, the undisplayed list stays empty and the table shows the full list.
		undisplayedScanRangeList = Collections.synchronizedList(new ArrayList());
		if (mapId != -1L)
		{
			// The two helper calls split the list into complementary parts: each range lands in
			// exactly one of them, in the original order.
			displayedList = getFilteredScanRangeList(scanRangeList, mapId);
			undisplayedScanRangeList = getUndisplayedScanRangeList(scanRangeList, mapId);
		}
		tableModelScanRange = new TableModelScanRange(displayedList, this, Locale
				.getDefault());
		// The lazy model wraps the range model; messageClosing releases it when the panel closes.
		lazyTM = new LazyTableModel(tableModelScanRange, "DialogPrefsScanning");
		tableEditorScanRange.setup(displayedList, lazyTM,
				SCAN_RANGE_TABLE_COLUMN_WIDTHS, ScanRange.class,
				DialogPrefsScanRangeEntry.class, this, this, context);

    ProjectCache projectCache = ProjectCache.instance();
    // Container lookup also runs when mapId is -1; if getInfo throws NoSuchGuiContainerException,
    // the attributes stay null and the map name becomes empty.
    int containerId = projectCache.getRemoteProject().getGuiContainerId(mapId);
    GuiContainerAttributes guiContainerAttributes = null;
    try {
      guiContainerAttributes = projectCache.getInfo(containerId);
    } catch (NoSuchGuiContainerException e) {
    }
    this.mapName = guiContainerAttributes == null ? "" : guiContainerAttributes.label;


		// setVisible and sensitiveDialog run before displayValues, which ends by applying the
		// monitoring-mode rules to the checkbox enablement.
		setVisible();
		sensitiveDialog();
		displayValues();
	}

  /**
   * Points every range whose default map has no GUI container at the project's new-devices map,
   * and writes the table back only if at least one range was moved.
   */
  private void correctScanRangeListDefaultMaps()
  {
    ProjectCache projectCache = ProjectCache.instance();
    RemoteProject rp = projectCache.getRemoteProject();

    // This local list shadows the field of the same name; it holds a clone of each range taken
    // before any change and serves as the original data for mergeTable.
    List undisplayedScanRangeList = new ArrayList();
    int changedRanges = 0;
    for (Iterator it = scanRangeList.iterator(); it.hasNext();)
    {
      ScanRange scanRange = (ScanRange) it.next();
      // The clone is taken before setDefaultMapId below, so the merge receives the old state and
      // the changed range can be told apart from it.
      undisplayedScanRangeList.add(scanRange.clone());

      int containerId = rp.getGuiContainerId(scanRange.getDefaultMapId());
      GuiContainerAttributes guiContainerAttributes = null;
      try {
        guiContainerAttributes = projectCache.getInfo(containerId);
      } catch (NoSuchGuiContainerException e) {
      }
      if (guiContainerAttributes == null)
      {
        // map no longer exists, move the range to the new devices map
        scanRange.setDefaultMapId(projectCache.getRemoteProject().
                                  getGuiContainerDBId(projectCache.getNewDevicesMap()));
        changedRanges++;
      }
    }

    // With no moved range, UserPrefs is left untouched, so opening the dialog alone does not
    // rewrite the table.
    if (changedRanges > 0)
    {
      UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE,
                                      scanRangeList,
                                      undisplayedScanRangeList,
                                      ScanRange.class);
    }
  }


	/**
	 * Opens a dialog that shows only the scan ranges of the given map.
	 * 
	 * @param guiContainerDbId database id of the map whose scan ranges are shown
	 */
	public static void openDialog(Window parent, long guiContainerDbId, IhvDialogContext context)
	{
		// The true flag hides every control except the range table, and the given map id filters
		// the table to that map's ranges.
		DialogPrefsScanning panel = new DialogPrefsScanning(true, guiContainerDbId, context);

		OkCancelDialog dialog = new IhvOkCancelDialog(parent, panel, new IhvDialogContext(context, true), true);
    Translator translator = Translator.instance();
    translator.localizeComponent(dialog);
    // The map name is appended to the placeholder text before translation, so the translator
    // receives the whole title string, for example "${SCANRANGES}: Floor 2".
    dialog.setTitle(translator.getTranslation("${SCANRANGES}: " + panel.mapName));

    // The scroll pane is removed and the window size is fixed here, so the table editor's own
    // layout fills the 750 by 400 window.
    dialog.removeScrollPane();
		dialog.setSize(750, 400);
    dialog.centerToOwner();
		dialog.setVisible(true);
	}

	/**
	 * Returns the ranges whose default map id equals the given id; getUndisplayedScanRangeList
	 * returns the rest.
	 */
	private List getFilteredScanRangeList(List list, long guiContainerDbId)
	{
		List filteredList = Collections.synchronizedList(new ArrayList());
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			ScanRange scanRange = (ScanRange) it.next();
			if (scanRange.getDefaultMapId() == guiContainerDbId)
				filteredList.add(scanRange);
		}
		return filteredList;
	}

	private List getUndisplayedScanRangeList(List list, long guiContainerDbId)
	{
		List filteredList = Collections.synchronizedList(new ArrayList());
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			ScanRange scanRange = (ScanRange) it.next();
			if (scanRange.getDefaultMapId() != guiContainerDbId)
				filteredList.add(scanRange);
		}
		return filteredList;
	}

	/**
	 * The three mode tests compare the combo index with the positions in the model built by
	 * initComponents, so reordering that model changes their meaning.
	 */
	private boolean isRogueDeviceDetectionSet() {
	  return (discoveryModeComboBox.getSelectedIndex() == 2);
	}

	private boolean isMonitoringModeSet() {
	  return (discoveryModeComboBox.getSelectedIndex() == 1);
	}

	private boolean isStandardModeSet() {
	  return (discoveryModeComboBox.getSelectedIndex() == 0);
	}

	/**
	 * Builds the widgets on one GridBagLayout: section separators span four columns from column 0,
	 * labels sit right-aligned in column 1 and editors in column 2. The texts set here are
	 * translation keys; localization happens when the dialog is localized.
	 */
	private void initComponents()
	{
		buttonGroupColdstartTrap = new javax.swing.ButtonGroup();
		beanSeparator6 = new BeanSeparator();
		labelMonitoringMode = new JLabel();
		discoveryModeComboBox = new JComboBox();
		beanSeparator3 = new BeanSeparator();
		labelTrap = new javax.swing.JLabel();
		checkBoxTrap = new javax.swing.JCheckBox();
		labelReloadDevice = new javax.swing.JLabel();
		radioButtonReloadDevice = new javax.swing.JRadioButton();
		radioButtonReloadProperties = new javax.swing.JRadioButton();
		beanSeparator1 = new BeanSeparator();
		labelHiDiscovery = new javax.swing.JLabel();
		checkBoxHiDiscovery = new javax.swing.JCheckBox();
		labelPollingIntervalHiDiscovery = new javax.swing.JLabel();
		pollingIntervalHiDiscovery = new BeanTimeIntervalEditor();
		beanSeparator2 = new BeanSeparator();
		labelNetScan = new javax.swing.JLabel();
		checkBoxNetScan = new javax.swing.JCheckBox();
		labelPollingIntervalNetScan = new javax.swing.JLabel();
		pollingIntervalNetScan = new BeanTimeIntervalEditor();
		checkBoxARP = new javax.swing.JCheckBox();
		tableEditorScanRange = new IhvDialogTableEditor();
		beanSeparator4 = new BeanSeparator();
		labelManualScan = new javax.swing.JLabel();
		checkBoxManualScan = new javax.swing.JCheckBox();
		labelBlanks = new javax.swing.JLabel();

		setName("DialogPrefsScanning");
		// A 1 by 1 preferred size leaves the window size to the caller, as openDialog does with
		// setSize.
		setPreferredSize(new java.awt.Dimension(1, 1));
		setLayout(new java.awt.GridBagLayout());

		beanSeparator6.setText("DISCOVERY_MODE");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator6, gridBagConstraints1);

		labelMonitoringMode.setText("DISCOVERY_MODE:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelMonitoringMode, gridBagConstraints1);

		// The order of these three entries defines the indices 0, 1 and 2 used by the mode tests
		// and by discoveryModeCache.
		discoveryModeComboBox.setModel(new DefaultComboBoxModel(new String[] { "STANDARD", "MONITORING_MODE",  "ROGUE_DEVICE_DETECTION" }));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(discoveryModeComboBox, gridBagConstraints1);

		beanSeparator3.setText("TRAPS");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator3, gridBagConstraints1);

		labelTrap.setText("DISCOVER_DEVICES:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelTrap, gridBagConstraints1);

		checkBoxTrap.setText("WITH_TRAPS");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxTrap, gridBagConstraints1);

		labelReloadDevice.setText("COLDSTART_TRAP:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelReloadDevice, gridBagConstraints1);

		// Both radio buttons share one group, so exactly one of reload-device and
		// reload-properties is selected after displayValues; messageOK saves only the
		// reload-device state.
		buttonGroupColdstartTrap.add(radioButtonReloadDevice);
		radioButtonReloadDevice.setText("RELOAD_DEVICE");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 0, 5);
		add(radioButtonReloadDevice, gridBagConstraints1);

		buttonGroupColdstartTrap.add(radioButtonReloadProperties);
		radioButtonReloadProperties.setText("RELOAD_PROPERTIES");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 1, 5);
		add(radioButtonReloadProperties, gridBagConstraints1);

		beanSeparator1.setText("HIDISCOVERY");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints1);

		labelHiDiscovery.setText("DISCOVER_DEVICES:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelHiDiscovery, gridBagConstraints1);

		checkBoxHiDiscovery.setText("WITH_HIDISCOVERY");
		checkBoxHiDiscovery
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						checkBoxHiDiscoveryActionPerformed(evt);
					}
				});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxHiDiscovery, gridBagConstraints1);

		labelPollingIntervalHiDiscovery.setText("POLLING_INTERVAL:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelPollingIntervalHiDiscovery, gridBagConstraints1);

		pollingIntervalHiDiscovery.setText("1d");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(pollingIntervalHiDiscovery, gridBagConstraints1);

		beanSeparator2.setText("NETSCAN");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints1);

		labelNetScan.setText("DISCOVER_DEVICES:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelNetScan, gridBagConstraints1);

		checkBoxNetScan.setText("WITH_NETSCAN");
		checkBoxNetScan
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						checkBoxNetScanActionPerformed(evt);
					}
				});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxNetScan, gridBagConstraints1);

		labelPollingIntervalNetScan.setText("POLLING_INTERVAL:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 14;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelPollingIntervalNetScan, gridBagConstraints1);

		pollingIntervalNetScan.setText("1d");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 14;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(pollingIntervalNetScan, gridBagConstraints1);

		checkBoxARP.setSelected(true);
		checkBoxARP.setText("EVAL_ARP");
		checkBoxARP.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxARPActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 15;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxARP, gridBagConstraints1);

		// Clearing the minimum and preferred sizes lets the table take its size from its content,
		// and the weights of 1.0 give it all extra space in the panel.
		tableEditorScanRange.setMinimumSize(null);
		tableEditorScanRange.setName("TableEditorScanRange");
		tableEditorScanRange.setPreferredSize(null);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 16;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		add(tableEditorScanRange, gridBagConstraints1);

		beanSeparator4.setText("CREATE_DEVICES");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 17;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator4, gridBagConstraints1);

		labelManualScan.setText("SCAN_DEVICE:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 18;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelManualScan, gridBagConstraints1);

		checkBoxManualScan.setText("AFTER_CREATING_MANUALLY");
		checkBoxManualScan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkBoxManualScan.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 18;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(checkBoxManualScan, gridBagConstraints1);

		// The blank label keeps column 0 at a fixed width, so the labels in column 1 are indented
		// under the full-width separators.
		labelBlanks.setText("    ");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 13;
		add(labelBlanks, gridBagConstraints1);
	}

	/**
	 * In rogue-device-detection mode, at least one active scan procedure must stay enabled: if
	 * unticking net scan leaves neither it nor HiDiscovery ticked, an error is shown and the box
	 * is ticked again.
	 */
	private void checkBoxNetScanActionPerformed(ActionEvent evt)
	{	
		if (!checkBoxNetScan.isSelected() && !isAnActiveScanningProcedureEnabled() 
		    && isRogueDeviceDetectionSet()) {
			IHVOptionPane.showMessageDialog(
			  this, 
			  Translator.instance().getTranslation("ROGUE_DEVICE_DETECTION_NO_SCAN_PROCEDURE_ERROR"),
		      Translator.instance().getTranslation("ERROR"),
		      JOptionPane.ERROR_MESSAGE);
			checkBoxNetScan.setSelected (true);
		   
		}
		
			// sensitiveDialog then refreshes the net-scan interval editor, whether or not the box
			// was reset.
			sensitiveDialog();
	
	}
	
	/**
	 * Same rule as the net-scan handler: HiDiscovery cannot be the last active scan procedure to
	 * be switched off while rogue device detection is selected.
	 */
	private void checkBoxHiDiscoveryActionPerformed(ActionEvent evt)
	{
		if (!checkBoxHiDiscovery.isSelected() && !isAnActiveScanningProcedureEnabled()
			 && isRogueDeviceDetectionSet()) 
		{
			IHVOptionPane.showMessageDialog(
		      this, 
		      Translator.instance().getTranslation("ROGUE_DEVICE_DETECTION_NO_SCAN_PROCEDURE_ERROR"),
		      Translator.instance().getTranslation("ERROR"),
		      JOptionPane.ERROR_MESSAGE);
			checkBoxHiDiscovery.setSelected (true);
		} 
		
		sensitiveDialog();
	}

	private void checkBoxARPActionPerformed(ActionEvent evt)
	{
		sensitiveDialog();
	}


	/**
	 * Passes false for initializing, so a mode change by the user also ticks a default discovery
	 * option; see setDiscoverDeviceOptionForMonitorMode.
	 */
	private void discoveryModeComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		setDiscoverDeviceOptionForMonitorMode(isMonitoringModeSet(), false);
	}


	/**
	 * Each control except the scan-range table and the blank spacer label is shown only when the
	 * panel is not in ranges-only mode.
	 */
	private void setVisible()
	{
		beanSeparator1.setVisible(!showOnlyScanRanges);
		beanSeparator2.setVisible(!showOnlyScanRanges);
		beanSeparator3.setVisible(!showOnlyScanRanges);
		beanSeparator4.setVisible(!showOnlyScanRanges);
		beanSeparator6.setVisible(!showOnlyScanRanges);
		discoveryModeComboBox.setVisible(!showOnlyScanRanges);
		labelMonitoringMode.setVisible(!showOnlyScanRanges);
		labelTrap.setVisible(!showOnlyScanRanges);
		labelReloadDevice.setVisible(!showOnlyScanRanges);
		labelHiDiscovery.setVisible(!showOnlyScanRanges);
		labelPollingIntervalHiDiscovery.setVisible(!showOnlyScanRanges);
		labelNetScan.setVisible(!showOnlyScanRanges);
		labelPollingIntervalNetScan.setVisible(!showOnlyScanRanges);
		labelManualScan.setVisible(!showOnlyScanRanges);
		checkBoxTrap.setVisible(!showOnlyScanRanges);
		radioButtonReloadDevice.setVisible(!showOnlyScanRanges);
		radioButtonReloadProperties.setVisible(!showOnlyScanRanges);
		checkBoxHiDiscovery.setVisible(!showOnlyScanRanges);
		pollingIntervalHiDiscovery.setVisible(!showOnlyScanRanges);
		checkBoxNetScan.setVisible(!showOnlyScanRanges);
		pollingIntervalNetScan.setVisible(!showOnlyScanRanges);
		checkBoxManualScan.setVisible(!showOnlyScanRanges);
		checkBoxARP.setVisible(!showOnlyScanRanges);
	}

	/**
	 * The interval label and editor of each scan type are enabled only while that scan type's
	 * checkbox is ticked.
	 */
	private void sensitiveDialog()
	{
		labelPollingIntervalHiDiscovery.setEnabled(checkBoxHiDiscovery.isSelected());
		pollingIntervalHiDiscovery.setEnabled(checkBoxHiDiscovery.isSelected());
		labelPollingIntervalNetScan.setEnabled(checkBoxNetScan.isSelected());
		pollingIntervalNetScan.setEnabled(checkBoxNetScan.isSelected());
	}

	/**
	 * Validates and saves the panel; returns false when an enabled polling interval is shorter
	 * than MIN_SCAN_INTERVAL, with the offending label painted red. The error message box appears
	 * only when checkOnly is true. The preference writes below run for both values of checkOnly,
	 * while the scan action runs only when checkOnly is false.
	 */
	public boolean messageOK(boolean checkOnly)
	{
		boolean ok = true;

		resetErrorFields();

		boolean trapScanActive = checkBoxTrap.isSelected();
		boolean trapReloadDevice = radioButtonReloadDevice.isSelected();

		// hidiscovery
		boolean hidiscoveryScanActive = checkBoxHiDiscovery.isSelected();
		// getSeconds turns the editor text into seconds; for example, the default "1d" gives
		// 86400, which passes the 60 s check.
		int hidiscoveryScanInterval = pollingIntervalHiDiscovery.getSeconds();

		// pscan
		boolean pingScanActive = checkBoxNetScan.isSelected();
		int pingScanInterval = pollingIntervalNetScan.getSeconds();

		// new scan
		boolean newDeviceScanActive = checkBoxManualScan.isSelected();
		
		boolean arpScanActive = checkBoxARP.isSelected();
		
		// check if intervals are long enough
		if (hidiscoveryScanActive && hidiscoveryScanInterval < MIN_SCAN_INTERVAL)
		{
			labelPollingIntervalHiDiscovery.setForeground(Color.RED);
			if (checkOnly)
			{
				IHVOptionPane.showMessageDialog(this,
						Translator.instance().getTranslation("SCAN_INTERVAL_TOO_SHORT") + " " + MIN_SCAN_INTERVAL + "s",
						Translator.instance().getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		if (pingScanActive && pingScanInterval < MIN_SCAN_INTERVAL)
		{
			labelPollingIntervalNetScan.setForeground(Color.RED);
			if (checkOnly)
			{
				IHVOptionPane.showMessageDialog(this,
						Translator.instance().getTranslation("SCAN_INTERVAL_TOO_SHORT") + " " + MIN_SCAN_INTERVAL + "s",
						Translator.instance().getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		if (trapScanActive != trapScanActiveCache)
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE, trapScanActive);
		if (trapReloadDevice != trapReloadDeviceCache)
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP, trapReloadDevice);

		// The active flag is written as false first and as true again only after the interval is
		// stored, so any change to either value is saved as an off-then-on sequence with the new
		// interval already in place.
		if (hidiscoveryScanActive != hidiscoveryScanActiveCache
				|| hidiscoveryScanInterval != hidiscoveryScanIntervalCache)
		{
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE, false);
			if (hidiscoveryScanInterval != hidiscoveryScanIntervalCache)
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL, hidiscoveryScanInterval);

			if (hidiscoveryScanActive)
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE, true);
		}

		List allScanRangeList = tableEditorScanRange.getCurrentData();
		List currentOriginalData = tableEditorScanRange.getOriginalData();
		// Snapshot of the displayed original ranges, taken before the undisplayed ranges are
		// appended, so findModifiedScanRanges compares only the ranges the user could see.
		ArrayList copyCurrentOriginalData = new ArrayList(currentOriginalData);
		// adding all scan ranges that were not displayed
		allScanRangeList.addAll(undisplayedScanRangeList);
		currentOriginalData.addAll(undisplayedScanRangeList);
		// Net scanning uses the same off-then-on write order as HiDiscovery, and the range table
		// is part of that sequence, so the active flag is set again only after the ranges are
		// merged.
		if (pingScanActive != pingScanActiveCache
			|| arpScanActive != arpScanActiveCache
			|| pingScanInterval != pingScanIntervalCache || scanListModified)
		{
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, false);
			if (pingScanInterval != pingScanIntervalCache)
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL, pingScanInterval);
			if (arpScanActive != arpScanActiveCache)
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE, arpScanActive);

			if (scanListModified) // only if scanRangeList modified
			{
				UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, allScanRangeList, currentOriginalData, ScanRange.class);
				// After a successful merge, the editor's current data becomes its new original
				// data, so a later save does not merge the same edits again.
				tableEditorScanRange.makeChangesOriginalData();
			}

			if (pingScanActive)
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, true);
		}

		if (newDeviceScanActive != newDeviceScanActiveCache)
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE, newDeviceScanActive);
		
		// Both mode preferences are written whenever the index changed, each as a boolean for its
		// own mode; for example, changing from rogue (2) to standard (0) writes false to both.
		if (discoveryModeComboBox.getSelectedIndex() != discoveryModeCache) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED, isRogueDeviceDetectionSet());
		}			
		if (discoveryModeComboBox.getSelectedIndex() != discoveryModeCache) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MONITORING_MODE_ON, isMonitoringModeSet());
		}
		
		// ask which ranges to scan, if needed
		List ipRanges = new ArrayList();
		// The undisplayed ranges sit at the end of allScanRangeList, so the sublist up to size
		// minus their count is exactly the displayed part; with 5 entries of which 2 are hidden,
		// it covers indices 0 to 2.
		if (scanListModified) {
			ipRanges.addAll(findModifiedScanRanges(copyCurrentOriginalData,
					allScanRangeList.subList(0, allScanRangeList.size() - undisplayedScanRangeList.size())));
		}
		if (!checkOnly)  {
			if (scanListModified) {
				// scan changes only or reset
				ScanAction scanAction = confirmScanAction(!ipRanges.isEmpty(), pingScanActive, hasActiveScanRanges(allScanRangeList));
				switch (scanAction) {
					// ScanAll reconfigures the scan and starts one explicitly when periodic net
					// scanning is off; ScanNew scans only the new or re-enabled ranges;
					// ScanNothing only reconfigures.
					case ScanAll:
						getDialogContext().getModel().configureNetworkScan();
						if (!pingScanActive) {
						 	getDialogContext().getModel().startNetworkScan(); 
						}
						break;
					case ScanNew: 
						getDialogContext().getModel().startNetworkRangeScan((IpRange[])ipRanges.toArray(new IpRange[ipRanges.size()]));
						break;
					case ScanNothing:
						getDialogContext().getModel().configureNetworkScan();
						break;
					default:
						break;
				}
			
			} else { // reset
				// Without a range edit, the network scan is reconfigured only when the net-scan
				// flag, the ARP flag or the interval changed.
				if (pingScanActiveCache != pingScanActive || arpScanActiveCache != arpScanActive || pingScanIntervalCache != pingScanInterval) {
					getDialogContext().getModel().configureNetworkScan();
				}
			}
		}
		
		// remember the values now stored in the user preferences
		trapScanActiveCache = trapScanActive;
		trapReloadDeviceCache = trapReloadDevice;

		hidiscoveryScanActiveCache = hidiscoveryScanActive;
		hidiscoveryScanIntervalCache = hidiscoveryScanInterval;

		pingScanActiveCache = pingScanActive;
		arpScanActiveCache = arpScanActive;
		pingScanIntervalCache = pingScanInterval;

		newDeviceScanActiveCache = newDeviceScanActive;

		scanListModified = false;
		
		discoveryModeCache = discoveryModeComboBox.getSelectedIndex();

		return ok;
	}

	/**
	 * Picks the scan to run after a range edit. No active range gives ScanNothing, and unchanged
	 * ranges with periodic scanning on give ScanAll, both without a dialog; otherwise the user
	 * chooses in a dialog.
	 */
	private ScanAction confirmScanAction(boolean modifiedRanges, boolean scanningEnabled, boolean activeRanges) {
		if (!activeRanges) {
			return ScanAction.ScanNothing;
		}
		if (!modifiedRanges && scanningEnabled) {
			return ScanAction.ScanAll;
		}
		JPanel panel = new JPanel(new GridLayout(0, 1));
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton radioScanChanges = new JRadioButton(Translator.instance().getTranslation("SCAN_ACTION_SCAN_CHANGES_FIRST"));
		JRadioButton radioScanAll = new JRadioButton(Translator.instance().getTranslation("SCAN_ACTION_SCAN_ALL_RANGES"));
		JRadioButton radioScanNothing = new JRadioButton(Translator.instance().getTranslation("SCAN_ACTION_SCAN_NOTHING"));
		// scan all is standard
		radioScanAll.setSelected(true);
		if (modifiedRanges) {
			buttonGroup.add(radioScanChanges);
			radioScanChanges.setSelected(true);
		}
		buttonGroup.add(radioScanAll);
		// The scan-nothing choice is offered only when periodic scanning is off; when it is on,
		// the user must choose a scan.
		if (!scanningEnabled) {
			buttonGroup.add(radioScanNothing);
		}
		panel.add(new JLabel(Translator.instance().getTranslation("SCAN_RANGE_MODIFIED_ACTION")));
		if (modifiedRanges) {
			panel.add(radioScanChanges);
		} 
		panel.add(radioScanAll);
		if (!scanningEnabled) {
			panel.add(radioScanNothing);
		}
		int n = IHVOptionPane.showConfirmDialog(this, 
															 panel,  
															 Translator.instance().getTranslation("ATTENTION"), 
															 JOptionPane.OK_CANCEL_OPTION, 
															 JOptionPane.QUESTION_MESSAGE);
		// Any result other than CANCEL_OPTION uses the selected button; when scan-nothing is
		// selected or the dialog is cancelled, the method falls through to ScanNothing.
		if (n!= JOptionPane.CANCEL_OPTION) {
			if (radioScanAll.isSelected()) {
				return ScanAction.ScanAll;
			} else if (radioScanChanges.isSelected()) {
				return ScanAction.ScanNew;
			} 
		}
		return ScanAction.ScanNothing;
	}

	/**
	 * True as soon as one range in the list is active; an empty list gives false.
	 */
	private boolean hasActiveScanRanges(List scanRangeList) {
		for (Iterator i = scanRangeList.iterator(); i.hasNext();) {
			ScanRange range = (ScanRange)i.next();
			if (range.isActive()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds IpRange values for each active new range that has no active, range-equal counterpart
	 * in the old list. Example: old list {A active, B inactive}, new list {A active, B active, C
	 * inactive} gives only B: A is unchanged, B was re-enabled and C is skipped as inactive.
	 */
	private List<IpRange> findModifiedScanRanges(List oldList, List newList) {
		List list = new ArrayList();
		nextRange: for (Iterator i = newList.iterator(); i.hasNext();) {
			ScanRange newRange = (ScanRange)i.next();
			if (!newRange.isActive()) {
				continue;
			}
			for (Iterator j = oldList.iterator(); j.hasNext();) {
				ScanRange oldRange = (ScanRange)j.next();
				if (newRange.rangeEquals(oldRange) && oldRange.isActive()) {
					continue nextRange;
				}
			}
			IpRange ipRange = new IpRange(newRange.getFirstIpAddr(), newRange.getLastIpAddr(), newRange.getNetMask());
			list.add(ipRange);
		}
		return list;
	}

	/**
	 * Releases the lazy table model.
	 */
	public void messageClosing()
	{
		// Releases the lazy model created by the constructor; the panel should not be used after
		// this call.
		lazyTM.release(ReleaseContext.NORMAL);
	}

	/**
	 * set the fields on the dialog
	 */
	public final void displayValues()
	{
		// Reads every scan preference into its cache and the widgets, so messageOK later finds no
		// difference until the user changes something.
		resetErrorFields();
		userPrefs = UserPrefs.instance();

		trapScanActiveCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE);
		trapReloadDeviceCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP);

		hidiscoveryScanActiveCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE);
		hidiscoveryScanIntervalCache = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL);

		pingScanActiveCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE);
		arpScanActiveCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);
		pingScanIntervalCache = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL);

		newDeviceScanActiveCache = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE);

		// The rogue flag gives index 2, and the monitoring flag, when set, overrides it with 1; a
		// missing monitoring property counts as false.
		discoveryModeCache = 0;
		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
			discoveryModeCache = 2;
		}
		boolean monitoringMode = false;
		Object obj = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_MONITORING_MODE_ON);
		if (obj != null) {
			monitoringMode = ((Boolean)obj).booleanValue();
		}
		
		if (monitoringMode) {
			discoveryModeCache = 1;
		}

		checkBoxTrap.setSelected(trapScanActiveCache);
		radioButtonReloadDevice.setSelected(trapReloadDeviceCache);
		radioButtonReloadProperties.setSelected(!trapReloadDeviceCache);

		checkBoxHiDiscovery.setSelected(hidiscoveryScanActiveCache);
		pollingIntervalHiDiscovery.setSeconds(hidiscoveryScanIntervalCache);

		checkBoxNetScan.setSelected(pingScanActiveCache);
		checkBoxARP.setSelected(arpScanActiveCache);

		pollingIntervalNetScan.setSeconds(pingScanIntervalCache);

		checkBoxManualScan.setSelected(newDeviceScanActiveCache);
		
		discoveryModeComboBox.setSelectedIndex(discoveryModeCache);
		// The listener is added after setSelectedIndex, so putting the stored mode into the combo
		// box does not run the user-change handler.
		discoveryModeComboBox.addActionListener(evt -> discoveryModeComboBoxActionPerformed(evt));
	
		sensitiveDialog();
		
		// With initializing true, only the enablement and clearing for monitoring mode are
		// applied, and no default option is ticked.
		setDiscoverDeviceOptionForMonitorMode(monitoringMode, true);
	}

	// interface DialogTableEditorListener
	public void dataModified()
	{
		scanListModified = true;
	}

	/**
	 * The remaining listener callbacks are empty, so the panel reacts to table edits only through
	 * dataModified.
	 */
	public void editorOpened(DialogTableEntryEditor<ScanRange> entryEditor)
	{
	}

	public void tableRowAdded(ScanRange bean)
	{
	}

	public void tableRowModified(ScanRange bean)
	{
	}

	public void tableRowRemoved(ScanRange bean)
	{
	}
	
	public long getDefaultMapId() {
		return defaultMapDbId;
	}
	
	/**
	 * In ranges-only mode, "2" is appended to the inherited help tag, so that view opens its own
	 * help topic.
	 */
	public String getHelpTag() {
	    String helpTag = super.getHelpTag();
	    if (showOnlyScanRanges) {
	      helpTag = helpTag + "2";
	    }
	    return helpTag;
	}

	/**
	 * Restores the two interval labels that messageOK may have painted red.
	 */
	public void resetErrorFields()
	{
		labelPollingIntervalHiDiscovery.setForeground(Color.BLACK);
		labelPollingIntervalNetScan.setForeground(Color.BLACK);
	}

	/**
	 * True when HiDiscovery or net scan is ticked; traps do not count as an active scan procedure.
	 */
	private boolean isAnActiveScanningProcedureEnabled() {
		return checkBoxHiDiscovery.isSelected() || checkBoxNetScan.isSelected();
	}

	/**
	 * Monitoring mode clears and disables the trap, HiDiscovery and net-scan boxes; the other
	 * modes enable them. On a user change it also ticks one default: net scan in rogue mode, traps
	 * in standard mode, and in monitoring mode the trap box is set false again. Example: choosing
	 * rogue enables the three boxes and ticks net scan.
	 */
	private void setDiscoverDeviceOptionForMonitorMode(boolean monitorMode, boolean initializing) {
		if (monitorMode) {
			checkBoxTrap.setSelected(false);
			checkBoxHiDiscovery.setSelected(false);
			checkBoxNetScan.setSelected(false);
		} 
		checkBoxTrap.setEnabled(!monitorMode);
		checkBoxHiDiscovery.setEnabled(!monitorMode);
		checkBoxNetScan.setEnabled(!monitorMode);
		if (!initializing) {
			if (isRogueDeviceDetectionSet()) {
				checkBoxNetScan.setSelected(!monitorMode);
			} else {
				checkBoxTrap.setSelected(!monitorMode);
			}
		}
	}

	private JLabel labelMonitoringMode;

	private JComboBox discoveryModeComboBox;

	private JCheckBox checkBoxARP;

	private JLabel labelBlanks;

	private BeanSeparator beanSeparator6;

	private BeanSeparator beanSeparator1;

	private BeanSeparator beanSeparator2;

	private BeanSeparator beanSeparator3;

	private BeanSeparator beanSeparator4;

	private ButtonGroup buttonGroupColdstartTrap;

	private JCheckBox checkBoxHiDiscovery;

	private JCheckBox checkBoxManualScan;

	private JCheckBox checkBoxNetScan;

	private JCheckBox checkBoxTrap;

	private JLabel labelHiDiscovery;

	private JLabel labelManualScan;

	private JLabel labelNetScan;

	private JLabel labelPollingIntervalHiDiscovery;

	private JLabel labelPollingIntervalNetScan;

	private JLabel labelReloadDevice;

	private JLabel labelTrap;

	private BeanTimeIntervalEditor pollingIntervalHiDiscovery;

	private BeanTimeIntervalEditor pollingIntervalNetScan;

	private JRadioButton radioButtonReloadDevice;

	private JRadioButton radioButtonReloadProperties;

	private IhvDialogTableEditor tableEditorScanRange;

	/**
	 * Result of confirmScanAction, used by messageOK: ScanNew scans only the changed ranges,
	 * ScanAll scans every range, and ScanNothing only reconfigures.
	 */
	private enum ScanAction {
		ScanNew,
		ScanAll,
		ScanNothing
	}
}
