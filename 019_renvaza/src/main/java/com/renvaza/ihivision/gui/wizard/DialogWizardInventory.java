/*
 * Lets the user edit the ping scan ranges and pick three follow-up actions (auto topology, trap
 * destination, save configuration), all checked by default. At construction, the ranges are loaded
 * from UserPrefs and each stored map id is checked against the ProjectCache. A range whose
 * container cannot be found is moved to the new-devices map, and scanFolderMapping links each
 * range to its project tree node. The table editor and TableModelWizardScanRange work on the same
 * scanRanges list and mapping. messageOK turns each mapped node back into a map DB id and writes
 * the list to UserPrefs, and refreshScanRanges repoints mappings whose node has left the tree.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DialogWizardInventory extends IHVPanel implements DialogTableEditorListener<ScanRange>
{
	public static final long		DEFAULT_MAP_ID						= -1;

	private Locale wizardLocale= Locale.getDefault();
	//the list of all ScanRanges
	private List<ScanRange>				scanRanges							= null;
	//the Table model for the ScanRanges
	private TableModelScanRange			modelScanRange						= null;
	// column widths for scan range table
	private final static int[]			scanRangeTableColumnWidths			=
																				{110, 110, 100, 50, 120,
			120																};
	private ProjectTreeModel projectTreeModel=null;
	/**
	 * Keys are the ScanRange objects from scanRanges. The map is shared with
	 * TableModelWizardScanRange and read in messageOK and refreshScanRanges.
	 */
	private Map<ScanRange, ProjectTreeNode> scanFolderMapping=new HashMap<ScanRange, ProjectTreeNode>();

	/**
	 * Set when the field is initialized, before the constructor body, so correctScanRangeList can
	 * use it.
	 */
	private ProjectCache pc= ProjectCache.instance();
	private LicenseManager	licenseManager;

	/**
	 * Creates new form DialogWizardInventory
	 * Starting point of this Wizard : uses the settings (like the ScanRanges) of the global-UserSettings
	 * or the last Settings made in this wizard.
	 * @param wizardLocale Locale to be used by the wizard
	 * @param projectTreeModel model of the project tree
	 * @param context dialog context
	 */
	public DialogWizardInventory(final Locale wizardLocale, final ProjectTreeModel projectTreeModel, final IhvDialogContext context)
	{
		super(context);
	
		this.wizardLocale = wizardLocale;
		// Must be set before correctScanRangeList, which resolves tree nodes through it.
		this.projectTreeModel = projectTreeModel;
		initComponents();
		// create the scan range list
		scanRanges=UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
		// Runs before initModel, so the table starts with corrected map ids and a filled
		// scanFolderMapping.
		correctScanRangeList(scanRanges);
		// get current license manager for validating the storage of the
		// dialog settings (scan ranges, scan range status etc)

		try
		{
			// If this lookup throws, the stack trace is printed and licenseManager stays null;
			// construction carries on.
			licenseManager = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER
				.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()));
		}
		catch (Exception ex)
		{
				ex.printStackTrace();
		}

		// initModel needs scanRanges loaded, and initDefaults needs the check boxes from
		// initComponents.
		initModel();
		initDefaults();

		// Applied after the defaults so that any check box that is disabled starts unchecked.
		sensitiveDialog();
	}

	/**
	 * Sets all defaults that apply for Wizard and Not-Wizard
	 */
	private void initDefaults()
	{
		// set fixed defaults
		cbRunAutoTopology.setSelected(true);
		cbSetTrapDestination.setSelected(true);
		cbSaveConfiguration.setSelected(true);
	}

	private void initModel()
	{
		// init table model for scan ranges
			modelScanRange = new TableModelWizardScanRange(scanRanges, this, wizardLocale, scanFolderMapping);
		tableEditorScanRange.setup(scanRanges, modelScanRange, scanRangeTableColumnWidths, ScanRange.class,
				DialogWizardScanRangeEntry.class, this, this, getDialogContext());
		tableEditorScanRange.setCurrentLocale(wizardLocale);
	}

	private void correctScanRangeList(final List<ScanRange> scanRanges)
	{
		RemoteProject p= pc.getRemoteProject();
		for (Iterator<ScanRange> iter = scanRanges.iterator(); iter.hasNext();)
		{
			ScanRange scanRange = iter.next();
			// If getInfo throws NoSuchGuiContainerException or returns null, gca stays null and
			// the range is reassigned to the new-devices map.
			int guiId= p.getGuiContainerId(scanRange.getDefaultMapId());
			GuiContainerAttributes gca=null;
			try
			{
				gca = pc.getInfo(guiId);
			}
			catch (NoSuchGuiContainerException e)
			{
				// do nothing.
			}
			if(gca==null)
			{
				scanRange.setDefaultMapId( pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
			}
			// Uses the id after any reassignment, so the mapping points at the corrected folder.
			scanFolderMapping.put(scanRange, projectTreeModel.getNodeByGuiDbId(scanRange.getDefaultMapId()));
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

		// A four-space label in column 0, which only it and the full-width separator use. It gives
		// that column a small width, indenting the table and check boxes in column 1.
		labelBlanks.setText("    ");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		add(labelBlanks, gridBagConstraints);

		beanSeparator1.setText("PROJECT_STRUCTURE");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		cbSetTrapDestination.setText("SET_TRAP_DESTINATION");
		cbSetTrapDestination.addItemListener(new java.awt.event.ItemListener()
		{

			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt)
			{
				cbSetTrapDestinationItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbSetTrapDestination, gridBagConstraints);

		cbSaveConfiguration.setText("SAVE_CONFIGURATION");
		cbSaveConfiguration.addItemListener(new java.awt.event.ItemListener()
		{

			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt)
			{
				cbSaveConfigurationItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbSaveConfiguration, gridBagConstraints);

		cbRunAutoTopology.setText("RUN_AUTOTOPOLOGY");
		cbRunAutoTopology.addItemListener(new java.awt.event.ItemListener()
		{

			@Override
			public void itemStateChanged(final java.awt.event.ItemEvent evt)
			{
				cbRunAutoTopologyItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 14, 5, 5);
		add(cbRunAutoTopology, gridBagConstraints);

		// Sets the table's starting size; its weights of 1.0 give it all extra space when the
		// panel grows.
		tableEditorScanRange.setPreferredSize(new java.awt.Dimension(750, 311));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(tableEditorScanRange, gridBagConstraints);

	}

	private void cbSetTrapDestinationItemStateChanged(java.awt.event.ItemEvent evt)
	{

		// --==--NEVER DO ANYTHING ELSE THAN sensitiveDialog() HERE--==
		sensitiveDialog();
	}

	private void cbSaveConfigurationItemStateChanged(java.awt.event.ItemEvent evt)
	{

		// --==--NEVER DO ANYTHING ELSE THAN sensitiveDialog() HERE--==
		sensitiveDialog();
	}

	private void cbRunAutoTopologyItemStateChanged(java.awt.event.ItemEvent evt)
	{

		// --==--NEVER DO ANYTHING ELSE THAN sensitiveDialog() HERE--==
		sensitiveDialog();
	}


	@Override
	public String getTranslation(final String text)
	{
		// Uses the wizard's locale rather than the default locale.
		return Translator.instance().getTranslation(text, wizardLocale);
	}

	@Override
	public void dataModified()
	{
		// Called by the table editor after edits, so the check box rules are reapplied.
		sensitiveDialog();
	}


	public void editorOpened(final DialogTableEntryEditor<ScanRange> editor)
	{
	}

	@Override
	public void tableRowAdded(final ScanRange tableRow)
	{
	}

	@Override
	public void tableRowModified(final ScanRange tableRow)
	{
	}

	@Override
	public void tableRowRemoved(final ScanRange tableRow)
	{
	}

	public Map<ScanRange, ProjectTreeNode> getScanFolderMapping()
	{
		return scanFolderMapping;
	}

	public ProjectTreeModel getProjectTreeModel() {
		return projectTreeModel;
	}

	public Locale getWizardLocale() {
		return wizardLocale;
	}

	@Override
	public boolean messageOK(final boolean restarting)
	{
		// Each range whose mapped node is still in the tree gets that node's map DB id. Any other
		// range falls back to the new-devices map. The restarting flag is not read, and the method
		// always returns true.
		for (Iterator<ScanRange> iter=scanRanges.iterator(); iter.hasNext();)
		{
			ScanRange range = iter.next();
			ProjectTreeNode ptn = scanFolderMapping.get(range);
			if( projectTreeModel.contains(ptn))
			{
				range.setDefaultMapId(pc.getRemoteProject().getGuiContainerDBId(ptn.getGuiContainerId()));
			}
			else
			{
				range.setDefaultMapId( pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
			}
		}
		// Stores the whole list, both active and inactive ranges, under the ping scan range key
		// that the constructor reads.
		UserPrefs.instance().setTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRanges, ScanRange.class);
		return true;
	}

	/**
	 * --=-- Handle the (encapsulated) dialog sensitivity here --=--
	 */
	private void sensitiveDialog()
	{
		// Unchecks every disabled box, so after each run the three getters never report an action
		// the user cannot change.
		if(!cbRunAutoTopology.isEnabled())
			cbRunAutoTopology.setSelected(false);
		if(!cbSetTrapDestination.isEnabled())
			cbSetTrapDestination.setSelected(false);
		if(!cbSaveConfiguration.isEnabled())
			cbSaveConfiguration.setSelected(false);
	}

	/**
	 * Should the Auto Topology Algorithm be started?
	 * @return <code>true</code> if Algorithm should be started
	 */
	public boolean isRunAutoTopology()
	{
		return cbRunAutoTopology.isSelected();
	}


	/**
	 * Should the Trap Destination be set on switches?
	 * @return <code>true</code> if Trap Destination should be set
	 */
	public boolean isSetTrapDestination()
	{
		return cbSetTrapDestination.isSelected();
	}


	/**
	 * Should the device configurations be saved?
	 * @return <code>true</code> if the configurations should be saved
	 */
	public boolean isSaveConfiguration()
	{
		return cbSaveConfiguration.isSelected();
	}

	public void refreshScanRanges()
	{
		// Walks the mapping's keys, so a range that is not in scanFolderMapping is left untouched.
		// Replacing the value for an existing key is not a structural change to a HashMap, so this
		// put does not break the iteration.
		for (Iterator<ScanRange> iter=scanFolderMapping.keySet().iterator(); iter
		.hasNext();)
		{
			ScanRange range = iter.next();
			ProjectTreeNode ptn = scanFolderMapping.get(range);
			// Only ranges whose folder has disappeared are moved to the new-devices map and
			// remapped to that map's node.
			if( !projectTreeModel.contains(ptn))
			{
				range.setDefaultMapId( pc.getRemoteProject().getGuiContainerDBId(pc.getNewDevicesMap()));
				scanFolderMapping.put(range, projectTreeModel.getNodeByGuiDbId(range.getDefaultMapId()));
			}

		}

	}

	public boolean hasActiveScanRanges()
	{
		// Returns at the first active range; an empty list gives false.
		for (Iterator<ScanRange> iter=scanRanges.iterator(); iter
		.hasNext();)
		{
			ScanRange range = iter.next();
			if (range.isActive())
				return true;
		}
		return false;
	}


	private com.renvaza.common.components.beans.BeanSeparator	beanSeparator1;
	private javax.swing.JCheckBox			cbRunAutoTopology;
	private javax.swing.JCheckBox			cbSaveConfiguration;
	private javax.swing.JCheckBox			cbSetTrapDestination;
	private javax.swing.JLabel				labelBlanks;
	private com.renvaza.ihivision.components.IhvDialogTableEditor	tableEditorScanRange;
}
