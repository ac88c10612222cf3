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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;

/**
 * Main class for OPC DA AE service providing all functions required by OPC DA AE
 */
public class OpcServiceImpl extends OpcServicePOA implements ContainerListener, ReachabilityListener,
      OpcServiceConstants, OPCServiceCallsForwarder, PropertyChangeListener {
   /**
    * Value in ms; the default is 30000. A listener marked unreachable for longer than this is
    * dropped by the heartbeat.
    */
   private static final long OPC_MAX_CB_FAILURE_TIME =SystemPropertyHelper.getSystemPropertyIntValue("ihv.opc.maxfailuretime", 30000);//in ms

   public static final Locale OPC_TAGVALUE_LOCALE = new Locale("en"); // language of tag values
   public static final Locale OPC_TAGNAME_LOCALE = new Locale("en");  // language for tag names
   /**
    * The order of this array is the order in which tags follow the children in getChildren.
    */
   public static OpcTag[] OPC_TAGS;
   static {
      List list = new ArrayList();
      list.add(new OpcTags.OpcTagLabel());
      list.add(new OpcTags.OpcTagStatus());
      list.add(new OpcTags.OpcTagStatusString());
      list.add(new OpcTags.OpcTagStatusReason());
      list.add(new OpcTags.OpcTagStatusChanged());
      list.add(new OpcTags.OpcTagValue());
      list.add(new OpcTags.OpcTagConnectionState());
      list.add(new OpcTags.OpcTagUtilisationAB());
      list.add(new OpcTags.OpcTagUtilisationBA());
      list.add(new OpcTags.OpcTagManaged());
      // Adds the category status tags for categories 1 and 2.
      for (int i = 1; i < 3; i++) {
         list.add(new OpcTags.OpcTagCategoryStatus(i));
      }
      OPC_TAGS = (OpcTag[])list.toArray(new OpcTag[list.size()]);
   }
   public static final Comparator DB_ID_COMPARATOR = new DbIdComparator();

   private static final boolean OPC_QUALITY_ALWAYS_GOOD = SystemPropertyHelper.isSystemPropertySet("ihv.opc.qualitygood", true, false);
   
   /**
    * This must stay declared above the port properties, because instance fields initialise in
    * textual order and they read it. A missing OEM property gives false, so both port defaults
    * become "".
    */
   boolean opcUaServerIncluded = Boolean.valueOf(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_OPCUASERVER_INCLUDED"));

   private final ApplicationProperty opcEnabled = new ApplicationProperty("OpcEnabled",
         ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", IndHiVisionConstants.OPC_SERVER_ENABLED.toString(), true, true, false);
   private final ApplicationProperty opcSecureCorba = new ApplicationProperty("OpcSecureCorba",
         ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", "true", true, false, false);
   private final ApplicationProperty opcTagValueWriteEnabled = new ApplicationProperty("OpcTagValueWriteEnabled",
         ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE_GLOBAL_WRITE_FLAG", "false", true, true, false);
   private final ApplicationProperty opcUaSeverHttpPort = new ApplicationProperty("OpcUaServerHttpPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE", (opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTP.getPort() : ""), true, true, false);
   private final ApplicationProperty opcUaSeverHttpsPort = new ApplicationProperty("OpcUaServerHttpsPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE", (opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTPS.getPort() : ""), true, true, false);

   /**
    * This must stay below the properties it lists, or the entries would still be null. The
    * constructor hands this array to ApplicationProperties.
    */
   public final ApplicationProperty[] properties = { opcEnabled, opcTagValueWriteEnabled, opcUaSeverHttpPort, opcUaSeverHttpsPort, opcSecureCorba };

   private final List<OpcServiceListener> listeners = new ArrayList<OpcServiceListener>();
   /**
    * Keyed by path, with one Subscription per path no matter how many clients subscribed it. A
    * second subscribe replaces the entry.
    */
   private final Map subscribedNodes = Collections.synchronizedMap(new HashMap());
   /**
    * A single worker delivers callbacks one at a time, in the order fireCallbacks was called.
    */
   private final ExecutorService threadPool = Executors.newFixedThreadPool(1);
   private final Timer heartBeatTimer;
   private final GuiContainerImpl root;
   private final GuiContainerImpl domain;
   private final ApplicationProperties appProperties;
   private static final Logger LOGGER = LogHelper.getMyLogger(OpcServiceImpl.class);
   private final Map nodeInfoCache = new HashMap();
   private final Map nodeCache = new HashMap();
   private final Map tagNameCache = new HashMap();

   /**
    * Maps a listener to the time in ms of its recorded COMM_FAILURE. It is read and written only
    * under this object's monitor.
    */
   private final Map deadlisteners = new HashMap();

   public OpcServiceImpl(Project project, String[] args) {
      super();
      root = project.getRootMap();
      domain = project.getDomainMap();
      appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE(), args);
      project.addContainerListener(this);
      project.addPropertyChangeListener(this);
      new PollingExecutorOpcSnmp(this);
      // to detect unreachable listeners, the callback to all listeners is
      // triggered periodically by a timer task.
      // if unreachable listeners are removed, all subscriptions are deleted.
      heartBeatTimer = new Timer("OPC-Heartbeat");
      // The first run happens immediately, then every 30000 ms.
      heartBeatTimer.schedule(
            new HeartbeatTimerTask(), 
            0, 
            30000L); // will first be called around startup
   }
   
   /**
    * get <code>ApplicationProperties</code> object bound to this <code>OpcService</code> object
    * 
    * @return
    *       the ApplicationProperty object
    */
   public ApplicationProperties getApplicationProperties() {
      return appProperties;
   }
   
   /**
    * Null and already registered clients are ignored, but the caller still always receives the
    * root node.
    */
   public synchronized OpcNode registerCallback(final OpcServiceListener client) {
      if (client != null && !listeners.contains(client)) {
         listeners.add(client);
         LogHelper.info(LOGGER,"Client registered, ",CosNamingHelper.getORB().object_to_string(client));
         CorbaSocketFactory.cacheLocalAddresses();
      }
      return new OpcNode(
            OpcDataType.OPC_DATATYPE_NODE, 
            IndHiVisionConstants.OPC_ROOT_TAG.getString(), 
            IndHiVisionConstants.OPC_ROOT_TAG.getString(), 
            OpcAccess.OPC_READ);
   }

   /**
    * unregister this <code>OpcServiceListener</code> object from our list of listeners
    * 
    * @param listener
    *       the <code>OpcServiceListener</code> object to remove
    */
   public synchronized void unregisterCallback(final OpcServiceListener listener) {
      if (listener != null) {
         LogHelper.info(LOGGER,"Unregistering client, ",CosNamingHelper.getORB().object_to_string(listener));
         if (!listeners.remove(listener)) {
            LogHelper.warning(LOGGER,"Note: Client was not registered, ",CosNamingHelper.getORB().object_to_string(listener));
         }
      } 
   }   
  
   /**
    * This is a live read-only view, not a copy, so it reflects later registrations.
    */
   public List<OpcServiceListener> getOpcServiceListeners(){
      return Collections.unmodifiableList(listeners);
   }

   /**
    * get the <code>OpcNode</code> childs of a base node <code>baseNodePath</code>.<br/>
    * The <code>baseNodePath</code> describes the base node, from which all children should be enumerated.
    * <p/>
    * If the specified base node is the tree root, the domain and root nodes are returned;
    * if the specified base node is valid, the method enumerates all visible
    * children of this node and the OPC tags valid for it.<br/>
    * An empty list is returned for invalid base nodes.
    *
    * @param baseNodePath
    *           the full path of the base node, whose next childs should be get
    * @return an array of OpcNodes
    */
   public OpcNode[] getChildren(String baseNodePath) {
      LogHelper.fine(LOGGER,"getChildren(",baseNodePath,")");
      final OpcNode[] ret;
      // The tree root returns the domain first, then the root map.
      if (baseNodePath.equals(IndHiVisionConstants.OPC_ROOT_TAG.getString())) {
         // if the requested node is the root return both children of it
         ret = new OpcNode[2];
         ret[0] = OpcServiceUtils.createOpcNode(domain,null).opcNode;
         ret[1] = OpcServiceUtils.createOpcNode(root,null).opcNode;
         if (LOGGER.isLoggable(Level.FINE)) 
            OpcServiceUtils.printNodeList(ret);
         return ret;
      }
         // if the baseNode = domain, return all root maps
      OpcServiceUtils.OpcNodeInfo nodeInfo;   
      if (baseNodePath.equals(IndHiVisionConstants.OPC_ROOT_TAG.getString()+"."+OpcServiceUtils.getOpcTagName(domain))) {
         nodeInfo = new OpcServiceUtils.OpcNodeInfo(domain,null);  // dont clear the cache here :-)
      } else {
         // return all valid children of the base node
         nodeInfo = OpcServiceUtils.resolveGuiContainer(root, baseNodePath);
      }
      // A non-null child means the path names a tag, which has no children, so an empty array is
      // returned.
      if (nodeInfo != null && nodeInfo.child==null) {
         // base node is valid, enumerate children
         List nodeList = new ArrayList();
         List children = null; 
         if (nodeInfo.gc.isConnection()) {
            // connections use their connection specific child list
            children = new ArrayList(nodeInfo.gc.getConnectionChildList());
         } else {
            children = new ArrayList(nodeInfo.gc.getChildList());
         }
         Project project = nodeInfo.gc.getProject();
         Iterator childIter = children.iterator();
         while (childIter.hasNext()) {
            GuiContainerImpl child = (GuiContainerImpl)childIter.next();
            // don't enumerate graphic elements and only return connections, devices etc. visible in the current project
            if (!child.getDrawingElement() && project.isVisibleContainer(child)) {
               nodeList.add(OpcServiceUtils.createOpcNode(child,null).opcNode);
            }
         }
         // and the OPC tags...
         for (int i=0;i<OPC_TAGS.length;i++) {
            // Tags follow the children, in OPC_TAGS order, named in English.
            if (OPC_TAGS[i].isValid(nodeInfo.gc)) {
               nodeList.add(
                  OpcServiceUtils.createOpcNode(
                        nodeInfo.gc,
                        Translator.instance().getTranslation(OPC_TAGS[i].getName(), OPC_TAGNAME_LOCALE)).opcNode);
            }
         }
         // the return array
         ret = (OpcNode[])nodeList.toArray(new OpcNode[nodeList.size()]);
         if (LOGGER.isLoggable(Level.FINE)) 
            OpcServiceUtils.printNodeList(ret);
         return ret;
      }
      ret = new OpcNode[0];
      if (LOGGER.isLoggable(Level.FINE)) 
         OpcServiceUtils.printNodeList(ret);
      return ret;
   }

   /**
    * resolve the <code>OpcNode</code> objects describing the given paths.<br/>
    *
    * @param paths the full paths of the nodes
    * @return the <code>OpcNode</code> objects; invalid paths yield nodes of type
    * <code>OPC_DATATYPE_INVALID</code>
    */
   public OpcNode[] resolveNodes(String[] paths) {
      // One entry per path, in the same order, including invalid ones.
      OpcNode[] ret = new OpcNode[paths.length];
      for (int i=0;i<paths.length;i++) {
         String path = paths[i];
         String tag = OpcServiceUtils.getTagName(path);
         LogHelper.fine(LOGGER,"resolveNodes(",path,"/",tag,")");
         if (IndHiVisionConstants.OPC_ROOT_TAG.getString().equals(path)) {
            LOGGER.fine(" Root");
            ret[i] = new OpcNode(
                        OpcDataType.OPC_DATATYPE_NODE, 
                        tag,
                        path,
                        OpcAccess.OPC_READ);
         } else if (OpcSnmp.isSnmpRequest(path)) {
            ret[i] = OpcSnmp.resolveSnmpNode(path,tag);
            LOGGER.fine(" Snmp");
         } else {
            OpcServiceUtils.OpcNodeInfo nodeInfo = getOpcNodeInfo(path);
            if (nodeInfo == null) {
               LOGGER.fine(" Invalid");
               ret[i] = new OpcNode(
                     OpcDataType.OPC_DATATYPE_INVALID,
                     tag,
                     path,
                     OpcAccess.OPC_READ);
            } else {
               ret[i] = getOpcNode(nodeInfo).opcNode;
               LOGGER.fine(" Node");
            }
         }
         if (LOGGER.isLoggable(Level.FINE)) 
            LOGGER.fine("  Node="+OpcServiceUtils.getOpcNodeString(ret[i]));
      }
      return ret;
   }

   private synchronized OpcServiceUtils.OpcNodeInfo getOpcNodeInfo(String path) {
      // A null result is stored too, but get cannot tell it apart from a miss. Unresolvable paths
      // are therefore resolved again on every call.
      OpcServiceUtils.OpcNodeInfo ret = (OpcServiceUtils.OpcNodeInfo)nodeInfoCache.get(path);
      if (ret == null) {
         if (path.startsWith(IndHiVisionConstants.OPC_ROOT_TAG.getString()+"."+OpcServiceUtils.getOpcTagName(domain))) {
            // The path is split at every dot and only the last segment counts. For
            // "<root>.<domain>.a.b" the result is the domain with child "b". For "<root>.<domain>"
            // it is the domain node itself.
            String[] paths = path.split("\\.");
            if (paths[paths.length-1].equals(OpcServiceUtils.getOpcTagName(domain))) {
               ret = new OpcServiceUtils.OpcNodeInfo(domain,null);  // dont clear the cache here :-)
            } else {
               ret = new OpcServiceUtils.OpcNodeInfo(domain,paths[paths.length-1]);
            }
         } else {
            ret = OpcServiceUtils.resolveGuiContainer(root, path);
         }
         nodeInfoCache.put(path, ret);
      }
      return ret;
   }

   private synchronized OpcServiceUtils.OpcNodeCreateInfo getOpcNode(OpcServiceUtils.OpcNodeInfo nodeInfo) {
      // Keyed by the OpcNodeInfo instance. getOpcNodeInfo returns the cached instance for a path,
      // so repeated lookups of one path hit here.
      OpcServiceUtils.OpcNodeCreateInfo nodeCreate = (OpcServiceUtils.OpcNodeCreateInfo)nodeCache.get(nodeInfo);
      if (nodeCreate == null) {
         nodeCreate = OpcServiceUtils.createOpcNode(nodeInfo.gc,nodeInfo.child);
         LogHelper.fine(LOGGER,"    creating ",nodeCreate.opcNode.path);
         nodeCache.put(nodeInfo,nodeCreate);
      } else {
            LogHelper.fine(LOGGER,"    cache hit ",nodeCreate.opcNode.path);
      }
      return nodeCreate;
   }

   private synchronized String getTagName(GuiContainerImpl gc) {
      String ret = (String)tagNameCache.get(gc);
      if (ret == null) {
         ret = OpcServiceUtils.getUniquePath(gc);
         LogHelper.fine(LOGGER,"    creating tagname ",ret);
         tagNameCache.put(gc,ret);
      } else {
         LogHelper.fine(LOGGER,"    cache hit ",ret);
      }
      return ret;
   }

   /**
    * subscribes the nodes described by <code>paths</code>.<br/>
    * In any case, requestValues is called to update the current values of the concerned nodes.
    *
    * @param paths the full paths of the nodes to subscribe
    * @param updateRate the refresh rate in msec
    * @return an array of assigned OpcNodes
    */
   public OpcNode[] subscribe(String[] paths, long updateRate) {
      for (String path : paths) {
         LogHelper.fine(LOGGER,"subscribe(",path,", "+updateRate," msec)");
         GuiContainerImpl gc = null;
         Agent agent = null;
         Subscription subs = null;
         if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
            // The update rate is cast to int, so rates above Integer.MAX_VALUE wrap. SNMP
            // subscriptions carry no container and no tag.
            OpcSnmpInfo info = OpcServiceUtils.poll(path, (int)updateRate, 0);
            agent = OpcServiceUtils.getAgentForIpAndPort(info.getAddress().getAddress().getHostAddress(), info.getAddress().getPort());
            subs = new Subscription(path,gc,agent,updateRate,null);
         } else {
            // request all (opc tags?) subtrees of the subscriped node
            OpcServiceUtils.OpcNodeInfo nodeInfo = getOpcNodeInfo(path);
            if (nodeInfo != null) {
               OpcServiceUtils.OpcNodeCreateInfo nodeCreate = getOpcNode(nodeInfo);
               // Only nodes carrying a value are recorded. Containers and unresolvable paths are
               // not subscribed, but still get a value event below.
               if (isValueType(nodeCreate.opcNode.dataType)) {
                  agent = OpcServiceUtils.getAgentForGc(nodeInfo.gc);
                  subs = new Subscription(path,nodeInfo.gc,agent,updateRate,nodeCreate.opcTag);
               }
            }
         }
         // The map entry and the reachability registration are made together under the monitor, so
         // reachabilityChanged sees both or neither.
         synchronized(this) {
            if (subs != null) {
               subscribedNodes.put(path, subs);
            }
            if (agent != null) {
               // prevent adding null Agents e.g. OpcDomain
               // in the hashtable
               agent.addReachabilityListener(this);
            }
         }
      }
      // requestId 0 pushes the current values of all given paths to every listener.
      return requestValues(paths, 0);
   }

   /**
    * changes the subscription parameters for the nodes described by <code>paths</code>.<br/>
    * Any effect only makes sense, if <code>subscribe()</code> has been called with any OpcNodes before.
    *
    * @param paths the full paths of the nodes
    * @param updateRate the new refresh rate in msec
    *
    * @return an array of assigned OpcNodes
    */
   public synchronized OpcNode[] changeSubscription(String[] paths, long updateRate) {
       // Only SNMP polling rates change here. The interval stored in an existing Subscription
       // stays as it was.
       LogHelper.fine(LOGGER,"changeSubscription("+updateRate,")");
         for (String path : paths) {
            LogHelper.fine(LOGGER,"   change ",path);
            if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
               OpcServiceUtils.poll(path, (int)updateRate, 0);
            }
         }
       return resolveNodes(paths);
   }

   /**
    * unsubscribes and unregister for all changes in the nodes described by <code>paths</code>.<br/>
    * Any effect only makes sense, if <code>subscribe()</code> has been called with any OpcNodes before.
    *
    * @param paths the full paths of the nodes
    * @return an array of assigned OpcNodes; 
    */
   public synchronized OpcNode[] unsubscribe(String[] paths) {
      for (String path : paths) {
         LogHelper.fine(LOGGER,"unsubscribe(",path,")");
         Subscription subs = (Subscription)subscribedNodes.get(path);
         // Removes the path for every client that subscribed it, not only the caller.
         if (subs != null) {
            subscribedNodes.remove(subs.path);
            // If 2 OPC clients subscribed the same node, here, only one unsubscription
            // will fully unsubscribe the node. For all other clients hereafter, there will be no hit here!
            // BUT: in any case unsubscribed means unsubscribed :-).
            if (subs.agent != null) {
               subs.agent.removeReachabilityListener(this);
            }
         }
         // SNMP paths are passed to poll with rate -1 even when no Subscription was found.
         if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
            OpcServiceUtils.poll(path, -1L, 0);
         }
      }
      return resolveNodes(paths);
   }

   /**
    * get the values of the nodes described by <code>paths</code>.<br/>
    * The values are reported with <code>requestId</code> in a subsequent call of
    * <code>OpcServiceListener.processOpcEvents</code>.
    *
    * @param paths the full paths of the nodes
    * @param requestId the id of the request from the client
    * @return an array of assigned OpcNodes
    */
   public OpcNode[] requestValues(final String[] paths, final int requestId) {
      // readLock() is expected to hand back a lock already held; it is only unlocked here. The
      // finally releases it even if resolution or event building throws.
      final Lock rootReadLock = root.readLock(); 
      try {
         synchronized (this) {
            List eventlist = new ArrayList();
            for (String path : paths) {
               LogHelper.fine(LOGGER,"requestValues(",path,") = ");
               // This default of an empty value with CONFIG_ERROR is reported when OPC is
               // disabled, when the path names a container rather than a tag, or when it cannot be
               // resolved. SNMP paths also get it, after being passed to poll with this requestId.
               OpcResponse response = new OpcResponse("",OpcQuality.OPC_CONFIG_ERROR); // set a new reponse within the if clause, if necessary.
               if (isOpcEnabled()) {
                  if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
                     OpcServiceUtils.poll(path, 0, requestId);
                  } else {
                     LOGGER.fine(" (Node) ");
                     OpcServiceUtils.OpcNodeInfo nodeInfo = getOpcNodeInfo(path);
                     // get the node value for the specified model object
                     if (nodeInfo != null && nodeInfo.child!=null) {
                        response.value = OpcServiceUtils.getValue(nodeInfo.gc, nodeInfo.child);
                        if (response.value != null) {
                           //valid value returned
                           response.quality = getQualityForNode(nodeInfo.gc);
                        } else {
                           // no success
                           response.value = "";
                        }
                     }
                  }
               }
               LogHelper.fine(LOGGER,""+response.value,"/"+response.quality);
               eventlist.add(getOpcEvent(path, response.value, response.quality));
            }
            // Any non-empty paths array yields events. They reach the listeners asynchronously,
            // possibly after this method has returned.
            if (eventlist.size() > 0) {
               fireCallbacks((OpcEvent[])eventlist.toArray(new OpcEvent[eventlist.size()]), requestId, true, false);
            }


            return resolveNodes(paths);
         }
      } finally {
         if (rootReadLock!=null) {
            rootReadLock.unlock();
         }
      }
   }
   
   private OpcQuality getQualityForNode(final GuiContainerImpl gc) {
      try {
         // Containers whose parent model container is a "Protocol" are always GOOD. An exception
         // here, such as a deleted model container, falls through to the reachability check.
         if (gc.getModelContainer().getParentModelContainer().getPropertyTypeName().equals("Protocol")) {
            return OpcQuality.OPC_GOOD;
         }
      } catch (Exception ex) {
         // exisiting modelcontainer might be deleted. Continue.
      }
      Agent agent = OpcServiceUtils.getAgentForGc(gc);
      boolean reachable = true;
      // With ihv.opc.qualitygood set, the check is skipped. Any exception inside, including a
      // missing agent, leaves reachable true, so the result is GOOD.
      if (!OPC_QUALITY_ALWAYS_GOOD) {
         try {
           final ModelContainer mc = gc.getModelContainer().getRootContainer();
           boolean configuredSnmpVersionReachability = agent.getConfiguredSnmpVersionReachability(mc);
           boolean pingReachability = agent.getPingReachability(mc);
           // devices without SNMP support are judged by ping reachability
           reachable = mc.getDevice().getPsm().getSupportsSnmp() ? configuredSnmpVersionReachability : pingReachability;
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      return reachable?OpcQuality.OPC_GOOD:OpcQuality.OPC_COMM_FAILURE;
   }

   private boolean isOpcEnabled() {
      boolean value;
      try {
         // Any value other than "true", ignoring case, counts as disabled. So does a failing read.
         value = Boolean.parseBoolean(opcEnabled.getValue());
      } catch (Exception e) {
         e.printStackTrace();
         value = false;
      }
      return value;
   }
   
   private boolean isOpcTagValueWriteEnabled() {
      boolean value;
      try {
         value = Boolean.parseBoolean(opcTagValueWriteEnabled.getValue());
      } catch (Exception e) {
         e.printStackTrace();
         value = false;
      }
      return value;
   }

   /**
    * set the new values of the nodes described by <code>paths</code>.<br/>
    *
    * @param paths the full paths of the nodes
    * @param values the values to be set
    * @param requestId the id of the request from the client
    * @return an array of assigned OpcNodes; the resulting values are reported to the listeners
    *      with <code>requestId</code>.
    *
    */
   public synchronized OpcNode[] setValues(String[] paths, OpcValue[] values, int requestId) {
      List events = new ArrayList();
      // values must be at least as long as paths. A write needs OPC enabled, a path naming a tag,
      // and the global write flag, all three together.
      for (int i=0;i<paths.length;i++) {
         String path = paths[i];
         OpcValue value = values[i];
         LogHelper.fine(LOGGER,"setValues(",path,")");
         OpcServiceUtils.OpcNodeInfo nodeInfo = getOpcNodeInfo(path);
         if (isOpcEnabled() && nodeInfo != null && nodeInfo.child!=null && isOpcTagValueWriteEnabled()) {
            Object newValue = AnyHelper.getAny(value.value, true);
            OpcQuality res = OpcServiceUtils.setValue(nodeInfo.gc, nodeInfo.child, newValue);
            if (res == OpcQuality.OPC_GOOD) {
               // successfully changed:
               // confirm the new value if the value read back matches it,
               // otherwise report the current value as configuration error
               Object ret = OpcServiceUtils.getValue(nodeInfo.gc, nodeInfo.child);
               // Values are compared by string form, so a written Integer 5 matches a read-back
               // "5".
               if (ret.toString().equals(newValue.toString())) {
                  value = getOpcValue(newValue,OpcQuality.OPC_GOOD);
               } else {            
                  value = getOpcValue(ret,OpcQuality.OPC_CONFIG_ERROR);
               }
            } else {
               // On a failed write, the client's own value is echoed back with the quality that
               // setValue returned.
               value.quality = res;
            }
         } else {
            // these are the nodes returned on NULL... 
            value.quality = OpcQuality.OPC_CONFIG_ERROR;
         }
         events.add(new OpcEvent(path,value));
      }
      fireCallbacks((OpcEvent[])events.toArray(new OpcEvent[events.size()]), requestId, true, false);

      return resolveNodes(paths);
   }

   

   /**
    * asynchronously deliver the events to all registered listeners;
    * if <code>changes</code> is null, the logging state is delivered instead.
    *
    * @param changes the events to deliver, or null
    * @param requestId the Id of the request from the client
    * @param removeClient true, if unreachable listeners should be marked for removal
    * @param loggingState true, if the logging has switched to active, false otherwise
    */
   public void fireCallbacks(final OpcEvent[] changes,final int requestId,final boolean removeClient,final boolean loggingState) {
      threadPool.execute(new Runnable(){
         public void run() {
            // Delivery holds this object's monitor for the whole loop. While a listener call
            // blocks, every synchronized method of the service waits for it.
            synchronized (OpcServiceImpl.this) {
               List cbs = new ArrayList(listeners);
               Iterator i = cbs.iterator();
               while (i.hasNext()) {
                  OpcServiceListener listener = (OpcServiceListener)i.next();
                  try {
                     if (listener != null) {
                        if (changes != null) {
                           listener.processOpcEvents(changes, requestId);
                        } else {
                           // special case
                           listener.setLoggingState(loggingState);
                        }
                        // Any successful call, including a logging-state call, clears an earlier
                        // unreachable mark.
                        if (deadlisteners.containsKey(listener)) {
                           LOGGER.info("Client reachable again, "+CosNamingHelper.getORB().object_to_string(listener));
                           deadlisteners.remove(listener);
                        }
                     }
                  } catch (COMM_FAILURE e) {
                      LOGGER.info("Client unreachable, "+CosNamingHelper.getORB().object_to_string(listener));
                     // The client is unreachable, let it die in OPC_MAX_CB_FAILURE_TIME time.
                     if (removeClient) {
                        deadlisteners.put(listener, new Long(System.currentTimeMillis()));
                        LOGGER.info("Unreachable client will be removed in "+OPC_MAX_CB_FAILURE_TIME+"ms, "+CosNamingHelper.getORB().object_to_string(listener));
                     }
                  } catch (Throwable e) {
                     // communication problem with this client
                     e.printStackTrace();
                  }
                  
               }
            }
         }
      });
   }

   public long getCurrentTime() {
      long currentTime = System.currentTimeMillis();
      LOGGER.fine("getCurrentTime: "+ currentTime);
      return currentTime;
   }
 
   private OpcValue getOpcValue(Object value, OpcQuality quality) {
      // Servant._orb() needs this servant to be activated on an ORB.
      Any any = _orb().create_any();
      AnyHelper.setAny(any,value,true);
      return new OpcValue(quality, any, getCurrentTime());
   }
   
   public OpcEvent getOpcEvent(String path, Object value, OpcQuality quality){
      OpcValue opcValue = getOpcValue(value, quality);
      return new OpcEvent(path, opcValue);
   }

   // true for the data types carrying a value
   public static boolean isValueType(OpcDataType nodeType) {
      return  nodeType == OpcDataType.OPC_DATATYPE_STRING
           || nodeType == OpcDataType.OPC_DATATYPE_INTEGER
           || nodeType == OpcDataType.OPC_DATATYPE_FLOAT
           || nodeType == OpcDataType.OPC_DATATYPE_BOOLEAN;
   }

   /**
    * One per subscribed path. baseNode and opcTag are null for SNMP paths.
    */
   class Subscription {
      final String path;
      final GuiContainerImpl baseNode;
      final Agent agent;
      final long interval;
      final OpcTag opcTag;

      Subscription(String path, GuiContainerImpl baseNode,Agent agent, long interval, OpcTag opcTag) {
         this.path = path;
         this.baseNode = baseNode;
         this.interval = interval;
         this.opcTag = opcTag;
         this.agent= agent;
      }
   }

   /**
    * comparator for GuiContainerImpl Objects, uses the
    * single key value of the db-object; may be used for
    * List and TreeSet sorting
    */
   public static class DbIdComparator implements Comparator {
     public int compare(Object a, Object b) {
       GuiContainerImpl tc1 = (GuiContainerImpl) a;
       GuiContainerImpl tc2 = (GuiContainerImpl) b;

       // the ids are longs, so compare the diff with 0 instead of returning it
       long diff = tc1.getGuiContainerId() - tc2.getGuiContainerId();
       // A cast fails for anything that is not a GuiContainerImpl.
       return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
     }
   }

   public void containersInserted(ContainerEvent[] containers) {
      // nothing!
   }


   /**
    * Removal is treated exactly like release.
    */
   public void containersRemoved(ContainerEvent[] containers) {
      containersReleased(containers);
   }

   /**
    * react on release or deletion of modelobjects.
    * The opc clients are informed on
    * the release of subscribed model objects and the caches are cleared.
    */
   public synchronized void containersReleased(ContainerEvent[] containers) {
      List releasedSubscribedObjectList = new ArrayList();
      for (ContainerEvent event : containers) {
         Object container = event.getContainer();
         if (container instanceof GuiContainerImpl) {
            GuiContainerImpl gc = (GuiContainerImpl)container;
            // The container's unique path is the key into both subscribedNodes and nodeInfoCache.
            // It is computed fresh if not cached.
            String rootMapName = getTagName(gc);
            // if we have an entry in the subscribed nodes, urge
            // the client, to drop it´s subscription on this object
            // by throwing an object released event to it :-)
            if (subscribedNodes.get(rootMapName)!=null) {
               // The empty value with CONFIG_ERROR is how clients learn of the release. The
               // Subscription itself stays in subscribedNodes.
               releasedSubscribedObjectList.add(getOpcEvent(rootMapName,"",OpcQuality.OPC_CONFIG_ERROR));
            }
            tagNameCache.remove(gc);
            OpcServiceUtils.OpcNodeInfo info = (OpcServiceUtils.OpcNodeInfo)nodeInfoCache.remove(rootMapName);
            if (info != null) {
               nodeCache.remove(info);
            }
         }
      }
      if (releasedSubscribedObjectList.size()>0) {
         fireCallbacks((OpcEvent[])releasedSubscribedObjectList.toArray(new OpcEvent[releasedSubscribedObjectList.size()])
            ,0,true,false);
      }

   }

   /**
    * This runs without the service monitor and relies on subscribedNodes being a synchronized map
    * for the lookups. Each subscribed base object of each matching tag gets its own event.
    */
   public void propertyChange(PropertyChangeEvent evt) {
      for (int i=0;i<OPC_TAGS.length;i++) {
         if (OPC_TAGS[i].getPropertyName().equals(evt.getPropertyName())) {
            Object source = evt.getSource();
            if (source instanceof GuiContainerImpl && OPC_TAGS[i].isPossiblePropertyChangeSource(source)) {
               List gcs = OPC_TAGS[i].getPossibleBaseObjects(source);
               Iterator j = gcs.iterator();
               while (j.hasNext()) {
                  GuiContainerImpl gc = (GuiContainerImpl)j.next();
                  // only send on change for subscribed nodes
                  String name = OPC_TAGS[i].getTagName(gc);
                  Subscription subs = (Subscription)subscribedNodes.get(name);
                  if (subs != null) {
                     Object value = OPC_TAGS[i].getValue(gc);
                     // For a status reason change on the domain, the event carries the translated
                     // new value instead of the tag's own value.
                     if (source == domain && evt.getPropertyName().equals("GuiContainer.statusReason")) {
                        value = Translator.instance().getTranslation((String)evt.getNewValue(),OPC_TAGVALUE_LOCALE);
                     }
                     OpcEvent event = getOpcEvent(name,value,getQualityForNode(gc));
                     fireCallbacks(new OpcEvent[] {event}, 0, true, false);
                  }
               }
            }
         }
      }
   }

    public synchronized void reachabilityChanged(Agent agent, String snmpVersion, boolean reachable) {
       // Only SNMP-version reachability changes matching the agent's configured version trigger a
       // refresh. Other notifications, such as ping changes, are ignored.
       if (snmpVersion.toLowerCase().startsWith("snmp") && agent.getConfiguredSnmpVersion().equals(snmpVersion)) {
          List pathList = new ArrayList();
          Iterator i = subscribedNodes.values().iterator();
          while (i.hasNext()) {
             Subscription s = (Subscription)i.next();
             if (s.agent == agent) {
                pathList.add(s.path);
             }
          }
          if (pathList.size() > 0) {
             // requestValues re-enters this monitor, which Java allows because monitors are
             // reentrant.
             requestValues((String[])pathList.toArray(new String[pathList.size()]),0);
          }
      }
    }

    public void setLoggingState(boolean loggingState) {
       // a null event list makes the listeners receive the logging state
       fireCallbacks(null,1,true,loggingState);
    }

    public synchronized void stopOpcService() {
       LOGGER.info("Stop OPC-UA service");
       // Listeners stay registered after terminate() is called on them.
       listeners.forEach(listener -> listener.terminate());
    }
    
    /**
     * periodically refresh all cb´s to prove their existence.
     *
     */

    class HeartbeatTimerTask extends TimerTask {
       public void run() {
          // send an empty event list to all listeners to detect unreachable ones
          OpcServiceImpl.this.fireCallbacks(new OpcEvent[] {}, 0, false, false);

          // remove clients which have been unreachable
          // for more than OPC_MAX_CB_FAILURE_TIME msec.
          synchronized (OpcServiceImpl.this) {
             long now = System.currentTimeMillis();
             Iterator i = deadlisteners.keySet().iterator();
             while (i.hasNext()) {
                OpcServiceListener l = (OpcServiceListener)i.next();
                long killTime = ((Long)deadlisteners.get(l)).longValue();
                if (now-killTime > OPC_MAX_CB_FAILURE_TIME) {
                   // kill not reacting method calls
                   LOGGER.info("Unreachable client will be removed, "+CosNamingHelper.getORB().object_to_string(l));
                   OpcServiceImpl.this.listeners.remove(l);
                   i.remove();
                   // remove subscriptions
                   OpcServiceImpl.this.subscribedNodes.clear();
                   // we cannot fire a configuration error onto the cb, as this call will hang for a long time
                   // if the client is unreachable!
                }
             }

             i = OpcServiceImpl.this.listeners.iterator();
             while (i.hasNext()) {
                Object taste = i.next();
                if (taste == null) {
                   LOGGER.warning("Invalid (null) listener, will be removed");
                   i.remove();
                }
             }

          }
       }

    }
}
