/*
 * Builds an XML description of a network for an availability computation and collects problems
 * found on the way, such as unlicensed devices or missing MTBF/MTTR values. Both public methods
 * run the same traversal under the folder's read lock. It emits two-ended connections as elements,
 * then operational IP devices and clouds, then Connection records that join ports to devices, then
 * a Settings block. Ids, issued names, port lists and endpoints build up in instance fields that
 * nothing here clears, so repeated calls on one encoder see earlier results. Connections are
 * visited before devices so that endpoint devices are known when their port lists are built.
 */
package com.renvaza.ihivision.model.availability;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class XmlEncoder {

  private static final Locale AVAILABILITY_LOCALE = new Locale("en");
  
  /**
   * appendTag adds this on top of the caller's indent, so child tags sit one level deeper than
   * their Element or Connection.
   */
  private static final String INDENT = "   ";
  
  /**
   * Ids start at 0 and rise in the order containers are first looked up through getElementId.
   */
  private int nextElementId = 0;
  /**
   * Gives one container the same id wherever it appears: element, connection endpoint or Settings.
   */
  private final Map<GuiContainerImpl, Integer> elementIds = new HashMap<GuiContainerImpl, Integer>();
  /**
   * Filled by elementToXml for non-connection elements; getPortIdx reads it to turn a connection
   * endpoint into a port number.
   */
  private final Map<GuiContainerImpl, List<GuiContainerImpl>> portListByDevice = new HashMap<GuiContainerImpl, List<GuiContainerImpl>>();
  private final List<String> usedNames = new ArrayList<String>();
  /**
   * IP devices that are themselves an endpoint of a connection after links are resolved;
   * getPortList adds such a device to its own port list.
   */
  private final List<GuiContainerImpl> deviceConnectionEndpoints = new ArrayList<GuiContainerImpl>();
  
  
  /**
   * Runs the full encoding and discards the XML. Names issued here stay in usedNames, so a later
   * toXml on the same encoder gets suffixed names.
   */
  public Collection<AvailabilityErrorInfo> checkPreconditions(GuiContainerImpl folder, GuiContainerImpl start, GuiContainerImpl end) {
    List<AvailabilityErrorInfo> errors = new ArrayList<AvailabilityErrorInfo>();
    checkAndEncode(folder, start, end, "", errors, false);
    return errors;
  }
  
  /**
   * Creates an XML representation of the network topology.
   * Before creating the XML code, checks for unlicensed devices and invalid MTBF and MTTR values.
   
   * @param folder: the GuiContainerImpl containing the network
   * @param start: the start device for the availability computation
   * @param end: the end device for the availability computation
   * @param projectName: the path of the project
   */
  public String toXml(GuiContainerImpl folder, GuiContainerImpl start, GuiContainerImpl end, String projectName) {
    // Errors still go to a list that is thrown away; zero MTBF/MTTR values are replaced by
    // defaults here as in the check.
    String tmp = checkAndEncode(folder, start, end, projectName, new ArrayList<AvailabilityErrorInfo>(), true);
    return tmp;
  }

  private String checkAndEncode(GuiContainerImpl folder, GuiContainerImpl start, GuiContainerImpl end, String projectName, Collection<AvailabilityErrorInfo> errorInfos, boolean useDefaults) {
    // Only the base name feeds LogPath; for example "projects/plant.prj" gives a LogPath ending in
    // "plant.prj".
    if (projectName == null || projectName.isEmpty()) {
      projectName = "NewProject";
    }
    // Released in the finally block, so an exception during encoding still unlocks the folder.
    Lock lock = folder.readLock();
    try {
      List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
      
      StringBuilder sb = new StringBuilder();
      sb.append("<?xml version=\"1.0\"?>\n\n");
      sb.append("<Network>\n");
      
      GuiContainerImpl undoMap = folder.getProject().getUndoMap();
      List<GuiContainerImpl> allGcs = folder.getAllChildrenRecursive();
      for (GuiContainerImpl gc : allGcs) {
        // Link containers and direct children of the undo map are skipped in both passes.
        if (!gc.isLink() && gc.getParent() != undoMap) {
          // Connections without exactly two children are left out entirely; connectionToXml relies
          // on indices 0 and 1.
          if (gc.isConnection() && gc.getConnectionChildList().size() == 2) {
            connections.add(gc);
            sb.append(elementToXml(gc, INDENT, errorInfos));
            for (GuiContainerImpl cgc : gc.getConnectionChildList()) {
              cgc = cgc.getFinalLinkedGuiContainer();
              if (cgc.isIpDevice()) {
                deviceConnectionEndpoints.add(cgc);
              }
            }
          }
        }
      }
      
      // Clouds that are not IP devices bypass the state check. Unlicensed devices are reported;
      // other non-operational ones are dropped silently.
      for (GuiContainerImpl gc : allGcs) {
        if (!gc.isLink() && gc.getParent() != undoMap) {
          boolean isCloud = gc.getBoolPersistentAttribute("cloud");
          if (gc.isIpDevice()) {
            if (gc.getOperState() == Device.OperationalState.Unlicensed) {
              errorInfos.add(new AvailabilityErrorInfo(gc, "AVAILABILITY_UNLICENSED", false));
              continue;
            } else if (gc.getOperState() != Device.OperationalState.Operational) {
              continue;
            }
          }
          // isConnected returns true, so every operational IP device and every cloud is emitted.
          if ((gc.isIpDevice() || isCloud) && isConnected(gc)) {
            sb.append(elementToXml(gc, INDENT, errorInfos));
          }
        }
      }

      sb.append("\n");
      // Runs after all elements so that portListByDevice is filled before port numbers are looked
      // up.
      for (GuiContainerImpl gc : connections) {
        sb.append(connectionToXml(gc, INDENT));
      }
      
      sb.append("\n");
      sb.append(INDENT).append("<Settings>\n");
      String logDirName = IndHiVisionConstants.AVAILABILITY_LOG_DIR();
      File logDir = new File(logDirName);
      // Creates the log directory even when only checking preconditions.
      logDir.mkdirs();
      File projectFile = new File(projectName);
      String projectBaseName = projectFile.getName();
      appendTag(sb, INDENT, "LogPath", logDirName + File.separator + projectBaseName);
      // If start or end was not emitted as an element, it still gets a fresh id here.
      appendTag(sb, INDENT, "SourceDevice", "" + getElementId(start));
      appendTag(sb, INDENT, "SourceDeviceName", "${" + start.getDisplayLabel() + "}");
      appendTag(sb, INDENT, "DestinationDevice", "" + getElementId(end));
      appendTag(sb, INDENT, "DestinationDeviceName", "${" + end.getDisplayLabel() + "}");
      sb.append(INDENT).append("</Settings>\n");
      
      sb.append("</Network>\n");
      
      return sb.toString();
    } finally {
      lock.unlock();
    }
  }

  /**
   * With a translator that leaves text unchanged, two devices labelled "Core" become "[Core]" and
   * "[Core (1)]". Duplicates are tested on the translated form.
   */
  private String getUniqueName(String name) {
    String orgName = name;
    name = "[" + name + "]";
    int no = 1;
    while (usedNames.contains(Translator.instance().getTranslation(name))) {
      name = "[" + orgName + " (" + no + ")]";
      no++;
    }
    name = Translator.instance().getTranslation(name);
    usedNames.add(name);
    return name;
  }
  
  /**
   * Endpoint 0 is written as source and endpoint 1 as destination; the path cost is always 0.
   */
  private String connectionToXml(GuiContainerImpl connGc, String indent) {
    StringBuilder sb = new StringBuilder();
    sb.append(indent).append("<Connection>\n");
    appendTag(sb, indent, "Id", "" + getElementId(connGc));
    appendTag(sb, indent, "SrcPort", "" + getPortIdx(connGc, 0));
    appendTag(sb, indent, "SrcId", "" + getDeviceId(connGc, 0));
    appendTag(sb, indent, "DstPort", "" + getPortIdx(connGc, 1));
    appendTag(sb, indent, "DstId", "" + getDeviceId(connGc, 1));
    appendTag(sb, indent, "PathCost", "0");
    sb.append(indent).append("</Connection>\n");
    return sb.toString();
  }
  
  private String elementToXml(GuiContainerImpl elementGc, String indent, Collection<AvailabilityErrorInfo> errorInfos) {
    List<GuiContainerImpl> portList = new ArrayList<GuiContainerImpl>();
    // A device's port list is cached for later connections. A connection's two endpoints count as
    // its ports, so its Ports value is 2.
    if (!elementGc.isConnection()) {
      portList = getPortList(elementGc);
      portListByDevice.put(elementGc, portList);
    } else {
      portList.addAll(elementGc.getConnectionChildList());
    }
    
    StringBuilder sb = new StringBuilder();
    sb.append(indent).append("<Element>\n");
    appendTag(sb, indent, "Typ", getElementType(elementGc));
    appendTag(sb, indent, "Id", "" + getElementId(elementGc));
    appendTag(sb, indent, "Ports", "" + portList.size());
    String name = getUniqueName(elementGc.getDisplayLabel());
    appendTag(sb, indent, "Name", name);
    boolean isCloud = elementGc.getBoolPersistentAttribute("cloud");
    int mtbf = 0;
    // Connections and clouds read the value from the container, others from the PropertyMTBF model
    // entry. Both paths clamp negatives to 0. A zero from a missing, unreadable or negative value
    // becomes the user default and is reported.
    if (elementGc.isConnection() || isCloud) {
      int rawVal = elementGc.getMtbf();
      if (rawVal < 0) {
        rawVal = 0;
      }
      mtbf = rawVal;
    } else {
      mtbf = getIntProperty(elementGc, "PropertyMTBF");
    }
    if (mtbf == 0) {
      if (elementGc.isConnection()) {
        mtbf = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTBF);
      } else {
        mtbf = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_DEVICE_MTBF);
      }
      errorInfos.add(new AvailabilityErrorInfo(elementGc, "AVAILABILITY_INVALID_MTBF", true));
    }
    appendTag(sb, indent, "MTBF", "" + mtbf);
    int mttr = 0;
    // Same rule as MTBF, using the MTTR entries and defaults.
    if (elementGc.isConnection() || isCloud) {
      int rawVal = elementGc.getMttr();
      if (rawVal < 0) {
        rawVal = 0;
      }
      mttr = rawVal;
    } else {
      mttr = getIntProperty(elementGc, "PropertyMTTR");
    }
    if (mttr == 0) {
      if (elementGc.isConnection()) {
        mttr = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_CONNECTION_MTTR);
      } else {
        mttr = UserPrefs.instance().getIntProperty(UserPrefs.DEFAULT_DEVICE_MTTR);
      }
      errorInfos.add(new AvailabilityErrorInfo(elementGc, "AVAILABILITY_INVALID_MTTR", true));

    }
    appendTag(sb, indent, "MTTR", "" + mttr);
    appendTag(sb, indent, "ElementHash", "0");
    // Routing is allowed unless an IP device's node type is "NodeEnddevice"; getProperty yields ""
    // on failure, which also allows routing.
    boolean allowRouting = true;
    if (elementGc.isIpDevice()) {
      String nodeType = getProperty(elementGc, "PropertyNodeType");
      if (nodeType != null) {
        allowRouting = !"NodeEnddevice".equals(nodeType);
      }
    }
    appendTag(sb, indent, "AllowRouting", "" + allowRouting);
    sb.append(indent).append("</Element>\n");
    return sb.toString();
  }

  /**
   * A null value makes escapeXml return null, and StringBuilder then appends the text "null".
   */
  private void appendTag(StringBuilder sb, String indent, String tag, String value) {
    sb.append(indent).append(INDENT);
    sb.append("<").append(tag).append(">");
    sb.append(escapeXml(value));
    sb.append("</").append(tag).append(">\n");
  }

  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    // "&" is replaced first so the entities produced by the later replacements are not escaped
    // again.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  
  /**
   * Climbs from the resolved endpoint through parents until an IP device or cloud is found;
   * returns null if none is.
   */
  private GuiContainerImpl getConnectionDevice(GuiContainerImpl connGc, int childNo) {
    GuiContainerImpl connPort = connGc.getConnectionChildList().get(childNo).getFinalLinkedGuiContainer();
    GuiContainerImpl connDevice = connPort;
    while (!connDevice.isIpDevice() && !connDevice.getBoolPersistentAttribute("cloud")) {
      connDevice = connDevice.getParentGuiContainer();
      if (connDevice == null)
        break;
    }
    return connDevice;
  }

  private int getPortIdx(GuiContainerImpl connGc, int childNo) {
    GuiContainerImpl connDevice = getConnectionDevice(connGc, childNo);
    GuiContainerImpl connPort = connGc.getConnectionChildList().get(childNo).getFinalLinkedGuiContainer();
    List<GuiContainerImpl> portList = portListByDevice.get(connDevice);
    if (portList == null) {
      return -1;
    }
    // Port numbers are 1-based; a port missing from the list gives 0, and a device without a
    // cached list gives -1.
    int idx = portList.indexOf(connPort);
    return idx + 1;
  }

  private int getDeviceId(GuiContainerImpl connGc, int childNo) {
    GuiContainerImpl connDevice = getConnectionDevice(connGc, childNo);
    if (connDevice != null) {
      return getElementId(connDevice);
    } else {
      return -1;
    }
  }

  /**
   * Connections are "Verbindung", clouds and SNMP-capable devices "Switch", and devices without
   * SNMP or whose lookup fails "ABK".
   */
  private String getElementType(GuiContainerImpl elemntGc) {
    if (elemntGc.isConnection()) {
      return "Verbindung";
    } else if (elemntGc.getBoolPersistentAttribute("cloud")) {
      return "Switch";
    } else {
      try {
        ModelContainer mc = elemntGc.getModelContainer();
        ModelContainer deviceRoot = mc.getRootContainer();
        Device device = deviceRoot.getDevice();
        if (!device.getPsm().getSupportsSnmp()) {
          return "ABK";
        } else {
          return "Switch";
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return "ABK";
    }
  }

  /**
   * Depth-first: ports are collected, other children are searched recursively, and this order
   * fixes the port numbers. A cloud, or an IP device that is itself a connection endpoint, is
   * appended as its own last port.
   */
  private List<GuiContainerImpl> getPortList(GuiContainerImpl deviceGc) {
    List<GuiContainerImpl> portList = new ArrayList<GuiContainerImpl>();
    for (GuiContainerImpl gc : deviceGc.getChildList()) {
      if (gc.isPort()) {
        portList.add(gc);
      } else {
        portList.addAll(getPortList(gc));
      }
    }
    boolean isCloud = deviceGc.getBoolPersistentAttribute("cloud");
    if ((deviceGc.isIpDevice() && deviceConnectionEndpoints.contains(deviceGc)) || isCloud) {
      portList.add(deviceGc);
    }
    return portList;
  }

  /**
   * Any failure or negative value yields 0, which elementToXml treats as missing and replaces by a
   * default.
   */
  private int getIntProperty(GuiContainerImpl deviceGc, String propertyName) {
    try {
      ModelContainer mc = deviceGc.getModelContainer();
      ModelContainer mtbf = mc.getContainer(propertyName);
      int v = mtbf.getIntValue();
      if (v < 0) {
        v = 0;
      }
      return v;
    } catch (Exception e) {
      return 0;
    }
  }
  
  private String getProperty(GuiContainerImpl deviceGc, String propertyName) {
    try {
      ModelContainer mc = deviceGc.getModelContainer();
      ModelContainer pc = mc.getContainer(propertyName);
      return pc.getValue();
    } catch (Exception e) {
      return "";
    }
  }
  
  /**
   * Assigns ids lazily, so a container first seen in Settings or a connection still gets a unique
   * id.
   */
  private int getElementId(GuiContainerImpl gc) {
    Integer id = elementIds.get(gc);
    if (id == null) {
      id = nextElementId++;
      elementIds.put(gc, id);
    }
    return id;
  }
  
  // Every element is treated as connected.
  private boolean isConnected(GuiContainerImpl deviceGc) {
    return true;
  }

}
