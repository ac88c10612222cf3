/*
 * A wizard panel where the user edits the ping scan ranges stored in user preferences, gives each
 * range a target folder in the project tree, and chooses three follow-up options. The constructor
 * loads the ranges, repairs their folder ids against the remote project, looks up the license
 * manager and wires the table editor, whose edits come back through the listener callbacks.
 * `scanFolderMapping` links each range to a tree node and is also handed to the table model.
 * `refreshScanRanges` and `messageOK` fall back to the new-devices map when a mapped node is no
 * longer in the tree, and `messageOK` also turns the mapped nodes into database ids and saves the
 * list back to preferences.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.dialog.TableModelScanRange;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DialogWizardInventory extends IHVPanel implements com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener<ScanRange>  {

	public static final long DEFAULT_MAP_ID = -1;
     	
	private java.util.Locale wizardLocale = java.util.Locale.getDefault();
	
	/**
	 * Loaded from the ping scan range preference table in the constructor and saved back to it by
	 * `messageOK`.
	 */
	private List<ScanRange> scanRanges = null;
    private TableModelScanRange modelScanRange = null;
    
	/**
	 * Pixel widths for the six scan range columns, in the table model's column order.
	 */
	private static final int[] scanRangeTableColumnWidths = {110, 110, 100, 50, 120, 120};
	private ProjectTreeModel projectTreeModel;
	
    /**
     * Filled by `correctScanRangeList`, handed to the table model, and updated by
     * `refreshScanRanges` whenever a mapped node has left the tree.
     */
    private Map<ScanRange, ProjectTreeNode> scanFolderMapping = new HashMap<ScanRange, ProjectTreeNode>();
    private ProjectCache pc;
    /**
     * Stays null if the lookup below throws, because the exception is only printed.
     */
    private LicenseManager licenseManager;
    
	/**
	 * Creates new form DialogWizardInventory
	 */
	public DialogWizardInventory(java.util.Locale wizardLocale, ProjectTreeModel projectTreeModel, IhvDialogContext dc) {
		super(dc);
		this.wizardLocale = wizardLocale;
		this.pc = ProjectCache.instance();		
		
		this.projectTreeModel = projectTreeModel;
				
		initComponents();
		
		scanRanges = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
		// Must run after `projectTreeModel` is assigned and before `initModel`, so that the model
		// starts with repaired ids and a filled mapping.
		correctScanRangeList(scanRanges);
		
		try {
			licenseManager = LicenseManagerHelper.narrow (
					IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().a(CosNamingHelper.getORB()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		initModel();
		initDefaults();
		// Runs last so that the defaults just set pass through the rule about disabled options.
		sensitiveDialog();
	}
	
	private void initDefaults() {
		cbRunAutoTopology.setSelected(true);
		cbSetTrapDestination.setSelected(true);
		cbSaveConfiguration.setSelected(true);
	}
	
	private void initModel() {
		
		modelScanRange = new TableModelWizardScanRange(scanRanges, this, wizardLocale, scanFolderMapping);
		
		tableEditorScanRange.setup(
				scanRanges, modelScanRange, scanRangeTableColumnWidths, ScanRange.class, DialogWizardScanRangeEntry.class, 
				this, this, getDialogContext());

		tableEditorScanRange.setCurrentLocale (wizardLocale);
		
		
	}
	
	/**
	 * For each range, the stored database id is turned into a container id and looked up. For
	 * example, a range pointing to a deleted folder makes `getInfo` throw, leaving `folder` null,
	 * so its id is reset to the new-devices map. Every range then gets an entry in the mapping.
	 */
	private void correctScanRangeList(List<ScanRange> scanrangeList) {
		
		int folderId = 0;
		GuiContainerAttributes folder = null;
		RemoteProject rp = pc.getRemoteProject();
		
		for (ScanRange entry : scanrangeList) {
						
			folderId = rp.getGuiContainerId(entry.getDefaultMapId());
			folder = null;
			// A missing folder is handled by the null check below, so the exception needs no
			// handling of its own.
			try {
				folder = pc.getInfo (folderId);
			} catch (NoSuchGuiContainerException ex) {
			}
			
			if (folder == null) {
				// Interpret as the default folder. We directly map the
				// new devices map at this point. We correct this later
				// as the map is not created at this time
				entry.setDefaultMapId(pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
			} 
			
			// Add the default folder to the mapping variable
			scanFolderMapping.put(entry,projectTreeModel.getNodeByGuiDbId(entry.getDefaultMapId()));
		}
	}
	
	/** This method is called from within the constructor to
	* initialize the form.
	*/
	private void initComponents()
	{
		labelBlanks = new javax.swing.JLabel();
		beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
		cbSetTrapDestination = new javax.swing.JCheckBox();
		cbSaveConfiguration = new javax.swing.JCheckBox();
		cbRunAutoTopology = new javax.swing.JCheckBox();
		tableEditorScanRange = new com.renvaza.ihivision.components.IhvDialogTableEditor();

		setLayout(new java.awt.GridBagLayout());

		// A blank label in row 6 adds spacing below the three option checkboxes.
		labelBlanks.setText("    ");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 6;
		add(labelBlanks, gridBagConstraints7);

		beanSeparator1.setText("PROJECT_STRUCTURE");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.gridwidth = 3;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints5);

		cbSetTrapDestination.setText("SET_TRAP_DESTINATION");
		cbSetTrapDestination.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbSetTrapDestinationItemStateChanged(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints4.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbSetTrapDestination, gridBagConstraints4);

		cbSaveConfiguration.setText("SAVE_CONFIGURATION");
		cbSaveConfiguration.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbSaveConfigurationItemStateChanged(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints6.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbSaveConfiguration, gridBagConstraints6);

		cbRunAutoTopology.setText("RUN_AUTOTOPOLOGY");
		cbRunAutoTopology.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbRunAutoTopologyItemStateChanged(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 5;
		gridBagConstraints8.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints8.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbRunAutoTopology, gridBagConstraints8);

		// The scan range editor starts at 750×311 and, with weights of 1, takes all extra space in
		// the panel.
		tableEditorScanRange.setPreferredSize(new java.awt.Dimension(750, 311));
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		add(tableEditorScanRange, gridBagConstraints9);

		}

	private void cbSetTrapDestinationItemStateChanged(java.awt.event.ItemEvent evt) {
		sensitiveDialog();
	}

	private void cbSaveConfigurationItemStateChanged(java.awt.event.ItemEvent evt) {
		sensitiveDialog();
	}

	private void cbRunAutoTopologyItemStateChanged(java.awt.event.ItemEvent evt) {
		sensitiveDialog();
	}

	/**
	 * Translates keys for the wizard's locale rather than the default locale.
	 */
	public String getTranslation(String key) {
		return Translator.instance().getTranslation(key, wizardLocale);
	}

	/**
	 * Called back by the table editor after an edit; it re-applies the rule for disabled options.
	 */
	public void dataModified() {
		sensitiveDialog();
	}

	public void editorOpened(com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor<ScanRange> editor) { 		
	}

	public void tableRowAdded(ScanRange newObject) {
	}

	public void tableRowModified(ScanRange modifiedObject) {
	}

	public void tableRowRemoved(ScanRange removedObject) {
	}
	
	public Map<ScanRange, ProjectTreeNode> getScanFolderMapping() {
		return scanFolderMapping;
	}

	public ProjectTreeModel getProjectTreeModel() {
		return projectTreeModel;
	}

	public Locale getWizardLocale() {
		return wizardLocale;
	}

	/**
	 * Always returns true and saves the preferences whether or not `dialogWithOK` is set. A range
	 * whose node is still in the tree gets that node's database id; any other range falls back to
	 * the new-devices map.
	 */
	public boolean messageOK(boolean dialogWithOK) {
		
		ProjectTreeNode ptn = null;
		
		// Update the scan ranges
		for (ScanRange entry : scanRanges) {
			ptn = scanFolderMapping.get(entry);
			
			if (projectTreeModel.contains(ptn)) {
				entry.setDefaultMapId(pc.getRemoteProject().getGuiContainerDBId(ptn.getGuiContainerId()));
			} else {
				// replace default folder with the "default" folder new devices
				// map
				entry.setDefaultMapId(pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
			}
		}
		UserPrefs.instance().setTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRanges, ScanRange.class);
		
		return (true);
	}
	
	/**
	 * Only clears the selection of disabled checkboxes; it never enables or disables them itself.
	 */
	private void sensitiveDialog () {
		// disabled options must not stay selected
		if (!cbRunAutoTopology.isEnabled()) {
			cbRunAutoTopology.setSelected(false);
		}
		if (!cbSetTrapDestination.isEnabled()) {
			cbSetTrapDestination.setSelected(false);
		}
		if (!cbSaveConfiguration.isEnabled()) {
			cbSaveConfiguration.setSelected(false);
		}
	}

	public boolean isRunAutoTopology () {
		return (cbRunAutoTopology.isSelected());
		
	}

	public boolean isSetTrapDestination () {
		return (cbSetTrapDestination.isSelected());
	}

	public boolean isSaveConfiguration () {
		return (cbSaveConfiguration.isSelected());
	}

	
	/**
	 * Iterates the mapping rather than `scanRanges`. A `put` on a key that is already present only
	 * replaces its value, so it does not disturb the `keySet` iteration.
	 */
	public void refreshScanRanges() {
		for (ScanRange entry : scanFolderMapping.keySet()) {
						
			ProjectTreeNode ptn = scanFolderMapping.get(entry);
			if (!projectTreeModel.contains(ptn)) {
				// replace default folder with the "default" folder new devices
				// map
				entry.setDefaultMapId(pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
				scanFolderMapping.put(entry,projectTreeModel.getNodeByGuiDbId(entry.getDefaultMapId()));
			}
		}
	}

	/**
	 * Returns at the first active range; an empty list gives false.
	 */
	public boolean hasActiveScanRanges() {
		for (ScanRange entry : scanRanges) {
			if (entry.isActive()) {
				return(true);
			}
		}
		return(false);
	}
	
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    private javax.swing.JCheckBox cbRunAutoTopology;
    private javax.swing.JCheckBox cbSaveConfiguration;
    private javax.swing.JCheckBox cbSetTrapDestination;
    private javax.swing.JLabel labelBlanks;
    private com.renvaza.ihivision.components.IhvDialogTableEditor tableEditorScanRange;
		
}
