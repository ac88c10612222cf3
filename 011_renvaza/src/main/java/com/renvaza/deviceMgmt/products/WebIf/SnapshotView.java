/*
 * Presents a device configuration offline, backed by an in-memory demo daemon instead of a live
 * agent. performPreInit runs off the event thread and fills the daemon from the running config
 * fetched over SNMP, or from a saved file whose product id and version must match. It then wraps
 * the daemon in an AgentModel. init runs on the event thread, prunes the table of contents to
 * snapshot entries, drops emptied parents and builds the tree book under a status bar. saveAs
 * writes the daemon's tables back out as an OCF file.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.apps.xmlconfig.ConfigDownloader;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.utils.Oid;
import com.renvaza.demoAgent.basic.RenvazaDaemon;
import com.renvaza.demoAgent.basic.TableDaemon;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFConfig;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFConfigWriter;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFDataParser;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureGenerator;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.deviceMgmt.products.Version;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.statusBar.ConfigElement;
import com.renvaza.deviceMgmt.statusBar.DeviceStatusElement;
import com.renvaza.deviceMgmt.statusBar.ErrorDetectionElement;
import com.renvaza.deviceMgmt.statusBar.StatusBar;
import com.renvaza.deviceMgmt.statusBar.SystemInfoElement;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.Platform5OrderNumber;
import com.renvaza.deviceMgmt.utils.Platform5OrderNumberFactory;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

class SnapshotView extends ManagementView {
	private GUIActions actions;

	private String startPage = "system";

	private StatusBar statusBar = new StatusBar();
	
	private TableDaemon demoAgent;
	
	private Root referenceStructure;

	private Set<TOCItem> changedParents = new HashSet<TOCItem>();
	
	private String oemSpecificProductName;

	/**
	 * Generates the reference structure from the MIB on first use and caches it. Both loading the
	 * running config and saving reuse the cached copy.
	 */
	private Root getReferenceStructure() {
		if (referenceStructure == null) {
			referenceStructure = ReferenceStructureGenerator.generate(Mib
					.getMib());
		}
		return referenceStructure;
	}

	@Override
	public void init(ViewResource viewResource, TOCItem rootEntry)
			throws Exception {
		assert EventQueue.isDispatchThread();

		// Stays null when there is no product description or the factory rejects it, and
		// checkElements then skips the OEM hiding rule.
		Platform5OrderNumber orderNumber=null;
		if (productDescr != null) {			
			try {
				orderNumber = Platform5OrderNumberFactory
						.getProduct(productDescr.toDisplayString());
			} catch (IllegalArgumentException e) {
				// ignore => orderNumber = null
			}
		}

		// The root entry's parent must be a TOC, or the cast throws. Its start element's online
		// name becomes the first page shown.
		startPage = ((TOC) rootEntry.getParent()).getStartElement().getOnlineName();
		actions = new GUIActions();
		statusBar.setAgent(this.agent);
		// Pruning must run before removeEmtpyElements, which only inspects the parents that
		// pruning recorded in changedParents.
		checkElements(rootEntry, orderNumber);
		removeEmtpyElements();
		mainPanel = createTreeBook(createTreeBookModel(rootEntry, viewResource));
	}

	/**
	 * Überprüft alle Nodes des TOC und entfernt die Elemente, die nicht bei einem Snapshot angezeigt
	 * werden sollen 
	 * @param rootEntry
	 */
	private void checkElements(TOCItem rootEntry, Platform5OrderNumber orderNumber) {
		
		// Iterates over a copy because removals change the live child list. Every child, removed
		// or not, is still recursed into.
		for (TOCItem item : new ArrayList<TOCItem>(rootEntry.getChildList())) {		
			if (!item.isSnapshot()){
				rootEntry.getChildList().remove(item);
				changedParents.add(rootEntry);
			}
			// An item whose hide value equals the order number's OEM customer is removed. For
			// example, a customer "A" and an item with hide "A" drop the item; hide "B" keeps it.
			if (orderNumber != null && item.getHide() != null){
				if (orderNumber.getOemCustomer().equals(item.getHide())){
					rootEntry.getChildList().remove(item);
					changedParents.add(rootEntry);
				}				
			}
			
			this.checkElements(item, orderNumber);
		}
	}

	/**
	 * entfernt Items aus dem TOC, bei denen keine Childs mehr vorhanden sind
	 */
	private void removeEmtpyElements() {

		// Only parents recorded during pruning are checked, and an empty item is removed only when
		// its parent is itself a TOCItem.
		for (TOCItem item : changedParents) {			 
			if (!item.hasChilds() && item.getParent() instanceof TOCItem){
				((TOCItem) item.getParent()).getChildList().remove(item);
			}
		}
	}

	@Override
	public void performPreInit(SnmpConfigurationEntry entry,
			ProductDefaults.Type type, String oemSpecificProductName, Properties arguments)
			throws Exception {
		assert !EventQueue.isDispatchThread();

		// Each call starts from a new daemon, so the snapshot never holds tables from an earlier
		// load.
		demoAgent = new RenvazaDaemon();
		
		OCFConfig config;
		String configType = arguments.getProperty(CONFIG_TYPE);
		
		// Running mode downloads the tables through the given SNMP entry. It copies the entry's
		// username and security level into the config, because both are read back below.
		if (configType.equals(CONFIG_TYPE_RUNNING)) {
			config = ConfigDownloader.createOCFConfig(entry, getReferenceStructure(), false);
			config.setUsername(entry.getUsername());
			config.setSecurityLevel(entry.getSecurityLevel().toString());
			demoAgent.init(config.getTables());
		} else if (configType.equals(CONFIG_TYPE_FILE)) {
			final String configFile = arguments.getProperty(CONFIG_URL);

			// The file is opened twice. This first stream is used only to parse the header, and
			// the data is read from a second stream further down.
			try (final InputStream headerStream = new FileInputStream(new File(configFile))) {
				config = OCFDataParser.parseHeader(headerStream);
			}

			ResourceBundle bundle = ResourceBundle.getBundle("com.renvaza.deviceMgmt.products.WebIf.Texte");
			
			// The file's product id must equal the OEM product name. On a mismatch the user sees a
			// localized message and loading stops with FixedException.
			if (!oemSpecificProductName.equals(
					config.getProductId())) {
				JOptionPane.showMessageDialog(mainPanel,
						String.format(
							bundle.getString("snapshot.loadingfile.productNotMachError.text"),
							config.getProductId()));
				throw new DeviceMain.FixedException();
			}
			
			// The expected version comes from a bundled properties file: the eagle3 file for
			// eagle3, the platform file for every other type.
			final Version actualVersion = Version.createFromStream(Version.class.getResourceAsStream(
				type.equals(ProductDefaults.Type.eagle3)?"eagle3Version.properties" : "platformVersion.properties")
			);
			
			if (!actualVersion.equals(config.getVersion())) {
				JOptionPane.showMessageDialog(mainPanel,
						String.format(
							bundle.getString("snapshot.loadingfile.versionNotMachError.text"),
							config.getVersion()));
				throw new DeviceMain.FixedException();
			}
			try (final InputStream dataStream = new FileInputStream(new File(configFile))) {
				demoAgent.init(dataStream, null);
			}
		} else {
			throw new RuntimeException("Config type unsupported");
		}
		// From here on both sources are handled alike. The agent model wraps the daemon that was
		// just filled.
		agent = new AgentModel(demoAgent, false);
		this.oemSpecificProductName = oemSpecificProductName;
		
		agent.getSecurityModel().initSecurityTables();
		agent.getLicenseManager().initLicenseManagerTable();

		// Use the provided SNMP-Configuration
		agent.setSnmpConfig((SnmpConfigurationEntry) entry.clone());
		// Username and security level come from the loaded config, not from the entry, so a file
		// snapshot keeps the credentials stored in its header. The level string must name a
		// SnmpSecurityLevel constant, or valueOf throws.
		agent.getSnmpConfig().setUsername(config.getUsername());
		agent.getSnmpConfig().setSecurityLevel(SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.valueOf(config.getSecurityLevel()));

		// Reads the product id and description scalars from the daemon. Only for os2 does the
		// description replace productDescr, which init later uses to find the order number.
		MibTable table = new DefaultMibTable(agent, new String[] { "hm2DevMgmtProductId", "hm2DevMgmtProductDescr" });
		table.refreshTable();
		if (type.equals(ProductDefaults.Type.os2))
		productDescr = table.getScalarEntry0().getOctetStringValue(
				"hm2DevMgmtProductDescr");
		// The OEM settings may supply their own ProductDefaults class under this key. Otherwise
		// the plain one is used.
		ProductDefaults productDefaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class",
				new ProductDefaults());
		productDefaults.setupAgent(agent, type, 
				table.getScalarEntry0().getObjectIdentifierValue("hm2DevMgmtProductId"));
		initAgent(agent);
	}

	@Override
	public void saveAs(File file) {
		OCFConfig ocfConfig;
		try (FileOutputStream out = new FileOutputStream(file)) {
				// The config is built from the daemon's current tables, so values changed in the
				// view are written as well.
				ocfConfig = new OCFConfig((List) demoAgent.getTableList());
				// Header fields are filled before writing, because the writer emits them together
				// with the tables.
				setOcfConfigParameter(ocfConfig);			
				OCFConfigWriter.write(
						OCFConfigWriter.MODE.NONE, getReferenceStructure(),
						ocfConfig, out);
				OptionPane.showMessageDialog(mainPanel, BaseDialogUtilities.getString("snapshot.saveOperation.successful"), BaseDialogUtilities.getString("infoDialog.title.text"),JOptionPane.INFORMATION_MESSAGE);
		}
		catch (FileNotFoundException nfe) {
			BaseDialogUtilities.showExceptionDialog(getMainPanel(), nfe,
					BaseDialogUtilities.getString("errorDialog.fileNotFound.text"));			
		}
		catch (IOException ioe) {
			BaseDialogUtilities.showExceptionDialog(getMainPanel(), ioe,
					BaseDialogUtilities.getString("errorDialog.writeFailed.text"));	
		}
		catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(getMainPanel(), ex,
					BaseDialogUtilities.getString("errorDialog.genericError.text"));
		}
	}
	
	private void setOcfConfigParameter(OCFConfig ocfConfig) {
        try {
            // Looks up the firmware row in RAM, with index 1, to take the version numbers. If that
            // lookup throws MibTableEntryException, none of the header fields below are set.
            MibTableEntry entry = demoAgent.getTable("hm2DevMgmtSwVersEntry").getEntry(new Oid(new Oid[] {
                new Oid(
                    HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.RAM.intValue()),
                    new Oid(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_TYPE.FIRMWARE.intValue()),
                    new Oid(1)}));

            ocfConfig.setProductId(oemSpecificProductName);
            ocfConfig.getVersion().setMajorNo(entry.getIntegerValue("hm2DevMgmtSwMajorRelNum"));
            ocfConfig.getVersion().setMinorNo(entry.getIntegerValue("hm2DevMgmtSwMinorRelNum"));
            ocfConfig.getVersion().setBugfixNo(entry.getIntegerValue("hm2DevMgmtSwBugfixRelNum"));
    		ocfConfig.setUsername(agent.getSnmpConfig().getUsername());
            ocfConfig.setSecurityLevel(agent.getSnmpConfig().getSecurityLevel().toString());
        } catch (MibTableEntryException e) {
           // ignore table not supported
        }
	}

	private JTreeBook createTreeBook(AgentTreeBookModel treeBookModel) {
		IdaTreeBook treeBook = new IdaTreeBook(treeBookModel, null, null,
				actions);
		// Opens the start page that init took from the TOC.
		treeBook.showPage(startPage);

		treeBook.getTree().setRootVisible(false);

		// Pads the preferred tree width by 5 pixels and zeroes the height, which sizes only the
		// width.
		Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
		d.width += 5;
		d.height = 0;
		treeBook.setSize(d);
		treeBook.setViewPosition(new Point(0, 0));

		// The status bar is a field that outlives one tree book. The state flag keeps its elements
		// from being added a second time when this method runs again.
		if (!statusBar.getState()) {
			statusBar.addStatusBarElement(new SystemInfoElement());
			statusBar.addStatusBarElement(new ErrorDetectionElement());
			statusBar.addAdditonalSeperator();
			statusBar.addStatusBarElement(new ConfigElement());
			statusBar.addStatusBarElement(new DeviceStatusElement());
			statusBar.registerHyperlinkListener(treeBook);

			statusBar.setState(true);
		}

		treeBook.setNorthPanel(statusBar);
		return treeBook;
	}

	private AgentTreeBookModel createTreeBookModel(TOCItem rootEntry,
			ViewResource viewResource) {
		AgentTreeBookModel treeBookModel = new AgentTreeBookModel(rootEntry,
				false) {
			@Override
			protected void initFirstVisible(JComponent visibleComp) {
				// Only an AgentModelViewer shown first is loaded eagerly. Its
				// IllegalStateException is swallowed so the view still opens.
				if (visibleComp instanceof AgentModelViewer) {
					try {
						((AgentModelViewer) visibleComp).load();
					} catch (IllegalStateException stateEx) {
						// ignore
					}
				}
			}

			@Override
			public JComponent getComponent(TreeNode treeNode) {
				JComponent c = super.getComponent(treeNode);
				// Every DataPanel handed out is switched into snapshot mode before it is shown.
				if (c instanceof DataPanel){
					((DataPanel) c).enabledSnapshotMode();					
				}
				return c;
			}
		};
		treeBookModel.setResourceView(viewResource);
		treeBookModel.setAgent(agent);
		return treeBookModel;
	}
}
