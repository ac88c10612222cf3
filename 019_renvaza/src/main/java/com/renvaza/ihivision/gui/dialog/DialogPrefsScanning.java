/*
 * Swing panel for editing discovery and scan preferences: discovery mode, trap handling,
 * HiDiscovery and net-scan polling, manual-scan behaviour and a table of IP scan ranges, or only
 * that table when built in ranges-only mode as openDialog does for one map. The constructor loads
 * the scan ranges from UserPrefs, reassigns ranges whose map has no container info, and splits
 * them into rows for the chosen map and the rest. It then sets up the table and calls
 * displayValues, which fills the controls and records the loaded values in cache fields. messageOK
 * validates the intervals, writes values that differ from those caches, and merges the edited
 * table back together with the hidden ranges. When messageOK is called with showError false, it
 * also asks the model to reconfigure or start network scans, while checkbox and combo listeners
 * keep dependent controls enabled or selected consistently.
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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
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
 * Implements the table editor listener so that dataModified can flag scan-range edits; the row
 * callbacks further down are empty, so that flag is the only table event that affects saving.
 */
public class DialogPrefsScanning
extends IHVPanel
implements DialogTableEditorListener<ScanRange> {

	/**
	 * Lower bound in seconds that messageOK enforces on both polling intervals while their scan is
	 * active; for example an interval of 30 is rejected and 60 is accepted.
	 */
	private static final int MIN_SCAN_INTERVAL = 60; // seconds
	
	/**
	 * Result of confirmScanAction, acted on in messageOK's switch: start scans only for the new
	 * ranges, reconfigure and scan all ranges, or reconfigure without starting a scan.
	 */
	private static enum ScanAction {
		ScanNew,
		ScanAll,
		ScanNothing
	}

	/**
	 * Set to the UserPrefs singleton by displayValues; the reads there still go through
	 * UserPrefs.instance() directly.
	 */
	UserPrefs userPrefs=null;

	// scan range table stuff
	private static final int[] SCAN_RANGE_TABLE_COLUMN_WIDTHS = new int[] {110,110,100,50,120,120};

	/**
	 * Adapter over the displayed rows only; it is wrapped by lazyTM, which is what the table
	 * editor is given.
	 */
	private final TableModelScanRange tableModelScanRange;
	/**
	 * Kept in a field so messageClosing can release it when the dialog goes away.
	 */
	private final LazyTableModel lazyTM;

	// scan buffer
	private boolean trapScanActiveCache;
	/**
	 * This and the other *Cache fields hold the values displayValues loaded from UserPrefs;
	 * messageOK compares the controls against them so it writes only changed preferences, then
	 * stores the new values so a later messageOK reacts only to further edits.
	 */
	private boolean trapReloadDeviceCache;

	private boolean hidiscoveryScanActiveCache;
	private int hidiscoveryScanIntervalCache;

	private boolean pingScanActiveCache;
	private boolean arpScanActiveCache;
	private int pingScanIntervalCache;

	private boolean newDeviceScanActiveCache;
	/**
	 * Index of the discovery combo at load or last save: 0 standard, 1 monitoring mode, 2 rogue
	 * device detection, matching the order of the combo's items.
	 */
	private int discoveryModeCache;

	/**
	 * Set by dataModified when the table editor reports an edit and cleared at the end of
	 * messageOK; it decides whether the range table is merged into the prefs and whether the
	 * scan-action prompt can appear.
	 */
	private boolean scanListModified = false;

	private boolean showOnlyScanRanges = false; // opens the dialog only for ScanRanges
	/**
	 * -1 means no map filter: every range is shown and the hidden list stays empty.
	 */
	private long defaultMapDbId = -1;
	/**
	 * Label of the map's GUI container, used in the dialog title; it stays empty when the
	 * container lookup fails.
	 */
	private String mapName = "";

	/**
	 * Every scan range stored in UserPrefs, after the default-map correction.
	 */
	List scanRangeList = null;
	/**
	 * Ranges whose default map differs from defaultMapDbId; they are never shown, but messageOK
	 * appends them to both the current and the original table data so the merge sees the whole
	 * stored list and not only the shown rows.
	 */
	List undisplayedScanRangeList = null;

	/** Creates new form DialogPrefsScanning */
	public DialogPrefsScanning(final boolean showOnlyScanRanges, final long defaultMapDbId, IhvDialogContext context) {

		// Order matters here: initComponents must create the widgets before setup, setVisible and
		// displayValues touch them, and the range list is corrected before it is filtered, so a
		// range moved to the new-devices map is filtered by its new map id.
		super(context);

		this.showOnlyScanRanges = showOnlyScanRanges;
		this.defaultMapDbId = defaultMapDbId;
		// setup components
		this.initComponents();
		this.scanRangeList = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE,ScanRange.class);
		this.correctScanRangeListDefaultMaps();
		List filteredScanrangeList = this.scanRangeList;
		undisplayedScanRangeList = Collections.synchronizedList(new ArrayList());
		// With a map id the list is split in two; e.g. ranges with map ids 5, 5 and 7 and
		// defaultMapDbId 5 give two shown rows and one hidden row.
		if (defaultMapDbId != -1) {
		  filteredScanrangeList = getFilteredScanRangeList(scanRangeList,defaultMapDbId);
		  undisplayedScanRangeList = getUndisplayedScanRangeList(scanRangeList,defaultMapDbId);
		}

		// The table model and the editor both get the filtered list, so edits in the dialog reach
		// only the shown rows.
		this.tableModelScanRange = new TableModelScanRange(filteredScanrangeList, this, Locale.getDefault());

		this.tableEditorScanRange.setup(
			filteredScanrangeList,
			this.lazyTM = new LazyTableModel(tableModelScanRange,"DialogPrefsScanning"),
			SCAN_RANGE_TABLE_COLUMN_WIDTHS,
			ScanRange.class,
			DialogPrefsScanRangeEntry.class,
			this,
			this,
			context
		);

		  ProjectCache pc = ProjectCache.instance();
		  RemoteProject p = pc.getRemoteProject();
		  // Resolves the map's container only to get its label; a missing container leaves gca
		  // null and mapName empty.
		  int guiId = p.getGuiContainerId(defaultMapDbId);
		  GuiContainerAttributes gca = null;
		  try {
			gca = pc.getInfo(guiId);
		  }
		  catch (NoSuchGuiContainerException e) {
		  }
		  this.mapName = (gca == null) ? "" : gca.label;

		// Hides everything but the table in ranges-only mode and syncs the interval editors'
		// enabled state before the stored values are loaded.
		this.setVisible();
		this.sensitiveDialog();

		this.displayValues();

	} // end of DialogPrefsScanning

	/**
	 * Clones each range before touching it so mergeTable receives the unchanged originals
	 * alongside the edited list. A range whose default map has no container info, because getInfo
	 * throws NoSuchGuiContainerException or yields null, is given the database id of the
	 * new-devices map. The prefs table is written only when at least one range was reassigned.
	 */
	private void correctScanRangeListDefaultMaps() {
	  ProjectCache pc = ProjectCache.instance();
	  RemoteProject p = pc.getRemoteProject();
	  List originalList=new ArrayList();
	  int numCorrections=0;
	  for (Object item : this.scanRangeList) {
		ScanRange scanRange = (ScanRange)item;
		originalList.add(scanRange.clone());
		int guiId = p.getGuiContainerId(scanRange.getDefaultMapId());
		GuiContainerAttributes gca = null;
		try {
		  gca = pc.getInfo(guiId);
		}
		catch (NoSuchGuiContainerException e) {
		}
		// default map no longer exists: move the range to the new devices map
		if (gca == null){
		  scanRange.setDefaultMapId(pc.getRemoteProject().
								  getGuiContainerDBId(pc.getNewDevicesMap()));
		  numCorrections++;
		}
	  }
	  if (numCorrections>0)
		UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE,this.scanRangeList,originalList,ScanRange.class);
	}

	/**
	 * @param defaultMapDbId id of the map whose scan ranges are shown
	 * @param context dialog context
	 */
	public static void openDialog(
    final Window parent, final long defaultMapDbId, IhvDialogContext context
  ) {

	    // Always builds the panel in ranges-only mode, so only the table is visible and the help
	    // tag gets the suffix 2.
	    final DialogPrefsScanning innerDialog;
	    innerDialog = new DialogPrefsScanning(true,defaultMapDbId,context);

	    final OkCancelDialog dialog;

		// The panel is wrapped in an OK/Cancel dialog with a derived context; the title is the
		// translated ranges text followed by ': ' and the map name the constructor resolved.
		dialog = new IhvOkCancelDialog(parent, innerDialog,
									   new IhvDialogContext(context, true), true);

	    Translator.instance().localizeComponent(dialog);
	    dialog.setTitle(Translator.instance().getTranslation("${SCANRANGES}: "+innerDialog.mapName));
	    dialog.removeScrollPane();
	    dialog.setSize(750,400);
	    dialog.centerToOwner();
	    dialog.setVisible(true);
	}

	/**
	 * Returns a new synchronized list holding the same ScanRange objects whose default map equals
	 * the id, so edits to those rows change the objects held in scanRangeList as well.
	 */
	private List getFilteredScanRangeList(List list,long defaultMapDbId) {
	  List ret = Collections.synchronizedList(new ArrayList());
	  for (Object item : list) {
		ScanRange scanRange = (ScanRange)item;
		if (scanRange.getDefaultMapId() == defaultMapDbId)
		  ret.add(scanRange);
	  }
	  return ret;
	}

	/**
	 * Complement of getFilteredScanRangeList: every range with any other map id, so the two
	 * results together hold each range exactly once.
	 */
	private List getUndisplayedScanRangeList(List list,long defaultMapDbId) {
	  List ret = Collections.synchronizedList(new ArrayList());
	  for (Object item : list) {
		ScanRange scanRange = (ScanRange)item;
		if (scanRange.getDefaultMapId() != defaultMapDbId)
		  ret.add(scanRange);
	  }
	  return ret;
	}

	/**
	 * Index 2 is ROGUE_DEVICE_DETECTION in the model built by initComponents; these three checks
	 * depend on that item order.
	 */
	private boolean isRogueDeviceDetectionSet() {
	  return discoveryModeComboBox.getSelectedIndex() == 2;
	}

	private boolean isMonitoringModeSet() {
	  return discoveryModeComboBox.getSelectedIndex() == 1;
	}

	private boolean isStandardModeSet() {
	  return discoveryModeComboBox.getSelectedIndex() == 0;
	}

  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Builds a GridBagLayout form where full-width separators span columns 0 to 3 and each setting
    // is a right-aligned label in column 1 with its control in column 2. Row numbers jump from 1
    // to 5, which leaves no gap, since rows without components take no height.
    buttonGroupColdstartTrap = new ButtonGroup();
    beanSeparator6 = new BeanSeparator();
    labelMonitoringMode = new JLabel();
    discoveryModeComboBox = new JComboBox<>();
    beanSeparator3 = new BeanSeparator();
    labelTrap = new JLabel();
    checkBoxTrap = new JCheckBox();
    labelReloadDevice = new JLabel();
    radioButtonReloadDevice = new JRadioButton();
    radioButtonReloadProperties = new JRadioButton();
    beanSeparator1 = new BeanSeparator();
    labelHiDiscovery = new JLabel();
    checkBoxHiDiscovery = new JCheckBox();
    labelPollingIntervalHiDiscovery = new JLabel();
    pollingIntervalHiDiscovery = new BeanTimeIntervalEditor();
    beanSeparator2 = new BeanSeparator();
    labelNetScan = new JLabel();
    checkBoxNetScan = new JCheckBox();
    labelPollingIntervalNetScan = new JLabel();
    pollingIntervalNetScan = new BeanTimeIntervalEditor();
    checkBoxARP = new JCheckBox();
    tableEditorScanRange = new IhvDialogTableEditor();
    beanSeparator4 = new BeanSeparator();
    labelManualScan = new JLabel();
    checkBoxManualScan = new JCheckBox();
    labelBlanks = new JLabel();

    setName("DialogPrefsScanning"); // NOI18N
    setPreferredSize(new Dimension(1, 1));
    setLayout(new GridBagLayout());

    beanSeparator6.setText("DISCOVERY_MODE");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator6, gridBagConstraints);

    labelMonitoringMode.setText("DISCOVERY_MODE:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelMonitoringMode, gridBagConstraints);

    // The item order here defines the discovery mode index used by the is*Set helpers,
    // discoveryModeCache and messageOK.
    discoveryModeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "STANDARD", "MONITORING_MODE", "ROGUE_DEVICE_DETECTION" }));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(discoveryModeComboBox, gridBagConstraints);

    beanSeparator3.setText("TRAPS");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparator3, gridBagConstraints);

    labelTrap.setText("DISCOVER_DEVICES:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelTrap, gridBagConstraints);

    checkBoxTrap.setText("WITH_TRAPS");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(checkBoxTrap, gridBagConstraints);

    labelReloadDevice.setText("COLDSTART_TRAP:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelReloadDevice, gridBagConstraints);

    // Both reload options share one button group, so selecting one clears the other; displayValues
    // sets one true and the other false.
    buttonGroupColdstartTrap.add(radioButtonReloadDevice);
    radioButtonReloadDevice.setText("RELOAD_DEVICE");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 0, 5);
    add(radioButtonReloadDevice, gridBagConstraints);

    buttonGroupColdstartTrap.add(radioButtonReloadProperties);
    radioButtonReloadProperties.setText("RELOAD_PROPERTIES");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 1, 5);
    add(radioButtonReloadProperties, gridBagConstraints);

    beanSeparator1.setText("HIDISCOVERY");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    labelHiDiscovery.setText("DISCOVER_DEVICES:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelHiDiscovery, gridBagConstraints);

    checkBoxHiDiscovery.setText("WITH_HIDISCOVERY");
    checkBoxHiDiscovery.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkBoxHiDiscoveryActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(checkBoxHiDiscovery, gridBagConstraints);

    labelPollingIntervalHiDiscovery.setText("POLLING_INTERVAL:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelPollingIntervalHiDiscovery, gridBagConstraints);

    pollingIntervalHiDiscovery.setText("1d");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(pollingIntervalHiDiscovery, gridBagConstraints);

    beanSeparator2.setText("NETSCAN");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparator2, gridBagConstraints);

    labelNetScan.setText("DISCOVER_DEVICES:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 13;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelNetScan, gridBagConstraints);

    checkBoxNetScan.setText("WITH_NETSCAN");
    checkBoxNetScan.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkBoxNetScanActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 13;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(checkBoxNetScan, gridBagConstraints);

    labelPollingIntervalNetScan.setText("POLLING_INTERVAL:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 14;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelPollingIntervalNetScan, gridBagConstraints);

    pollingIntervalNetScan.setText("1d");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 14;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(pollingIntervalNetScan, gridBagConstraints);

    // Starts selected, but displayValues overwrites it with the stored ARP preference.
    checkBoxARP.setSelected(true);
    checkBoxARP.setText("EVAL_ARP");
    checkBoxARP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkBoxARPActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 15;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(checkBoxARP, gridBagConstraints);

    // The table gets weightx and weighty of 1.0 so it takes up the spare space when the dialog is
    // resized.
    tableEditorScanRange.setMinimumSize(null);
    tableEditorScanRange.setName("TableEditorScanRange"); // NOI18N
    tableEditorScanRange.setPreferredSize(null);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 16;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(tableEditorScanRange, gridBagConstraints);

    beanSeparator4.setText("CREATE_DEVICES");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 17;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparator4, gridBagConstraints);

    labelManualScan.setText("SCAN_DEVICE:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 18;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelManualScan, gridBagConstraints);

    checkBoxManualScan.setText("AFTER_CREATING_MANUALLY");
    checkBoxManualScan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    checkBoxManualScan.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 18;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(checkBoxManualScan, gridBagConstraints);

    // A blank label in column 0 gives that column a width, which indents the column-1 labels under
    // the full-width separators.
    labelBlanks.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 13;
    add(labelBlanks, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

    /**
     * Unchecking net scan is refused when rogue device detection is selected and HiDiscovery is
     * also off, since that mode would then have no scanning procedure; the box is re-checked after
     * the error. The interval editors are refreshed either way.
     */
    private void checkBoxNetScanActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxNetScanActionPerformed
      if ( !checkBoxNetScan.isSelected() && !isAnActiveScanningProcedureEnabled() && isRogueDeviceDetectionSet() ) {

        IHVOptionPane.showMessageDialog(this,
            Translator.instance().getTranslation("ROGUE_DEVICE_DETECTION_NO_SCAN_PROCEDURE_ERROR"),
            Translator.instance().getTranslation("ERROR"),
            JOptionPane.ERROR_MESSAGE);
        checkBoxNetScan.setSelected(true);
      }
      this.sensitiveDialog();

    }//GEN-LAST:event_checkBoxNetScanActionPerformed

    /**
     * Same guard as for net scan: with rogue device detection selected, HiDiscovery cannot be
     * unchecked while net scan is also unchecked.
     */
    private void checkBoxHiDiscoveryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHiDiscoveryActionPerformed
      if ( !checkBoxHiDiscovery.isSelected() && !isAnActiveScanningProcedureEnabled() && isRogueDeviceDetectionSet() ) {

        IHVOptionPane.showMessageDialog(this,
            Translator.instance().getTranslation("ROGUE_DEVICE_DETECTION_NO_SCAN_PROCEDURE_ERROR"),
            Translator.instance().getTranslation("ERROR"),
            JOptionPane.ERROR_MESSAGE);
        checkBoxHiDiscovery.setSelected(true);
      }
      this.sensitiveDialog();
    }//GEN-LAST:event_checkBoxHiDiscoveryActionPerformed

  /**
   * ARP has no interval editor of its own; this only refreshes the enabled state of the two
   * interval editors.
   */
  private void checkBoxARPActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxARPActionPerformed
      this.sensitiveDialog();
  }//GEN-LAST:event_checkBoxARPActionPerformed

  /**
   * A user change passes false for onDialogOpen, so the follow-up selections in
   * setDiscoverDeviceOptionForMonitorMode are applied as well.
   */
  private void discoveryModeComboBoxActionPerformed(ActionEvent evt) {
    setDiscoverDeviceOptionForMonitorMode(isMonitoringModeSet(), false);
  }

  /**
   * In ranges-only mode this hides every control except the scan range table and labelBlanks,
   * leaving the table as the only content.
   */
  private void setVisible() {
	beanSeparator1.setVisible(!this.showOnlyScanRanges);
	beanSeparator2.setVisible(!this.showOnlyScanRanges);
	beanSeparator3.setVisible(!this.showOnlyScanRanges);
	beanSeparator4.setVisible(!this.showOnlyScanRanges);
	beanSeparator6.setVisible(!this.showOnlyScanRanges);
	discoveryModeComboBox.setVisible(!this.showOnlyScanRanges);
	labelMonitoringMode.setVisible(!this.showOnlyScanRanges);
	labelTrap.setVisible(!this.showOnlyScanRanges);
	labelReloadDevice.setVisible(!this.showOnlyScanRanges);
	labelHiDiscovery.setVisible(!this.showOnlyScanRanges);
	labelPollingIntervalHiDiscovery.setVisible(!this.showOnlyScanRanges);
	labelNetScan.setVisible(!this.showOnlyScanRanges);
	labelPollingIntervalNetScan.setVisible(!this.showOnlyScanRanges);
	labelManualScan.setVisible(!this.showOnlyScanRanges);
	checkBoxTrap.setVisible(!this.showOnlyScanRanges);
	radioButtonReloadDevice.setVisible(!this.showOnlyScanRanges);
	radioButtonReloadProperties.setVisible(!this.showOnlyScanRanges);
	checkBoxHiDiscovery.setVisible(!this.showOnlyScanRanges);
	pollingIntervalHiDiscovery.setVisible(!this.showOnlyScanRanges);
	checkBoxNetScan.setVisible(!this.showOnlyScanRanges);
	pollingIntervalNetScan.setVisible(!this.showOnlyScanRanges);
	checkBoxManualScan.setVisible(!this.showOnlyScanRanges);

	checkBoxARP.setVisible(!this.showOnlyScanRanges);

  }

  /**
   * Enables each polling-interval label and editor only while its scan checkbox is selected;
   * selections are not changed.
   */
  private void sensitiveDialog() {
    labelPollingIntervalHiDiscovery.setEnabled(checkBoxHiDiscovery.isSelected());
    pollingIntervalHiDiscovery.setEnabled(checkBoxHiDiscovery.isSelected());
    labelPollingIntervalNetScan.setEnabled(checkBoxNetScan.isSelected());
    pollingIntervalNetScan.setEnabled(checkBoxNetScan.isSelected());
  }

	/**
	 * Works in this order: interval checks, which return false before anything is written, then
	 * trap flags, HiDiscovery settings, ping settings with the range table, manual-scan flag and
	 * discovery mode, then scanner actions when showError is false, and finally the cache update.
	 * On a failed check the label turns red, and a message is shown only when showError is true.
	 */
	public boolean messageOK(boolean showError) {
		boolean ret = true;
		// Clears the red marking left by a previous failed attempt before validating again.
		this.resetErrorFields();
		// get values
		boolean trapScanActive = this.checkBoxTrap.isSelected();
		boolean trapReloadDevice = this.radioButtonReloadDevice.isSelected();
		boolean hidiscoveryScanActive = this.checkBoxHiDiscovery.isSelected();
		int hidiscoveryScanInterval = this.pollingIntervalHiDiscovery.getSeconds();
		boolean pingScanActive = this.checkBoxNetScan.isSelected();
		int pingScanInterval = this.pollingIntervalNetScan.getSeconds();
		boolean newDeviceScanActive = this.checkBoxManualScan.isSelected();
		boolean arpScanActive = this.checkBoxARP.isSelected();

		// check values
		// hidiscovery
		if (hidiscoveryScanActive) {
			// Example: HiDiscovery active with an interval of 30 s fails because 30 < 60; with
			// HiDiscovery unchecked any interval passes.
			if (hidiscoveryScanInterval < MIN_SCAN_INTERVAL) {
				this.labelPollingIntervalHiDiscovery.setForeground(Color.RED);
				// show an error dialog
				if (showError) {
				  IHVOptionPane.showMessageDialog(
					this,
					Translator.instance().getTranslation("SCAN_INTERVAL_TOO_SHORT") + " " + MIN_SCAN_INTERVAL + "s",
					Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE
				  );
				}
				return false;
			}
		}
		// ping scan
		if (pingScanActive) {
			if (pingScanInterval < MIN_SCAN_INTERVAL) {
				this.labelPollingIntervalNetScan.setForeground(Color.RED);
				// show an error dialog
				if (showError) {
				  IHVOptionPane.showMessageDialog(
					this,
					Translator.instance().getTranslation("SCAN_INTERVAL_TOO_SHORT") + " " + MIN_SCAN_INTERVAL + "s",
					Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE
				  );
				}
				return false;
			}
		}
		// save values if modified
		if (trapScanActive != this.trapScanActiveCache) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE, trapScanActive);
		}
		if (trapReloadDevice != this.trapReloadDeviceCache) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP, trapReloadDevice);
		}
		boolean hidiParamsDirty
			= hidiscoveryScanActive != this.hidiscoveryScanActiveCache
			|| hidiscoveryScanInterval != this.hidiscoveryScanIntervalCache;
		if (hidiParamsDirty) {
			// When the active state or interval changed, the active flag is written false first,
			// then the interval, and true again only if the scan is enabled, so the new interval
			// is stored before the scan is switched back on.
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE, false);
			if (hidiscoveryScanInterval != this.hidiscoveryScanIntervalCache) {
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL, hidiscoveryScanInterval);
			}
			if (hidiscoveryScanActive) {
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE, true);
			}
		}

		List currentData = this.tableEditorScanRange.getCurrentData();
		List originalData = this.tableEditorScanRange.getOriginalData();
		// Snapshot of the original rows taken before the hidden ranges are appended;
		// findModifiedScanRanges compares against it so it sees only the shown rows.
		List originalDataSaved=new ArrayList(originalData);

		// Both lists get the hidden ranges so mergeTable receives the full stored list on both
		// sides, not only the shown map's rows.
		currentData.addAll(undisplayedScanRangeList);
		originalData.addAll(undisplayedScanRangeList);
		// Any ping-scan setting, the ARP flag or a table edit marks the ping group dirty; the same
		// false-then-true order as for HiDiscovery is used below.
		boolean pingParamsDirty
			= pingScanActive != this.pingScanActiveCache
			|| pingScanInterval != this.pingScanIntervalCache
			|| arpScanActive != this.arpScanActiveCache
			|| scanListModified;

		if (pingParamsDirty) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, false);
			if ( pingScanInterval != this.pingScanIntervalCache ) {
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL, pingScanInterval);
			}
			if ( arpScanActive != this.arpScanActiveCache ) {
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE, arpScanActive);
			}
			if (scanListModified) {
				UserPrefs.instance().mergeTable(
					UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, currentData,
					originalData, ScanRange.class);
				//reset changes original data

				this.tableEditorScanRange.makeChangesOriginalData();

			}
			if (pingScanActive) {
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, true);
			}
		}
		if (newDeviceScanActive != this.newDeviceScanActiveCache) {
			UserPrefs.instance().setProperty(UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE, newDeviceScanActive);
		}

		// Each mode is stored as its own boolean: rogue detection is true only for index 2 and
		// monitoring mode only for index 1, so switching from 2 to 0 writes false to both.
		if (discoveryModeComboBox.getSelectedIndex() != this.discoveryModeCache) {
          UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED,
		        isRogueDeviceDetectionSet());
		}

		if (discoveryModeComboBox.getSelectedIndex() != this.discoveryModeCache) {
          UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MONITORING_MODE_ON,
		        isMonitoringModeSet());
		}
		// setup scanner
		List<IpRange> newRanges = new ArrayList<IpRange>();
		// currentData ends with the hidden ranges, so the sublist drops them; e.g. 3 shown and 2
		// hidden rows give size 5 and subList(0, 3).
		if (scanListModified) {
			  newRanges.addAll(this.findModifiedScanRanges(originalDataSaved,
					  currentData.subList(0, currentData.size() - undisplayedScanRangeList.size())));
		}
		// The scanner is driven only when showError is false; a call with showError true still
		// saves the preferences but does not touch the model's scans.
		if (!showError) {
			// execute changes in the scanner
			if (scanListModified) {
				// confirm scan action
				ScanAction scanAction = confirmScanAction(!newRanges.isEmpty(), pingScanActive,
						this.hasActiveScanRanges(currentData));
				switch (scanAction) {
					case ScanNew:
						getDialogContext().getModel().startNetworkRangeScan(newRanges.toArray(new IpRange[newRanges.size()]));
						break;
					case ScanAll:
						// ScanAll reconfigures the net scan and also starts one at once when the
						// ping scan checkbox is off.
						getDialogContext().getModel().configureNetworkScan();
						if (!pingScanActive) {
							getDialogContext().getModel().startNetworkScan();
						}
						break;
					case ScanNothing:
						getDialogContext().getModel().configureNetworkScan();
						break;
				}
			} else if (pingScanActiveCache != pingScanActive
					|| arpScanActiveCache != arpScanActive
					|| pingScanIntervalCache != pingScanInterval) {
				this.getDialogContext().getModel().configureNetworkScan();
			}
			
		}
		// update cache
		this.trapScanActiveCache = trapScanActive;
		this.trapReloadDeviceCache = trapReloadDevice;
		this.hidiscoveryScanActiveCache = hidiscoveryScanActive;
		this.hidiscoveryScanIntervalCache = hidiscoveryScanInterval;
		this.pingScanActiveCache = pingScanActive;
		this.arpScanActiveCache = arpScanActive;
		this.pingScanIntervalCache = pingScanInterval;
		this.scanListModified = false;
                this.discoveryModeCache = discoveryModeComboBox.getSelectedIndex();
		return ret;
	}
	
	
	/**
	 * Decides without prompting in two cases: no active range in the list gives ScanNothing, and
	 * an edit that adds no newly active range while ping scan is on gives ScanAll. Otherwise it
	 * shows a prompt where 'scan changes first' appears only when new ranges exist and 'scan
	 * nothing' only when ping scan is off.
	 */
	private ScanAction confirmScanAction(boolean newScanRangesDetected, boolean pingScanActive,
			boolean hasActiveScanRanges) {
		// no scan range active?
		if (!hasActiveScanRanges) {
			return ScanAction.ScanNothing;
		// just the scan active
		} else if (!newScanRangesDetected && pingScanActive) {
			return ScanAction.ScanAll;
		}
		// modified scan ranges => ask
		// create the dialog
		JPanel p = new JPanel(new GridLayout(0, 1));
		ButtonGroup bg = new ButtonGroup();
		JRadioButton rb1 = new JRadioButton(
			Translator.instance().getTranslation("SCAN_ACTION_SCAN_CHANGES_FIRST"));
		JRadioButton rb2 = new JRadioButton(
			Translator.instance().getTranslation("SCAN_ACTION_SCAN_ALL_RANGES"));
		JRadioButton rb3 = new JRadioButton(
			Translator.instance().getTranslation("SCAN_ACTION_SCAN_NOTHING"));
		// the second option is the default unless new ranges were detected
		rb2.setSelected(true);
		if (newScanRangesDetected) {
			bg.add(rb1);
			rb1.setSelected(true);
		}
		// rb2 joins the group after rb1 was selected; ButtonGroup.add deselects a selected button
		// added to a group that already has a selection, so with new ranges rb1 is the only
		// preselected choice.
		bg.add(rb2);
		if (!pingScanActive) {
			bg.add(rb3);
		}
		p.add(new JLabel(Translator.instance().getTranslation("SCAN_RANGE_MODIFIED_ACTION")));
		if (newScanRangesDetected) {
			p.add(rb1);
		}
		p.add(rb2);
		if (!pingScanActive) {
			p.add(rb3);
		}
		// show the dialog and get the result
		int ret = IHVOptionPane.showConfirmDialog(this, p,
				Translator.instance().getTranslation("ATTENTION"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Any answer except CANCEL_OPTION reads the radio buttons; e.g. with no new ranges and
		// ping scan off, choosing the third option falls through to ScanNothing.
		if (ret != JOptionPane.CANCEL_OPTION) {
			if (rb2.isSelected()) {
				return ScanAction.ScanAll;
			} else if (rb1.isSelected()) {
				return ScanAction.ScanNew;
			}
		}
		return ScanAction.ScanNothing;
	}
	
	/**
	 * Returns true at the first active range; an empty list gives false, which makes
	 * confirmScanAction choose ScanNothing.
	 */
	private boolean hasActiveScanRanges(List currentRanges) {
		for (Object o : currentRanges) {
			ScanRange range = (ScanRange)o;
			if (range.isActive()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects each active current range for which rangeEquals finds no active original. Example:
	 * originals A active and B inactive, current A, B and C all active: B and C are returned, A is
	 * not. Inactive current rows are never returned.
	 */
	private List<IpRange> findModifiedScanRanges(List originalRanges, List currentRanges) {
		List<IpRange> ret = new ArrayList<IpRange>();
		for (Object o : currentRanges) {
			ScanRange range = (ScanRange)o;
			if (!range.isActive()) {
				continue;
			}
			boolean found = false;
			for (Object r : originalRanges) {
				ScanRange oldRange = (ScanRange)r;
				if (range.rangeEquals(oldRange) && oldRange.isActive()) {
					found = true;
					break;
				}
			}
			if (!found) {
				ret.add(new IpRange(range.getFirstIpAddr(), range.getLastIpAddr(), range.getNetMask()));
			}
		}
		return ret;
	}
	
	/**
	 * Called when the dialog closes; frees the lazy table model created in the constructor.
	 */
	public void messageClosing() {
		// release table model
		this.lazyTM.release(ReleaseContext.NORMAL);
	}

	/**
	 * Loads the stored settings into the controls.
	 */
	public final void displayValues() {
		// Reads each setting from UserPrefs into the cache fields and then into the controls. The
		// discovery mode index starts at 0, becomes 2 if rogue detection is stored as on and 1 if
		// monitoring mode is on, so monitoring mode wins when both flags are set; a missing
		// monitoring property counts as false.
		this.resetErrorFields();
		// get values
		userPrefs=UserPrefs.instance();
		this.trapScanActiveCache = 
			UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_TRAPSCAN_ACTIVE);
		this.trapReloadDeviceCache =
			UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP);
		this.hidiscoveryScanActiveCache =
			UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_HIDISCOVERYSCAN_ACTIVE);
		this.hidiscoveryScanIntervalCache =
			UserPrefs.instance().getIntProperty(
				UserPrefs.PROPERTY_HIDISCOVERYSCAN_INTERVAL);
		this.pingScanActiveCache =
			UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE);
		this.arpScanActiveCache =
			UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);
		this.pingScanIntervalCache = 
			UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL);
		this.newDeviceScanActiveCache
			= UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE);
                this.discoveryModeCache=0;
                boolean rogueDeviceDetectionCache = UserPrefs.instance().getBoolProperty(
                        UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED);
                if (rogueDeviceDetectionCache) 
                  this.discoveryModeCache=2;
                boolean monitoringModeCache = false; 
                Object monitoringModeOn = UserPrefs.instance().getProperty(
                        UserPrefs.PROPERTY_MONITORING_MODE_ON);
                if (monitoringModeOn != null)
                  monitoringModeCache = ((Boolean)monitoringModeOn).booleanValue();
                if (monitoringModeCache)
                  this.discoveryModeCache=1;
                
		// write values in the controls
		this.checkBoxTrap.setSelected(
			this.trapScanActiveCache);
		this.radioButtonReloadDevice.setSelected(
			this.trapReloadDeviceCache);
		this.radioButtonReloadProperties.setSelected(
			!this.trapReloadDeviceCache);

		this.checkBoxHiDiscovery.setSelected(
			this.hidiscoveryScanActiveCache);
		this.pollingIntervalHiDiscovery.setSeconds(
			this.hidiscoveryScanIntervalCache);

		this.checkBoxNetScan.setSelected(
			this.pingScanActiveCache);
		this.checkBoxARP.setSelected(
			this.arpScanActiveCache);		
		this.pollingIntervalNetScan.setSeconds(
			this.pingScanIntervalCache);

		this.checkBoxManualScan.setSelected(
			this.newDeviceScanActiveCache);
                
                // The stored index is set before the combo listener is added, so the first load
                // does not run the mode-change handler.
                this.discoveryModeComboBox.setSelectedIndex(discoveryModeCache);
                 
                this.discoveryModeComboBox.addActionListener(evt -> discoveryModeComboBoxActionPerformed(evt));


		this.sensitiveDialog();
                // With onDialogOpen true, only the monitoring-mode lock is applied; the other
                // loaded selections are kept as they are.
                setDiscoverDeviceOptionForMonitorMode(monitoringModeCache, true);
	}

	/**
	 * Table editor callback; the edit is only noted here and applied in messageOK.
	 */
	public void dataModified() {
		this.scanListModified = true;
	}

	// leave the method empty, there is an event but we don't need one
	public void editorOpened(DialogTableEntryEditor<ScanRange> editor) {}

	/**
	 * The per-row callbacks do nothing; scanListModified is set only through dataModified.
	 */
	public void tableRowAdded(ScanRange tableRow) {
	}

	public void tableRowModified(ScanRange tableRow) {
	}

	public void tableRowRemoved(ScanRange tableRow) {
	}

  /**
   * Returns the map filter id, -1 when no map was given.
   */
  public long getDefaultMapId() {
	  return this.defaultMapDbId;
  }

  /**
   * In ranges-only mode the inherited tag gets a 2 appended, e.g. a base tag X becomes X2.
   */
  public String getHelpTag(){
	String ret = super.getHelpTag();
	if (showOnlyScanRanges)
	  ret+="2";
	return ret;
  }
	
	/**
	 * Undoes the red marking that messageOK applies to interval labels after a failed check.
	 */
	public void resetErrorFields() {
		this.labelPollingIntervalHiDiscovery.setForeground(Color.BLACK);
		this.labelPollingIntervalNetScan.setForeground(Color.BLACK);
	}

   /**
    * True when HiDiscovery or net scan is checked; the checkbox handlers call it after the click
    * has already changed the box.
    */
   private boolean isAnActiveScanningProcedureEnabled() {
     return checkBoxHiDiscovery.isSelected() || checkBoxNetScan.isSelected();
   }

  /**
   * Monitoring mode clears and disables the trap, HiDiscovery and net-scan boxes, and the other
   * modes enable them. After a user change, rogue detection re-checks net scan because
   * isMonitorModeOn is false then, standard mode re-checks traps, and monitoring mode leaves traps
   * unchecked. Example: switching from monitoring to rogue detection enables the three boxes and
   * selects net scan with its interval editor enabled.
   */
  private void setDiscoverDeviceOptionForMonitorMode(boolean isMonitorModeOn,
          boolean onDialogOpen) {
    if (isMonitorModeOn) {
      checkBoxTrap.setSelected(false);
      checkBoxHiDiscovery.setSelected(false);
      checkBoxNetScan.setSelected(false);
    }
    checkBoxTrap.setEnabled(!isMonitorModeOn);
    checkBoxHiDiscovery.setEnabled(!isMonitorModeOn);
    checkBoxNetScan.setEnabled(!isMonitorModeOn);
    
      /* further check box selections are only adjusted when the mode
       * is changed after the dialog has been opened
       */ 
    if (!onDialogOpen) {
      if (isRogueDeviceDetectionSet()) {
        checkBoxNetScan.setSelected (!isMonitorModeOn);
        sensitiveDialog();
      }
      else {
        checkBoxTrap.setSelected(!isMonitorModeOn);
      }
    }
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private BeanSeparator beanSeparator1;
  private BeanSeparator beanSeparator2;
  private BeanSeparator beanSeparator3;
  private BeanSeparator beanSeparator4;
  private BeanSeparator beanSeparator6;
  private ButtonGroup buttonGroupColdstartTrap;
  private JCheckBox checkBoxARP;
  private JCheckBox checkBoxHiDiscovery;
  private JCheckBox checkBoxManualScan;
  private JCheckBox checkBoxNetScan;
  private JCheckBox checkBoxTrap;
  private JComboBox discoveryModeComboBox;
  private JLabel labelBlanks;
  private JLabel labelHiDiscovery;
  private JLabel labelManualScan;
  private JLabel labelMonitoringMode;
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
  // End of variables declaration//GEN-END:variables

}
