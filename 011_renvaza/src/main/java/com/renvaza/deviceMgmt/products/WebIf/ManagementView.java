package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.IfXConverter;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * Abstract base class for the components showing the management content.
 */
public abstract class ManagementView {

  /**
   * Property keys and CONFIG_TYPE values used when passing configuration settings to views.
   */
  protected static String CONFIG_URL = "CONFIG_URL";                      // configuration file to display  
  protected static String CONFIG_URL_LEFT = "CONFIG_URL_LEFT";            // running config file to be used for left view when comparing configuration files
  protected static String CONFIG_URL_RIGHT = "CONFIG_URL_RIGHT";          // second configuration file to be used for right view when comparing configuration files
  protected static String CONFIG_TYPE = "CONFIG_TYPE";                    // type of configuration to display
  protected static String CONFIG_TYPE_RUNNING = "RUNNING_CONFIG";         // running configuration
  protected static String CONFIG_TYPE_DEFAULT = "DEFAULT_CONFIG";         // default configuration
  protected static String CONFIG_TYPE_FILE = "FILE_CONFIG";               // configuration from the snapshot file
  
  protected final static Logger LOGGER = LogHelper.getLogger("com.renvaza.deviceMgmt.products.WebIf");
   
  AgentModel agent;  
  JComponent mainPanel = new JPanel(new BorderLayout());
  OctetString productDescr;
  private JRootPane rootPane;

  public abstract void performPreInit(SnmpConfigurationEntry entry, ProductDefaults.Type type, String dialogName, Properties props) throws Exception;
  public abstract void init(ViewResource resource, TOCItem item) throws Exception;


  /**
   * Only an IfXConverter needs loading from the agent; other converters are used as they are.
   */
  protected final void initAgent(AgentModel agent) throws SnmpException, InterruptedException {
    // initializing the IfIndexConverter with the agent
    IfIndexConverter converter = agent.getIfIndexConverter();
    if (converter instanceof IfXConverter) {
      ((IfXConverter) converter).load(agent);
    } 
  }

  public Component getMainPanel() {
    return mainPanel;
  }


  /**
   * Each factory call returns a new, uninitialised view.
   */
  public static ManagementView getOnlineView() {
    return new OnlineView();
  }

  public static ManagementView getConfigurationView() {
    return new ConfigurationView();
  }

  public static ManagementView getDiffView() {
    return new DiffView1();
  }

  public static ManagementView getSnapshotView() {
    return new SnapshotView();
  }

  /**
   * Default does nothing; views that can save override it.
   */
  public void saveAs(File file) {
  }
  
  /**
   * The base class always returns null, even when the agent field is set.
   */
  public AgentModel getAgent() {
    return null;
  }

  /**
   * Package-private, so only classes in this package can attach a root pane.
   */
  void setRootPane(JRootPane rootPane) {
    this.rootPane = rootPane;
  }
  
  protected JRootPane getRootPane() {
    return rootPane;
  }

}
