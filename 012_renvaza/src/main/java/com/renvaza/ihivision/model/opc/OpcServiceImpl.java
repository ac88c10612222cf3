/*
 * Exposes the project's domain map and root map over CORBA as a browsable OPC node tree, and
 * pushes value changes to registered client callbacks. Clients register a listener, browse with
 * getChildren or resolveNodes, then subscribe paths. Values are sent as OpcEvents through
 * fireCallbacks, which queues each delivery on a single worker thread. Project container and
 * property events trigger pushes for subscribed paths and evict entries from three shared lookup
 * caches. Paths with the SNMP prefix are handed to OpcServiceUtils.poll, and a heartbeat timer
 * probes clients and drops those that stay unreachable.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.AnyHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.corbastuff.CorbaSocketFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.ContainerEvent;
import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.ReachabilityListener;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener;
import com.renvaza.ihivision.model.corba.opcserver.OpcServicePOA;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.service.kernel.OPCServiceCallsForwarder;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;

public class OpcServiceImpl extends OpcServicePOA implements OpcServiceConstants, ContainerListener, PropertyChangeListener, ReachabilityListener, OPCServiceCallsForwarder {

  /**
   * Time in milliseconds a client may keep failing callbacks before the heartbeat drops it; it
   * defaults to 30000 unless the system property overrides it.
   */
  private static final long OPC_MAX_CB_FAILURE_TIME = SystemPropertyHelper.getSystemPropertyIntValue("ihv.opc.maxfailuretime", 30000);

  // Es muss zukünftig noch geprüft werden, ob das Locale mit in die DB aufgenommen wird, so dass
  // pro TageValue mehere Übersetzungen möglich sind.
  public static final Locale OPC_TAGVALUE_LOCALE = new Locale("en");
  public static final Locale OPC_TAGNAME_LOCALE = new Locale("en");
  /**
   * Tag kinds offered under every container; getChildren lists the valid ones in this array's
   * order, and propertyChange scans it to map property names to tags.
   */
  public static OpcTag[] OPC_TAGS;

  public static final Comparator DB_ID_COMPARATOR;

  /**
   * When the property is set, getQualityForNode skips the agent reachability check and reports
   * non-protocol nodes as OPC_GOOD.
   */
  private static final boolean OPC_QUALITY_ALWAYS_GOOD =  SystemPropertyHelper.isSystemPropertySet("ihv.opc.qualitygood", true, false);
  
  /**
   * Instance field initializers run in declaration order, so this flag is set before the two port
   * properties below read it; when it is false, both port defaults are the empty string.
   */
  boolean opcUaServerIncluded = Boolean.valueOf(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_OPCUASERVER_INCLUDED"));
  private final ApplicationProperty opcEnabled = new ApplicationProperty("OpcEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(),
                                                                         "OPCSERVICE", IndHiVisionConstants.OPC_SERVER_ENABLED.toString(), true, true, false);
  private final ApplicationProperty opcSecureCorba = new ApplicationProperty("OpcSecureCorba", ApplicationPropertyValidatorFactory.getBooleanValidator(),
          "OPCSERVICE", "true", true, false, false);
  /**
   * Global write switch with default "false"; setValues writes only when both this flag and
   * opcEnabled parse as true.
   */
  private final ApplicationProperty opcTagValueWriteEnabled = new ApplicationProperty("OpcTagValueWriteEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(),
          "OPCSERVICE_GLOBAL_WRITE_FLAG", "false", true, true, false);
  private final ApplicationProperty opcUaSeverHttpPort = new ApplicationProperty("OpcUaServerHttpPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(),
                                                                  "OPCSERVICE", opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTP.getPort() : ""  , true, true, false);
  private final ApplicationProperty opcUaSeverHttpsPort = new ApplicationProperty("OpcUaServerHttpsPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(),
                                                                  "OPCSERVICE", opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTPS.getPort() : "" , true, true, false);

  /**
   * Relies on every property field above already being initialized, which declaration order
   * guarantees; the constructor hands this array to ApplicationProperties.
   */
  public final ApplicationProperty[] properties = { opcEnabled, opcTagValueWriteEnabled, opcUaSeverHttpPort, opcUaSeverHttpsPort, opcSecureCorba };

  /**
   * Synchronized list, so every iteration over it (fireCallbacks, the heartbeat, stopOpcService)
   * holds the list's own monitor.
   */
  private final List<OpcServiceListener> listeners = Collections.synchronizedList(new ArrayList<>());
  /**
   * Active subscriptions keyed by the exact path string the client used; there is one entry per
   * path, shared by all clients.
   */
  private final Map<String, Subscription> subscribedNodes = Collections.synchronizedMap(new HashMap<>());
  /**
   * A single worker thread means callbacks reach clients one at a time, in the order fireCallbacks
   * queued them.
   */
  private final ExecutorService threadPool = Executors.newFixedThreadPool(1);
  private final Timer heartBeatTimer;

  private final GuiContainerImpl root;
  private final GuiContainerImpl domain;
  private final ApplicationProperties appProperties;

  private static final Logger LOGGER;

  /**
   * One subscribed path together with the agent whose reachability changes must refresh it;
   * baseNode and opcTag are null for SNMP paths.
   */
  class Subscription {

    final String path;
    final GuiContainerImpl baseNode;
    final Agent agent;
    final long interval;
    final OpcTag opcTag;

    Subscription(String path, GuiContainerImpl baseNode, Agent agent, long interval, OpcTag opcTag) {
      this.path = path;
      this.baseNode = baseNode;
      this.interval = interval;
      this.opcTag = opcTag;
      this.agent = agent;
    }

  }

  // Alle Caches werden erstmal einfach nur aufgebaut und für lange Zeit vorgehalten
  private final Map<String, OpcServiceUtils.OpcNodeInfo> nodeInfoCache = Collections.synchronizedMap(new HashMap());
  /**
   * Second-level cache from resolved path info to the built OPC node, filled by getOpcNode and
   * pruned in containersReleased.
   */
  private final Map<OpcServiceUtils.OpcNodeInfo, OpcServiceUtils.OpcNodeCreateInfo> nodeCache = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a container to its unique path; containersReleased uses it as the key into
   * subscribedNodes and nodeInfoCache.
   */
  private final Map<GuiContainerImpl, String> tagNameCache = Collections.synchronizedMap(new HashMap());

  /**
   * Maps each failing listener to the time of its first COMM_FAILURE; a later successful callback
   * removes the entry.
   */
  private final Map<OpcServiceListener, Long> deadlisteners = Collections.synchronizedMap(new HashMap<>());

  static {
    // static block to initialize the variable above
    List<OpcTag> opcTags = new ArrayList<>();
    opcTags.add(new OpcTags.OpcTagLabel());
    // for the domain
    opcTags.add(new OpcTags.OpcTagStatus());
    opcTags.add(new OpcTags.OpcTagStatusString());
    opcTags.add(new OpcTags.OpcTagStatusReason());
    opcTags.add(new OpcTags.OpcTagStatusChanged());
    // for the protocols
    opcTags.add(new OpcTags.OpcTagValue());
    // for the connections
    opcTags.add(new OpcTags.OpcTagConnectionState());
    opcTags.add(new OpcTags.OpcTagUtilisationAB());
    opcTags.add(new OpcTags.OpcTagUtilisationBA());
    opcTags.add(new OpcTags.OpcTagManaged());
    // for the devices
    for (int i = 1; i < 3; i++) {
      opcTags.add(new OpcTags.OpcTagCategoryStatus(i));
    }
    OPC_TAGS = opcTags.toArray(new OpcTag[opcTags.size()]);
    DB_ID_COMPARATOR =  new DbIdComparator();
  }

  /**
   * Registers itself as a container and property listener on the project, then starts the
   * heartbeat; the root and domain maps are captured once here.
   */
  public OpcServiceImpl(Project project, String[] args) {
    root = project.getRootMap();
    domain = project.getDomainMap();
    // The properties array is already complete here because field initializers run before the
    // constructor body.
    appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE(), args);
    // die Listener werden nicht wieder deregistiert!
    project.addContainerListener(this);
    project.addPropertyChangeListener(this);

    new PollingExecutorOpcSnmp(this);

    heartBeatTimer = new Timer("OPC-Heartbeat");
    // The first heartbeat runs immediately, then every 30000 ms on the timer's own thread.
    heartBeatTimer.schedule(new HeartbeatTimerTask(), 0, 30_000);
  }

  public ApplicationProperties getApplicationProperties() {
    return appProperties;
  }
  

  /**
   * Duplicate or null listeners are ignored, but the root node is returned in every case, so
   * repeated registration is harmless.
   */
  @Override
  public OpcNode registerCallback(OpcServiceListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
      LOGGER.log(Level.INFO, "Client registered, {0}", CosNamingHelper.getORB().object_to_string(listener));
      CorbaSocketFactory.cacheLocalAddresses();
    }
    return new OpcNode(OpcDataType.OPC_DATATYPE_NODE, IndHiVisionConstants.OPC_ROOT_TAG.getString(), IndHiVisionConstants.OPC_ROOT_TAG.getString(), OpcAccess.OPC_READ);
  }

  /**
   * Removal is by equals on the listener; an unknown listener is only logged.
   */
  @Override
  public void unregisterCallback(OpcServiceListener listener) {
    if (listener != null) {
      LOGGER.log(Level.INFO, "Unregistering client, {0}", CosNamingHelper.getORB().object_to_string(listener));
      if (!listeners.remove(listener)) {
        LOGGER.log(Level.WARNING, "Note: Client was not registered, {0}", CosNamingHelper.getORB().object_to_string(listener));
      }
    }
  }

  public List<OpcServiceListener> getOpcServiceListeners() {
    return Collections.unmodifiableList(listeners);
  }

  /**
   * Root gives exactly two nodes, the domain then the root map. Another path is resolved to a
   * container; if it resolves to a tag leaf (child set) or cannot be resolved, the result is
   * empty. Otherwise, visible non-drawing children come first, followed by the tags valid for that
   * container.
   */
  @Override
  public OpcNode[] getChildren(String path) {
    LOGGER.log(Level.FINE, "getChildren({0})", new Object[]{path});
    if (path.equals(IndHiVisionConstants.OPC_ROOT_TAG.getString())) {
      OpcNode[] nodes = new OpcNode[]{OpcServiceUtils.createOpcNode(domain, null).opcNode, OpcServiceUtils.createOpcNode(root, null).opcNode};
      if (LOGGER.isLoggable(Level.FINE)) {
        OpcServiceUtils.printNodeList(nodes);
      }
      return nodes;
    }
    // For a root tag R and a domain tag name D, the domain node's path is "R.D"; only that exact
    // path is treated as the domain here.
    String domainTag = IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName(domain);
    OpcServiceUtils.OpcNodeInfo info;
    if (path.equals(domainTag)) {
      info = new OpcServiceUtils.OpcNodeInfo(domain, null);
    } else {
      info = OpcServiceUtils.resolveGuiContainer(root, path);
    }
    if (info == null || info.child != null) {
      // Ein Element das wir nicht bearbeiten können oder
      // ein Element das nichts haben kann. 
      OpcNode[] nodes = new OpcNode[0];
      if (LOGGER.isLoggable(Level.FINE)) {
        OpcServiceUtils.printNodeList(nodes);
      }
      return nodes;
    } else {
      // Now collect all children:
      // Normal children and opc tags
      List<OpcNode> childNodes = new ArrayList<>();
      List<GuiContainerImpl> childList = null;
      // Connections expose their connection child list instead of the normal child list.
      if (info.gc.isConnection()) {
        childList = new ArrayList(info.gc.getConnectionChildList());
      } else {
        childList = new ArrayList(info.gc.getChildList());
      }
      // 1. Hierarchical
      final Project project = info.gc.getProject();
      for (GuiContainerImpl child : childList) {
        if (!child.getDrawingElement() && project.isVisibleContainer(child)) {
          OpcNode node = OpcServiceUtils.createOpcNode(child, null).opcNode;
          childNodes.add(node);
        }
      }

      // 2. OPC Tags
      //  - simples state

      for (OpcTag tag : OPC_TAGS) {
        if (tag.isValid(info.gc)) {
          childNodes.add(OpcServiceUtils.createOpcNode(info.gc, Translator.instance().getTranslation(tag.getName(), OPC_TAGNAME_LOCALE)).opcNode);
        }
      }

      OpcNode[] nodes = childNodes.toArray(new OpcNode[childNodes.size()]);
      if (LOGGER.isLoggable(Level.FINE)) {
        OpcServiceUtils.printNodeList(nodes);
      }
      return nodes;
    }
  }

  @Override
  public OpcNode[] resolveNodes(String[] paths) {
    // für alle nodes die cache
    OpcNode[] nodes = new OpcNode[paths.length];
    for (int i = 0; i < paths.length; i++) {
      String path = paths[i];
      String name = OpcServiceUtils.getTagName(path);
      LOGGER.log(Level.FINE, "resolveNodes({0}/{1})", new Object[]{path, name});
      if (IndHiVisionConstants.OPC_ROOT_TAG.getString().equals(path)) {
        LOGGER.fine(" Root");
        nodes[i] = new OpcNode(OpcDataType.OPC_DATATYPE_NODE, name, path, OpcAccess.OPC_READ);
      } else if (OpcSnmp.isSnmpRequest(path)) {
        nodes[i] = OpcSnmp.resolveSnmpNode(path, name);
        LOGGER.fine(" Snmp");
      } else {
        OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
        if (info == null) {
          LOGGER.fine(" Invalid");
          nodes[i] = new OpcNode(OpcDataType.OPC_DATATYPE_INVALID, name, path, OpcAccess.OPC_READ);
        } else {
          nodes[i] = getOpcNode(info).opcNode;
          LOGGER.fine(" Node");
        }
      }
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("  Node=" + OpcServiceUtils.getOpcNodeString(nodes[i]));
      }
    }
    return nodes;
  }

  /**
   * Under the domain prefix, only the last dot-separated token counts. "R.D" yields the domain
   * itself, and "R.D.X" yields the domain with child X. A null result is stored as well, but
   * because get then returns null, the path is resolved again on the next call.
   */
  private OpcServiceUtils.OpcNodeInfo getOpcNodeInfo(String path) {
    OpcServiceUtils.OpcNodeInfo info = nodeInfoCache.get(path);
    if (info == null) {
      String domainTag = IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName(domain);
      if (path.startsWith(domainTag)) {
        String[] tokens = path.split("\\.");
        if (tokens[tokens.length - 1].equals(OpcServiceUtils.getOpcTagName(domain))) {
          info = new OpcServiceUtils.OpcNodeInfo(domain, null);
        } else {
          info = new OpcServiceUtils.OpcNodeInfo(domain, tokens[tokens.length - 1]);
        }
      } else {
        info = OpcServiceUtils.resolveGuiContainer(root, path);
      }
      nodeInfoCache.put(path, info);
    }
    return info;
  }

  /**
   * Builds the node for the container and optional tag child once; later calls with equal info
   * return the cached instance.
   */
  private OpcServiceUtils.OpcNodeCreateInfo getOpcNode(OpcServiceUtils.OpcNodeInfo info) {
    OpcServiceUtils.OpcNodeCreateInfo nodeCreateInfo = nodeCache.get(info);
    if (nodeCreateInfo == null) {
      nodeCreateInfo = OpcServiceUtils.createOpcNode(info.gc, info.child);
      LOGGER.log(Level.FINE, "    creating {0}", new Object[]{nodeCreateInfo.opcNode.path});
      nodeCache.put(info, nodeCreateInfo);
    } else {
      LOGGER.log(Level.FINE, "    cache hit {0}", new Object[]{nodeCreateInfo.opcNode.path});
    }
    return nodeCreateInfo;
  }

  private String getTagName(GuiContainerImpl gc) {
    String tagName = tagNameCache.get(gc);
    if (tagName == null) {
      tagName = OpcServiceUtils.getUniquePath(gc);
      LOGGER.log(Level.FINE, "    creating tagname {0}", new Object[]{tagName});
      tagNameCache.put(gc, tagName);
    } else {
      LOGGER.log(Level.FINE, "    cache hit {0}", new Object[]{tagName});
    }
    return tagName;
  }

  /**
   * SNMP paths register a poll job at the given interval and find the agent from the polled
   * address and port. Model paths are kept only when they resolve to a string, integer, float or
   * boolean node. Each found agent gets this object as a reachability listener, and current values
   * are pushed at once through requestValues with request id 0.
   */
  @Override
  public OpcNode[] subscribe(String[] paths, long interval) {
    for (String path : paths) {
      LOGGER.log(Level.FINE, "subscribe({0}, {1} msec)", new Object[]{path, interval});
      Agent agent = null;
      Subscription s = null;
      // check whether this is an SNMP request or a model node:
      if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
        OpcSnmpInfo info = OpcServiceUtils.poll(path, (int) interval, 0);
        agent = OpcServiceUtils.getAgentForIpAndPort(info.getAddress().getAddress().getHostAddress(), info.getAddress().getPort());
        s = new Subscription(path, null, agent, interval, null);
      } else {
        OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
        if (info != null) {
          OpcServiceUtils.OpcNodeCreateInfo nodeCreationInfo = getOpcNode(info);
          OpcNode node = nodeCreationInfo.opcNode;
          if (isValueType(node.dataType)) {
            agent = OpcServiceUtils.getAgentForGc(info.gc);
            s = new Subscription(path, info.gc, agent, interval, nodeCreationInfo.opcTag);
          }
        }
      }
      if (s != null) {
        subscribedNodes.put(path, s);
      }
      if (agent != null) {
        agent.addReachabilityListener(this);
      }
    }
    // be paranoid and request current values now.
    return requestValues(paths, 0);
  }

  /**
   * Only SNMP poll jobs get the new interval; model Subscription entries keep the interval from
   * subscribe.
   */
  @Override
  public OpcNode[] changeSubscription(String[] paths, long interval) {
    LOGGER.log(Level.FINE, "changeSubscription({0})", new Object[]{interval});
    // 1. change
    for (String path : paths) {
      LOGGER.log(Level.FINE, "   change {0}", new Object[]{path});
      if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
        OpcServiceUtils.poll(path, (int) interval, 0);
      }
    }
    // 2. resolve
    return resolveNodes(paths);
  }

  /**
   * Removes the subscriptions and reachability listeners for the given paths
   * and unregisters SNMP polling jobs.
   */
  @Override
  public OpcNode[] unsubscribe(String[] paths) {
    for (String path : paths) {
      LOGGER.log(Level.FINE, "unsubscribe({0})", new Object[]{path});
      // 1. remove subscription and reachability listener
      Subscription s = subscribedNodes.get(path);
      if (s != null) {
        subscribedNodes.remove(s.path);
        if (s.agent != null) {
          s.agent.removeReachabilityListener(this);
        }
      }
      // 2. unsubscribe SNMP. Interval <0, will unregister the job.
      if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
        OpcServiceUtils.poll(path, -1, 0);
      }
    }
    // 3. resolve
    return resolveNodes(paths);
  }

  /**
   * Any value other than a case-insensitive "true", and any failure reading the property, count as
   * disabled.
   */
  private boolean isOpcEnabled() {
    try {
      return Boolean.parseBoolean(opcEnabled.getValue());
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private boolean isOpcTagValueWriteEnabled() {
    try {
      return Boolean.parseBoolean(opcTagValueWriteEnabled.getValue());
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Holds the root read lock through the loop and the final resolveNodes, and the finally block
   * releases it even when a step throws. Each path starts as an empty value with OPC_CONFIG_ERROR.
   * If OPC is enabled, SNMP paths trigger a one-off poll carrying requestId while keeping that
   * default event, and tag leaves get their current value and node quality. One event per path is
   * fired in a single batch.
   */
  @Override
  public OpcNode[] requestValues(String[] paths, int requestId) {

    Lock rootLock = root.readLock(); // read Lock on root
    try {
      List<OpcEvent> events = new ArrayList<>();
      for (String path : paths) {
        LOGGER.log(Level.FINE, "requestValues({0})", new Object[]{path});
        OpcResponse response = new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);
        if(isOpcEnabled()) {
          if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
            OpcServiceUtils.poll(path, 0, requestId);
          } else {
            LOGGER.fine(" (Node) ");
            OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
            // Only tag leaves carry values; a plain container path keeps the default empty
            // OPC_CONFIG_ERROR response.
            if (info != null && info.child != null) {
              response.value = OpcServiceUtils.getValue(info.gc, info.child);
              if (response.value != null) {
                response.quality = getQualityForNode(info.gc);
              }
              else {
                // A null value is sent as "" and keeps OPC_CONFIG_ERROR quality.
                response.value = "";
              }
            }
          }
        }
        LOGGER.log(Level.FINE, "{0}/{1}", new Object[]{response.value, response.quality});
        events.add(getOpcEvent(path, response.value, response.quality));
      }
      if (events.size() > 0) {
        fireCallbacks(events.toArray(new OpcEvent[events.size()]), requestId, false);
      }
      // 2. resolve
      return resolveNodes(paths);
    } finally {
      if (rootLock != null) {
        rootLock.unlock();
      }
    }
  }

  /**
   * Protocol children report OPC_GOOD, and any exception in that check falls through to the agent
   * test. With an agent, reachability comes from SNMP if the device's model supports SNMP,
   * otherwise from ping. No agent, the always-good property, or an exception there all leave
   * OPC_GOOD.
   */
  private OpcQuality getQualityForNode(GuiContainerImpl gc) {
    try {
      ModelContainer mc = gc.getModelContainer();
      mc = mc.getParentModelContainer();
      if (mc.getPropertyTypeName().equals("Protocol")) {
        // Also ein Protokoll. Im GUI auch immer groen Pfeil
        return OpcQuality.OPC_GOOD;
      }
    }
    catch (Exception e) {
    }
    Agent agent = OpcServiceUtils.getAgentForGc(gc);
    boolean wasReachable = true;
    if (!OPC_QUALITY_ALWAYS_GOOD && agent != null) {
      try {
        ModelContainer deviceMc = gc.getModelContainer().getRootContainer();
        boolean wasReachableSnmp = agent.getConfiguredSnmpVersionReachability(deviceMc);
        boolean wasReachablePing = agent.getPingReachability(deviceMc);
        // Jetzt schauen, wie wir das Device kennen
        wasReachable = deviceMc.getDevice().getPsm().getSupportsSnmp() ? wasReachableSnmp : wasReachablePing;
      }
      catch (Exception e) {
        LOGGER.warning(e.toString());
      }
    }
    return wasReachable ? OpcQuality.OPC_GOOD : OpcQuality.OPC_COMM_FAILURE;
  }

  /**
   * paths and values are parallel arrays. Each write is read back and compared as strings: writing
   * 5 and reading "5" reports OPC_GOOD with the written value, while reading "3" reports "3" with
   * OPC_CONFIG_ERROR. Rejected writes keep the client's value with a new quality, and all results
   * go out in one callback batch.
   */
  @Override
  public OpcNode[] setValues(String[] paths, OpcValue[] values, int requestId) {

    List<OpcEvent> events = new ArrayList<>();
    for (int i = 0; i < paths.length; i++) {
      String path = paths[i];
      OpcValue value = values[i];
      // 1. Gui container und child zum Pfad suchen
      LOGGER.log(Level.FINE, "setValues({0})", new Object[]{path});

      OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
      if (!isOpcEnabled() || info == null || info.child == null || !isOpcTagValueWriteEnabled()) {
        // no gui conatiner, no tag, no write opc node, no valid property changes
        value.quality = OpcQuality.OPC_CONFIG_ERROR;
      } else {
        Object val = AnyHelper.getAny(value.value, true);
        OpcQuality q = OpcServiceUtils.setValue(info.gc, info.child, val);
        if (q == OpcQuality.OPC_GOOD) {
          // Read back
          Object valSet = OpcServiceUtils.getValue(info.gc, info.child);
          if (valSet.toString().equals(val.toString())) {
            value = getOpcValue(val, OpcQuality.OPC_GOOD);
          } else {
            value = getOpcValue(valSet, OpcQuality.OPC_CONFIG_ERROR);
          }
        } else {
          value.quality = q;
        }
      }
      // On the failure paths the client's own OpcValue is sent back with only its quality changed;
      // on success a fresh value with the current time replaces it.
      events.add(new OpcEvent(path, value));
    }
    fireCallbacks(events.toArray(new OpcEvent[events.size()]), requestId, false);
    // 2. resolve
    return resolveNodes(paths);
  }

  /**
   * Forwards events asynchronously to all listeners. If no events are given,
   * the logging state is forwarded instead. Listeners that fail with a
   * COMM_FAILURE are remembered as dead listeners.
   */
  public void fireCallbacks(OpcEvent[] events, int requestId, boolean loggingState) {

    synchronized (listeners) {
      listeners.forEach((listener) -> {
        threadPool.execute(() -> {
          try {
            if (listener != null) {
              if (events != null) {
                listener.processOpcEvents(events, requestId);
              } else {
                listener.setLoggingState(loggingState);
              }
              // A listener that answers again is taken out of deadlisteners, so it is not removed
              // at the next heartbeat.
              if(deadlisteners.containsKey(listener)) {
                LOGGER.info("Client reachable again, " + CosNamingHelper.getORB().object_to_string(listener));
                deadlisteners.remove(listener);
              }
            }
          } catch (COMM_FAILURE ex) {
            // The logged delay is the limit minus the time already failed: with the 30000 ms
            // default and a first failure 10000 ms ago, it shows 20000. Only the first failure
            // time is stored.
            LOGGER.log(Level.INFO, "Client unreachable, will be removed in {0}ms, {1}", new Object[]{OPC_MAX_CB_FAILURE_TIME + Optional.ofNullable(deadlisteners.get(listener)).map(ts -> ts - System.currentTimeMillis()).orElse(0L), CosNamingHelper.getORB().object_to_string(listener)});
            if(!deadlisteners.containsKey(listener)) {
              deadlisteners.put(listener, System.currentTimeMillis());
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        });
      });
    }
  }

/**
 * Periodically sends an empty event list to every OPC client. Clients that have been unreachable for too long are
 * deregistered and all subscriptions are discarded. Null listeners are removed as well.
 */
  class HeartbeatTimerTask extends TimerTask {
    /**
     * Drops a dead listener once deadTime + 15000 exceeds the limit, that is, with the 30000 ms
     * default, after more than 15000 ms of failing. Because checks happen every 30000 ms, removal
     * comes at the first heartbeat past that point. Null listeners are pruned, then an empty event
     * batch probes every client, and any failures there are recorded for the next run.
     */
    @Override
    public void run() {
      synchronized(deadlisteners) {
        final long now = System.currentTimeMillis();
        for (Iterator<OpcServiceListener> deadIt = deadlisteners.keySet().iterator(); deadIt.hasNext();) {
          OpcServiceListener li = deadIt.next();
          long contactFailureTime = deadlisteners.get(li);
          long deadTime = now - contactFailureTime;
          if(deadTime + 15_000 > OPC_MAX_CB_FAILURE_TIME) {
            LOGGER.info("Unreachable client will be removed, " + CosNamingHelper.getORB().object_to_string(li));
            listeners.remove(li);
            deadIt.remove();
            // Subscriptions are not tracked per client, so losing any one client clears the
            // subscriptions of all clients.
            subscribedNodes.clear(); // client needs add subscription again
          }
        }
      }
      synchronized(listeners) {
        Iterator<OpcServiceListener> it = listeners.iterator();
          while (it.hasNext()) {
          if (it.next() == null) {
              LOGGER.warning("Invalid (null) listener, will be removed");
            it.remove();
          }
        }
        
      }
      // An empty array rather than null, so clients get processOpcEvents and a failure marks them
      // dead.
      fireCallbacks(new OpcEvent[0], 0, false);
    }
  }

  @Override
  public long getCurrentTime() {
    long time = System.currentTimeMillis();
    LOGGER.fine("getCurrentTime: " + time);
    return time;
  }

  /**
   * Helper function to combine Object, OpcQuality, and current Time into an
   * OpcValue structure.
   */
  private OpcValue getOpcValue(Object value, OpcQuality quality) {
    // Uses the ORB this servant is attached to, so it must be called after the servant is
    // activated.
    Any anyVal = _orb().create_any();
    AnyHelper.setAny(anyVal, value, true);
    OpcValue opcValue = new OpcValue(quality, anyVal, getCurrentTime());
    return opcValue;
  }

  public OpcEvent getOpcEvent(String path, Object value, OpcQuality quality) {
    OpcValue opcValue = getOpcValue(value, quality);
    return new OpcEvent(path, opcValue);
  }

  /**
   * Only these four scalar types can be subscribed to; node and invalid types are excluded.
   */
  public static boolean isValueType(OpcDataType type) {
    return (type == OpcDataType.OPC_DATATYPE_STRING
            || type == OpcDataType.OPC_DATATYPE_INTEGER
            || type == OpcDataType.OPC_DATATYPE_FLOAT
            || type == OpcDataType.OPC_DATATYPE_BOOLEAN);
  }
  
  @Override
  public void containersInserted(ContainerEvent[] events) {
    // The caches stay unchanged when containers are added.
  }

  /**
   * Removal is handled the same way as release.
   */
  @Override
  public void containersRemoved(ContainerEvent[] events) {
    containersReleased( events );
  }

  /**
   * For each released GUI container, a subscribed path gets a final empty OPC_CONFIG_ERROR event,
   * and its cache entries are dropped. The subscription itself stays in subscribedNodes. All such
   * events go out in one batch.
   */
  @Override
  public void containersReleased(ContainerEvent[] events) {
    // 1. check whether we need to react on this event:
    List<OpcEvent> opcEvents = new ArrayList<>();
    for (ContainerEvent event : events) {
      Object object = event.getContainer();
      if (object instanceof GuiContainerImpl) {
        GuiContainerImpl gc = (GuiContainerImpl) object;
        // The path must be computed before the tagNameCache entry for gc is removed below, because
        // it is the key for both subscribedNodes and nodeInfoCache.
        String tag = getTagName(gc);

        if (subscribedNodes.get(tag) != null) {
          OpcEvent opcEvent = getOpcEvent(tag, "", OpcQuality.OPC_CONFIG_ERROR);
          opcEvents.add(opcEvent);
        }
        // Now remove entries from cache
        tagNameCache.remove(gc);
        OpcServiceUtils.OpcNodeInfo nodeInfo = null;
        nodeInfo = nodeInfoCache.remove(tag);
        if (nodeInfo != null) {
          nodeCache.remove(nodeInfo);
        }
      }
    }
    if (opcEvents.size() > 0) {
      fireCallbacks(opcEvents.toArray(new OpcEvent[opcEvents.size()]), 0, false);
    }
  }

  /**
   * Matches the changed property to the tags that use it. For each container whose tag value can
   * depend on the source, a subscribed path gets one event with the tag's current value and the
   * node quality. Each event is fired separately.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    for (OpcTag tag : OPC_TAGS) {
      if (tag.getPropertyName().equals(evt.getPropertyName())) {
        Object object = evt.getSource();
        if (object instanceof GuiContainerImpl && tag.isPossiblePropertyChangeSource(object)) {
          List possibleTagNames = tag.getPossibleBaseObjects(object);
          Iterator it = possibleTagNames.iterator();
          while (it.hasNext()) {
            GuiContainerImpl gc = (GuiContainerImpl) it.next();
            String tagName = tag.getTagName(gc);
            // Have we subscribed?
            Subscription s = subscribedNodes.get(tagName);
            if (s != null) {
              Object newVal = tag.getValue(gc);
              // The domain's status reason is sent as the English translation of the event's new
              // value rather than the tag's value.
              if (object == domain && evt.getPropertyName().equals("GuiContainer.statusReason")) {
                newVal = Translator.instance().getTranslation((String) evt.getNewValue(), OPC_TAGVALUE_LOCALE);
              }
              OpcQuality quality = getQualityForNode(gc);
              OpcEvent event = getOpcEvent(tagName, newVal, quality);
              fireCallbacks(new OpcEvent[]{event}, 0, false);
            }
          }
        }
      }
    }

  }

  // SNMP reachability changed:
  @Override
  public void reachabilityChanged(Agent agent, String protocol, boolean reachable) {
    // Reacts only to changes in the SNMP version the agent is configured for. Paths are collected
    // under the map's monitor, and requestValues runs after the lock is released so values and
    // quality are re-sent.
    if (protocol.toLowerCase().startsWith("snmp") && agent.getConfiguredSnmpVersion().equals(protocol)) {
      List<String> pathList = new ArrayList<>();
      synchronized (subscribedNodes) {
        for (Subscription s : subscribedNodes.values()) {
          if (s.agent == agent) {
            pathList.add(s.path);
          }
        }
      }
      if (pathList.size() > 0) {
        String[] paths = pathList.toArray(new String[pathList.size()]);
        requestValues(paths, 0);
      }
    }
  }

  @Override
  public void setLoggingState(boolean value) {
    // Passing null events makes fireCallbacks send the logging state instead.
    fireCallbacks(null, 1, value);
  }

  /**
   * Calls terminate on each listener directly on the calling thread, not through the worker
   * thread; the listeners stay registered afterwards.
   */
  @Override
  public void stopOpcService() {
    LOGGER.info("Stop OPC-UA service");
    synchronized(listeners) {
      listeners.forEach((listener) -> {
        try {
          listener.terminate();
        } catch (COMM_FAILURE ex) {
          LOGGER.log(Level.INFO, "Client unreachable, {0}", CosNamingHelper.getORB().object_to_string(listener));
        }
      });
    }
    
  }
  
  static {
    // Static initializers run in textual order, so the first static block runs before LOGGER is
    // set and does not log.
    LOGGER = LogHelper.getMyLogger(OpcServiceImpl.class);
  }


  /**
   * Orders containers by ascending GUI container id and maps the difference to its sign: ids 7 and
   * 3 give 4, so the result is 1.
   */
  public static class DbIdComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      GuiContainerImpl gc1 = (GuiContainerImpl) o1;
      GuiContainerImpl gc2 = (GuiContainerImpl) o2;
      long ret = gc1.getGuiContainerId() - gc2.getGuiContainerId();
      return ret > 0 ? 1 : (ret < 0 ? -1 : 0);
    }

  }
}
