/*
 * ConfigurationView loads a device configuration into a local TableDaemon, wraps that daemon in an
 * AgentModel and shows it as a tree book of pages built from a table of contents. The
 * configuration is either the device's running or default configuration, fetched through
 * Utils.downloadConfig, or a local file. performPreInit must run first and off the event thread,
 * because it creates demoAgent and agent. init then runs on the event thread and hands agent to
 * the tree book model. The daemon reports edits back through configChanged, and saveAs writes its
 * writable tables out as an OCF file.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.apps.xmlconfig.ConfigDownloader;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.demoAgent.ConfigChangedListener;
import com.renvaza.demoAgent.basic.RenvazaDaemon;
import com.renvaza.demoAgent.basic.TableDaemon;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.embeddedConfig.featureXML.FeatureValidator;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFConfig;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFConfigWriter;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureParser;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.ReferenceStructureUtilities;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

class ConfigurationView extends ManagementView implements ConfigChangedListener {

  /**
   * Mirrors the daemon's own changed state and is refreshed on each callback.
   */
  private boolean configChanged = false;
  /**
   * Used only until init replaces it with the online name of the TOC's start element.
   */
  private String startPage = "system";
  private GUIActions actions;
  private TableDaemon demoAgent;
  private ProductDefaults.Type type;
  /**
   * When true, a running configuration is built locally from the bundled reference structure
   * instead of being downloaded as a stream.
   */
  private boolean BUG_IN_RUNNING_CONFIG = false;

  /**
   * Must be called after performPreInit, since createTreeBookModel passes the already built agent
   * into the model. The parent of rootEntry must be a TOC, or the cast throws ClassCastException.
   */
  public void init(ViewResource viewResource, TOCItem rootEntry) throws Exception {
    assert EventQueue.isDispatchThread();
    startPage = ((TOC) rootEntry.getParent()).getStartElement().getOnlineName();
    actions = new GUIActions();
    mainPanel = createTreeBook(createTreeBookModel(rootEntry, viewResource));
  }

  /**
   * Reads the current state from the daemon instead of toggling, so repeated callbacks cannot
   * drift out of step.
   */
  public void configChanged() {
    this.configChanged = demoAgent.isConfigChanged();
    System.err.println("configChanged: " + this.configChanged);
  }

  /**
   * A missing CONFIG_TYPE property leaves configType null, so the first equals call throws
   * NullPointerException before anything is loaded.
   */
  public void performPreInit(SnmpConfigurationEntry entry, ProductDefaults.Type type, String oemSpecificProductName,
      Properties arguments) throws Exception {
    assert !EventQueue.isDispatchThread();
    this.type = type;
    InputStream stream = null;
    final String configType = arguments.getProperty(ManagementView.CONFIG_TYPE);
    demoAgent = new RenvazaDaemon();
    demoAgent.addConfigChangedListener(this);
    if (configType.equals(ManagementView.CONFIG_TYPE_RUNNING)) {
      if (BUG_IN_RUNNING_CONFIG) {
        try (InputStream refIn = getClass().getResourceAsStream(getRefPath())){
          // With a type whose toString is "X", this resolves to
          // /deviceconfig/products/platform5_6/X/feature.xml.
          String featureXML = "/deviceconfig/products/platform5_6/" + type.toString() + "/feature.xml";
          Root root = ReferenceStructureParser.parse(refIn);
          FeatureValidator validator = new FeatureValidator(ConfigurationView.class.getResourceAsStream(featureXML), "/products/platform5_6/hmapi_feature_ids.properties");
          // Prunes the parsed reference structure down to the features the validator accepts.
          ReferenceStructureUtilities.createSupportedSubset(root, validator);
          // The license feature entry is added to the pruned structure, so the structure passed to
          // createOCFConfig includes that node.
          Root.CONFIGDATA.MIB licenseMIB = new Root.CONFIGDATA.MIB();
          licenseMIB.setName("HM2-LICENSE-MGMT-MIB");
          Root.CONFIGDATA.MIB.Node featureEntry = new Root.CONFIGDATA.MIB.Node();
          featureEntry.setName("hm2LMFeatureEntry");
          licenseMIB.getNode().add(featureEntry);
          root.getCONFIGDATA().getMIB().add(licenseMIB);
          // This path initialises the daemon directly and leaves stream null, so the stream-based
          // init below is skipped.
          demoAgent.init(ConfigDownloader.createOCFConfig(entry, root, true).getTables());
        }
      } else {
        stream = Utils.downloadConfig(entry, Platform5URLBuilder.Location.RUNNING_CONFIG);
      }
    } else if (configType.equals(ManagementView.CONFIG_TYPE_DEFAULT)) {
      stream = Utils.downloadConfig(entry, Platform5URLBuilder.Location.DEFAULT_CONFIG);
    } else if(configType.equals(ManagementView.CONFIG_TYPE_FILE)) { 
    	// CONFIG_URL is read as a local file path, not a URL.
    	stream = new FileInputStream(new File(arguments.getProperty(ManagementView.CONFIG_URL)));
    } else {
      throw new RuntimeException("undefined ConfigType");
    }
    if (stream != null) {
      boolean verbose = true;
      // The whole configuration is read into memory and printed with the platform charset; the
      // buffer is then replayed because reading used up the original stream, which is closed.
      if (verbose) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
          int value = stream.read();
          if(value == -1) {
            break;
          }
          baos.write(value);
        }
        System.out.println(new String(baos.toByteArray()));
        stream.close();
        stream = new ByteArrayInputStream(baos.toByteArray());
      }
      demoAgent.init(stream, null);
    }

    this.agent = new AgentModel(demoAgent);
    agent.setSnmpConfig(entry);
    // Falls back to a plain ProductDefaults when no OEM class is configured under that key.
    ProductDefaults productDefaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
    // inititialize SecurityTables
    agent.getSecurityModel().initSecurityTables();
    // initialize License Table
    agent.getLicenseManager().initLicenseManagerTable();

    // Runs after the security and license tables exist, so product setup can work on them.
    productDefaults.setupAgent(this.agent, type, null);

    initAgent(agent);

  }

  private String getRefPath() {
    return "/deviceconfig/products/platform5_6/ReferenceStructure.xml";
  }

  /**
   * Failures are reported in a dialog over the main panel and are never rethrown.
   * FileNotFoundException must be caught before IOException, because it is a subclass.
   */
  @Override
  public void saveAs(File file) {
    try (FileOutputStream out = new FileOutputStream(file)) {
      try (InputStream refIn = getClass().getResourceAsStream(getRefPath())) {
        Root root = ReferenceStructureParser.parse(refIn);
        // Only writable objects are written, laid out according to the reference structure. The
        // daemon's table list is passed as a raw List.
        OCFConfigWriter.write(OCFConfigWriter.MODE.WRITEABLES, root, new OCFConfig((List) demoAgent.getTableList()), out);
      }
    } catch (FileNotFoundException nfe) {
      BaseDialogUtilities.showExceptionDialog(getMainPanel(), nfe, "Cannot write to the selected file");
    } catch (IOException ioe) {
      BaseDialogUtilities.showExceptionDialog(getMainPanel(), ioe, "Failed to write to the file");
    } catch (Exception ex) {
      BaseDialogUtilities.showExceptionDialog(getMainPanel(), ex, "Failed to write to the file");
    }
  }

  /**
   * @param treeBookModel model of the treebook
   * @return JTreeBook
   */
  private JTreeBook createTreeBook(AgentTreeBookModel treeBookModel) {
    // The start page is shown here because the model's initFirstVisible is left empty.
    IdaTreeBook treeBook = new IdaTreeBook(treeBookModel, null, null, actions);
    treeBook.showPage(startPage);
    treeBook.getTree().setRootVisible(false);
    Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
    // A preferred viewport of 200x400 becomes a size of 205x0: the width gains five pixels and the
    // height is zeroed.
    d.width += 5;
    d.height = 0;
    treeBook.setSize(d);
    treeBook.setViewPosition(new Point(0, 0));
    return treeBook;
  }

  /**
   * <p>
   * Creates AgentTreeBookModel for treebook based on table of contents
   * </p>
   * 
   * @param rootEntry table of contents root element
   * @param viewResource resources of the view
   * @return AgentTreeBookModel
   */
  private AgentTreeBookModel createTreeBookModel(TOCItem rootEntry, ViewResource viewResource) {
    AgentTreeBookModel treeBookModel = new AgentTreeBookModel(rootEntry, true) {
      protected void initFirstVisible(JComponent component) {
        // The start page is shown by createTreeBook.
      }

      @Override
      public JComponent getComponent(javax.swing.tree.TreeNode entry) {
        // Before a new page is built, the page that was last visible flushes its edits with
        // writeSynchron. The new page then loads fresh data with loadSynchron, so each page reads
        // values its predecessor already wrote.
        if (lastVisibleComponent != null) {
          if (lastVisibleComponent instanceof WebDialogInterface) {
            WebDialogInterface webDialogComponent = (WebDialogInterface) lastVisibleComponent;
            webDialogComponent.writeSynchron();
          }
        }
        JComponent c = super.getComponent(entry);
        if (c instanceof WebDialogInterface) {
          WebDialogInterface webDialogComponent = (WebDialogInterface) c;
          webDialogComponent.loadSynchron();
        }
        return c;
      };
    };
    treeBookModel.setResourceView(viewResource);
    treeBookModel.setAgent(agent);
    return treeBookModel;
  }
}
