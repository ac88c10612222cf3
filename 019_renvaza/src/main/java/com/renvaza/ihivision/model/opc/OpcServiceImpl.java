/*
 * Serves the project's containers to CORBA clients as an OPC tag tree that clients can browse,
 * read, write and subscribe to. Clients register as OpcServiceListener callbacks. Client calls
 * resolve dotted paths to containers and tag leaves, and path lookups, nodes and unique tag names
 * are cached. requestValues and setValues build OpcEvents, and fireCallbacks hands them to one
 * background thread, one task per listener. Model notifications (container removal, property
 * changes, agent reachability) become events only for paths held in subscribedNodes. A heartbeat
 * timer probes clients every 30000 ms and drops a client once its first recorded callback failure
 * is older than the configured failure time.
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
 * The implementation of the OPC server communication logic.
 */
public class OpcServiceImpl extends OpcServicePOA implements OpcServiceConstants, ContainerListener, PropertyChangeListener, ReachabilityListener, OPCServiceCallsForwarder
{
	/**
	 * How long, in milliseconds, a client may keep failing callbacks before the heartbeat drops
	 * it. It defaults to 30000 unless the system property overrides it.
	 */
	private static final long OPC_MAX_CB_FAILURE_TIME = SystemPropertyHelper.getSystemPropertyIntValue("ihv.opc.maxfailuretime", 30000);

	
	public static final Locale OPC_TAGVALUE_LOCALE = new Locale("en");
	public static final Locale OPC_TAGNAME_LOCALE = new Locale("en");

	/**
	 * Tag leaves offered under every container, in this order. getChildren lists the valid ones in
	 * this order, and propertyChange matches events against each one.
	 */
	public static OpcTag[] OPC_TAGS;
	public static final Comparator DB_ID_COMPARATOR;
	/**
	 * When set, getQualityForNode never asks the agent for reachability, so device-bound values
	 * report good quality.
	 */
	private static final boolean OPC_QUALITY_ALWAYS_GOOD = SystemPropertyHelper.isSystemPropertySet("ihv.opc.qualitygood", true, false);

	static {
	    List<OpcTag> opcTags=new ArrayList<OpcTag>();
		opcTags.add(new OpcTags.OpcTagLabel());
		opcTags.add(new OpcTags.OpcTagStatus());
		opcTags.add(new OpcTags.OpcTagStatusString());
		opcTags.add(new OpcTags.OpcTagStatusReason());
		opcTags.add(new OpcTags.OpcTagStatusChanged());
		opcTags.add(new OpcTags.OpcTagValue());
		opcTags.add(new OpcTags.OpcTagConnectionState());
		opcTags.add(new OpcTags.OpcTagUtilisationAB());
		opcTags.add(new OpcTags.OpcTagUtilisationBA());
		opcTags.add(new OpcTags.OpcTagManaged());
		// Runs for i = 1 and 2, adding two category status tags.
		for (int i=1; i<3; i++) {
            opcTags.add(new OpcTags.OpcTagCategoryStatus(i));
        }

		OPC_TAGS = opcTags.toArray(new OpcTag[opcTags.size()]);
		DB_ID_COMPARATOR = new DbIdComparator();
	}

	/**
	 * Declared before the port properties so it already holds its value when their defaults are
	 * computed. Instance fields initialize in textual order. A missing OEM property gives false.
	 */
	boolean opcUaServerIncluded = Boolean.valueOf(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_OPCUASERVER_INCLUDED"));

	private final ApplicationProperty opcEnabled = new ApplicationProperty(
			"OpcEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", IndHiVisionConstants.OPC_SERVER_ENABLED.toString(), true,
			true, false);
	private final ApplicationProperty opcSecureCorba = new ApplicationProperty(
			"OpcSecureCorba", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", "true", true,
			false, false);
	private final ApplicationProperty opcTagValueWriteEnabled = new ApplicationProperty(
            "OpcTagValueWriteEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE_GLOBAL_WRITE_FLAG", "false", true,
            true, false);
  
	/**
	 * The default is the fixed OPC UA HTTP port when the OPC UA server is included, and an empty
	 * string otherwise. The same rule applies to the HTTPS port below.
	 */
	private final ApplicationProperty opcUaSeverHttpPort = new ApplicationProperty("OpcUaServerHttpPort",
			ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE",
			opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTP.getPort() : "", true, true, false);

	private final ApplicationProperty opcUaSeverHttpsPort = new ApplicationProperty("OpcUaServerHttpsPort",
			ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE",
			opcUaServerIncluded ? ""+IndHiVisionConstants.PortIndex.OPCUA_HTTPS.getPort() : "", true, true, false);

	/**
	 * Handed to ApplicationProperties in the constructor. Field initializers run before the
	 * constructor body, so every entry is non-null by then.
	 */
	public final ApplicationProperty properties[] =
	{	 
	        opcEnabled, opcTagValueWriteEnabled, opcUaSeverHttpPort, opcUaSeverHttpsPort, opcSecureCorba
		};
    
        

	// OPC STUFF
	private final List<OpcServiceListener> listeners = Collections.synchronizedList(new ArrayList<OpcServiceListener>());
	/**
	 * Keyed by the exact path string a client subscribed with. containersReleased and
	 * propertyChange only find a subscription when their computed tag name equals that string.
	 */
	private final Map<String, Subscription> subscribedNodes = Collections.synchronizedMap(new HashMap<String, Subscription>());
	/**
	 * A single thread, so callbacks run one at a time in submission order and never on the
	 * caller's thread.
	 */
	private final ExecutorService threadPool = Executors.newFixedThreadPool(1); // Executes the listener callbacks
	private final Timer heartBeatTimer;
	// STATE
	private final GuiContainerImpl root; // Root object <model>
	private final GuiContainerImpl domain; // Domain object
	private final ApplicationProperties appProperties;
	private static final Logger LOGGER = LogHelper.getMyLogger(OpcServiceImpl.class);
	
	private final Map<String, OpcServiceUtils.OpcNodeInfo> nodeInfoCache = Collections.synchronizedMap(new HashMap<String, OpcServiceUtils.OpcNodeInfo>());
	private final Map<OpcServiceUtils.OpcNodeInfo, OpcServiceUtils.OpcNodeCreateInfo>  nodeCache = Collections.synchronizedMap(new HashMap<OpcServiceUtils.OpcNodeInfo, OpcServiceUtils.OpcNodeCreateInfo>());
	private final Map<GuiContainerImpl, String> tagNameCache = Collections.synchronizedMap(new HashMap<GuiContainerImpl, String>());
	/**
	 * Maps each unreachable listener to the time of its first failed callback. The heartbeat reads
	 * this to decide removal.
	 */
	private final Map<OpcServiceListener, Long> deadlisteners = Collections.synchronizedMap(new HashMap<OpcServiceListener, Long>());


	/**
	 * Registers for container and property changes before starting the heartbeat. The heartbeat's
	 * first run is immediate because its delay is 0.
	 */
	public OpcServiceImpl(Project project, String args[])
	{
		this.root = project.getRootMap();
		this.domain = project.getDomainMap();
		appProperties = new ApplicationProperties(properties, IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE(), args); 

		project.addContainerListener(this);
		project.addPropertyChangeListener(this);
		new PollingExecutorOpcSnmp(this);

        heartBeatTimer = new Timer("OPC-Heartbeat");
		heartBeatTimer.schedule(new HeartbeatTimerTask(), 0,30000);
	}

    public ApplicationProperties getApplicationProperties()
    {
        return appProperties;
    }

	/**
	 * Null and already-registered listeners are ignored. Every call, including a duplicate,
	 * returns the same read-only root node for browsing.
	 */
	public OpcNode registerCallback(OpcServiceListener listener)
	{
		if (listener != null && !listeners.contains(listener)) {

			listeners.add(listener);
			LogHelper.info(LOGGER, "Client registered, ", CosNamingHelper.getORB().object_to_string(listener));
			CorbaSocketFactory.cacheLocalAddresses(); // Immediately refresh the local ip address cache
		}

		return new OpcNode(OpcDataType.OPC_DATATYPE_NODE, IndHiVisionConstants.OPC_ROOT_TAG.getString(), IndHiVisionConstants.OPC_ROOT_TAG.getString(), OpcAccess.OPC_READ);
	}

	/**
	 * Removes only the listener. Entries in deadlisteners and subscriptions are left as they are.
	 */
	public void unregisterCallback(OpcServiceListener listener)
	{
		if (listener != null) {
			LogHelper.info(LOGGER, "Unregistering client, ", CosNamingHelper.getORB().object_to_string(listener));

			if (!listeners.remove(listener)) {
				LogHelper.warning(LOGGER,
						"Note: Client was not registered, ", CosNamingHelper.getORB().object_to_string(listener));
			}
		}
	}

	/**
	 * Read-only live view: later registrations and removals show through it.
	 */
	public List<OpcServiceListener> getOpcServiceListeners()
	{
		return Collections.unmodifiableList(listeners);
	}

	/**
	 * The root path yields exactly two nodes, the domain and the model root. The domain path is
	 * resolved directly, and any other path goes through resolveGuiContainer. A path that resolves
	 * to a tag leaf (child set) or to nothing returns an empty array. Otherwise the result holds
	 * the visible non-drawing child containers first, then the tag leaves valid for that
	 * container.
	 */
	public OpcNode[] getChildren(String path)
	{
		LogHelper.fine(LOGGER, "getChildren(", path, ")");
		if (path.equals(IndHiVisionConstants.OPC_ROOT_TAG.getString())) {

			final OpcNode[] nodes = { OpcServiceUtils.createOpcNode(domain, null).opcNode,
					OpcServiceUtils.createOpcNode(root, null).opcNode };

			if (LOGGER.isLoggable(Level.FINE)) {
				OpcServiceUtils.printNodeList(nodes);
			}

			return nodes;
		}
		// The domain's path is the root tag, a dot, and the domain's tag name.
		String domainTag = IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName(domain);
		OpcServiceUtils.OpcNodeInfo info;
        if (path.equals(domainTag)) {
            info = new OpcServiceUtils.OpcNodeInfo(domain,null);
        } else {
		    info = OpcServiceUtils.resolveGuiContainer(root, path);
        }
		if (info == null || info.child != null) {
			final OpcNode[] nodes = new OpcNode[0];
			if (LOGGER.isLoggable(Level.FINE)) {
				OpcServiceUtils.printNodeList(nodes);
			}
			return nodes;
		}

		// Resolves a path (GUI-container) to its childlist and sub leafs
		final List<OpcNode> childNodes = new ArrayList();

		List<GuiContainerImpl> childList = null;
		// Connections list their own connection children instead of the ordinary child list.
		if (info.gc.isConnection()) {
			childList = new ArrayList(info.gc.getConnectionChildList());
		} else {
			childList = new ArrayList(info.gc.getChildList());
		}

		
		Project pr = info.gc.getProject();
		
		for (GuiContainerImpl child : childList)
		{
			if (!child.getDrawingElement())
			{	// NO DRAWING ELEMENTS
			    if (pr.isVisibleContainer(child)) {
					final OpcNode node = OpcServiceUtils.createOpcNode(child, null).opcNode;
					childNodes.add(node);
			    }
			}
		}

		// Append leaf nodes to node tree
		for (OpcTag tag : OPC_TAGS)
		{
			if (tag.isValid(info.gc))
			{
				// Leaf names are translated into the fixed tag-name locale, so clients see the
				// same names whatever the server locale.
				childNodes.add(OpcServiceUtils.createOpcNode(info.gc, Translator.instance().getTranslation(tag.getName(), OPC_TAGNAME_LOCALE)).opcNode);
			}
		}

		final OpcNode[] nodes = childNodes.toArray(new OpcNode[childNodes.size()]);
		if (LOGGER.isLoggable(Level.FINE)) {
			OpcServiceUtils.printNodeList(nodes);
		}

		return nodes;
	}

	/**
	 * Returns one node per input path, at the same index. Unresolvable paths yield an
	 * OPC_DATATYPE_INVALID node rather than null, so the array never has gaps.
	 */
	public OpcNode[] resolveNodes(String[] paths)
	{
		final OpcNode[] nodes = new OpcNode[paths.length];

		for (int i = 0; i < paths.length; i++)
		{
			final String path = paths[i];
			String name = OpcServiceUtils.getTagName(path);
			LogHelper.fine(LOGGER, "resolveNodes(", path, "/", name, ")");

			if (IndHiVisionConstants.OPC_ROOT_TAG.getString().equals(path))
			{
				LOGGER.fine(" Root");
				nodes[i] = new OpcNode(OpcDataType.OPC_DATATYPE_NODE, name, path, OpcAccess.OPC_READ);
			}
			else if (OpcSnmp.isSnmpRequest(path))
			{
				nodes[i] = OpcSnmp.resolveSnmpNode(path, name);
				LOGGER.fine(" Snmp");
			}
			else
			{
				final OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
				if (info == null)
				{
					LOGGER.fine(" Invalid");
					nodes[i] = new OpcNode(OpcDataType.OPC_DATATYPE_INVALID, name, path, OpcAccess.OPC_READ);
				}
				else
				{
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
	 * Domain paths are split on dots. If the last token is the domain's own tag name, the result
	 * is the domain node itself. Otherwise the last token becomes the child tag, so a path of the
	 * form root.domain.X gives child X. A null result is stored too, but get cannot tell it from a
	 * miss, so unresolved paths are looked up again on every call.
	 */
	private OpcServiceUtils.OpcNodeInfo getOpcNodeInfo(String path) {
		OpcServiceUtils.OpcNodeInfo info = nodeInfoCache.get(path);
		if (info==null) {
			String domainTag = IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName(domain);
			if (path.startsWith(domainTag)) {
				String tokens[] = path.split("\\.");
				if (tokens[tokens.length-1].equals(OpcServiceUtils.getOpcTagName(domain))) {
					info = new OpcServiceUtils.OpcNodeInfo(domain,null);
				} else {
					info = new OpcServiceUtils.OpcNodeInfo(domain,tokens[tokens.length-1]);
				}
			} else {
				info = OpcServiceUtils.resolveGuiContainer(root, path);
			}
			nodeInfoCache.put(path, info);
		}
		return info;
	}
	
	/**
	 * Caches the created node and its tag per resolved info object, so repeated reads and
	 * subscriptions reuse one node.
	 */
	private OpcServiceUtils.OpcNodeCreateInfo getOpcNode(OpcServiceUtils.OpcNodeInfo info) {
		OpcServiceUtils.OpcNodeCreateInfo n = nodeCache.get(info);
		if (n == null) {
			n = OpcServiceUtils.createOpcNode(info.gc, info.child);
			LogHelper.fine(LOGGER, "    creating ", n.opcNode.path);
			nodeCache.put(info, n);
		} else {
			LogHelper.fine(LOGGER, "    cache hit ", n.opcNode.path);
		}
		return n;
	}
	
	/**
	 * Caches each container's unique path. containersReleased uses it as the key into
	 * subscribedNodes and nodeInfoCache.
	 */
	private String getTagName(GuiContainerImpl gc) {
	    String tagName = tagNameCache.get(gc);
	    if (tagName==null) {
	        tagName = OpcServiceUtils.getUniquePath(gc);
	        LogHelper.fine(LOGGER, "    creating tagname ", tagName);
	        tagNameCache.put(gc, tagName);
	    } else {
	        LogHelper.fine(LOGGER, "    cache hit ", tagName);
	    }
	    return tagName;
	}
	
	/**
	 * SNMP paths start polling at the given interval and are tied to the agent for their address
	 * and port. Other paths are stored only when they resolve to a string, integer, float or
	 * boolean node. A path subscribed again replaces its earlier Subscription. Every path,
	 * subscribed or not, then gets its current value pushed to all listeners with request id 0.
	 */
	public OpcNode[] subscribe(String[] paths, long interval)
	{
		for (String path : paths)
		{
			LogHelper.fine(LOGGER, "subscribe(", path, ", " + interval, " msec)");
           
			Agent agent = null;
			Subscription s = null;
			

			if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX)) {
              
				// poll returns connection info. Its address may be null, in which case no agent is
				// bound and no reachability events arrive for this path.
				OpcSnmpInfo info = OpcServiceUtils.poll(path, (int) interval,0); // Start polling of node
				if (info.getAddress() != null) {
					agent = OpcServiceUtils.getAgentForIpAndPort(info.getAddress().getAddress().getHostAddress(), info.getAddress().getPort());
				}
				s = new Subscription(path, null, agent, interval, null);
			} else {
				OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
				if (info != null) {
					OpcServiceUtils.OpcNodeCreateInfo nodeCreationInfo = getOpcNode(info);
					OpcNode node = nodeCreationInfo.opcNode;
					if (isValueType(node.dataType)) { // Device/State/Property is subscribable
						agent = OpcServiceUtils.getAgentForGc(info.gc);
						s = new Subscription(path, info.gc, agent, interval, nodeCreationInfo.opcTag);
					}
				}
			}
			if (s != null) {
				subscribedNodes.put(path, s);
			}
      
			if (agent != null) {
				agent.addReachabilityListener(this); // Register to get notified in case of device disconnects
			}
		}

		return requestValues(paths, 0);
	}

	/**
	 * Only SNMP polling intervals are changed here. Stored Subscription intervals and non-SNMP
	 * paths are left untouched.
	 */
	public OpcNode[] changeSubscription(String[] paths, long interval)
	{
		LogHelper.fine(LOGGER, "changeSubscription(" + interval, ")");
		for (String path : paths)
		{
			LogHelper.fine(LOGGER, "   change ", path);
			if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX))
			{
				OpcServiceUtils.poll(path, (int) interval, 0);
			}
		}
		return resolveNodes(paths);
	}

	public OpcNode[] unsubscribe(String[] paths)
	{
		for (String path : paths)
		{
			LogHelper.fine(LOGGER, "unsubscribe(", path, ")");
			Subscription s = subscribedNodes.get(path);
			if (s != null)
			{
				subscribedNodes.remove(s.path);
				if (s.agent != null)
				{ // Stop reachability notifications
					s.agent.removeReachabilityListener(this);
				}
			}
			// SNMP polling is stopped, using interval -1, even for paths that had no stored
			// subscription.
			if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX))
			{
				OpcServiceUtils.poll(path, -1, 0); // Stop polling of snmp node
			}
		}

		return resolveNodes(paths);
	}
    
	/**
	 * Boolean.parseBoolean accepts only "true", ignoring case, so any other value, and any
	 * exception while reading it, counts as disabled.
	 */
	private boolean isOpcEnabled() {
        try {
            return Boolean.parseBoolean(opcEnabled.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    private boolean isOpcTagValueWriteEnabled() {
        try {
            return Boolean.parseBoolean(opcTagValueWriteEnabled.getValue());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each path starts as an empty value with config-error quality. That default is what the event
     * carries when OPC is disabled, when the path is a container rather than a tag, and when the
     * value is null. For SNMP paths, poll is asked for the current value with this request id, and
     * the event added here keeps the default. The lock obtained from root.readLock() is released
     * in finally, even when a callback submission or resolveNodes throws.
     */
    public OpcNode[] requestValues(String[] paths, int requestId)
	{
		Lock l = root.readLock();
		try {
			List<OpcEvent> events = new ArrayList<OpcEvent>();
			for (String path : paths)
			{
				LogHelper.fine(LOGGER, "requestValues(", path, ") = ");
				OpcResponse response = new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);

				if (isOpcEnabled() == true) {
		            
    				if (path.startsWith(OpcSnmp.OPC_SNMP_GET_PREFIX))
    				{
    					OpcServiceUtils.poll(path, 0, requestId); // Get current snmp value
    				}
    				else
    				{
    					LOGGER.fine(" (Node) ");
    					final OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
    					if (info != null && info.child != null)
    					{
    					    // A null value is sent as an empty string and keeps config-error
    					    // quality. Only non-null values get a quality from getQualityForNode.
    					    response.value = OpcServiceUtils.getValue(info.gc, info.child);
    						if (response.value != null) {
    						    response.quality = getQualityForNode(info.gc);
    						} else {
   						        response.value = "";
    						}
    					}
    				}
                }
				LogHelper.fine(LOGGER, "" + response.value, "/" + response.quality);
				events.add(getOpcEvent(path, response.value, response.quality));
			}
			if (events.size() > 0) {
				fireCallbacks(events.toArray(new OpcEvent[events.size()]), requestId, true, false);
			}
			return resolveNodes(paths);
		} finally {
			if (l!=null) {
				l.unlock();
			}
		}
	}

	/**
	 * A container whose parent model container is of type "Protocol" is always good. Any exception
	 * in that check, such as a missing parent, is ignored and the reachability check runs. Without
	 * an agent, or with the always-good flag, the result is good. Otherwise SNMP reachability is
	 * used if the device's PSM supports SNMP, and ping reachability if not. An exception there is
	 * logged and leaves the value reachable.
	 */
	private OpcQuality getQualityForNode(GuiContainerImpl gc)
	{
		try {
		    ModelContainer mc = gc.getModelContainer();
			// If modelContainer is a Protocol-Container then this is not a PROPERTY-Tag
			//  => do not change quality
			mc = mc.getParentModelContainer();
			if (mc.getPropertyTypeName().equals("Protocol")) {
                return OpcQuality.OPC_GOOD;
            }
		} catch (Exception e) {
			// ignored
		}
			
		Agent agent = OpcServiceUtils.getAgentForGc(gc);
        boolean wasReachable = true;
        if (!OPC_QUALITY_ALWAYS_GOOD && agent != null) {
    		try
    		{
    			ModelContainer deviceMc = gc.getModelContainer().getRootContainer();

    			boolean wasReachableSnmp = agent.getConfiguredSnmpVersionReachability(deviceMc);
    			boolean wasReachablePing = agent.getPingReachability(deviceMc);

    			wasReachable = deviceMc.getDevice().getPsm().getSupportsSnmp() ? wasReachableSnmp : wasReachablePing;
    		}
    		catch (Exception e)
    		{
    			LOGGER.warning(e.toString());
    		}
    	}

		return wasReachable ? OpcQuality.OPC_GOOD : OpcQuality.OPC_COMM_FAILURE;
	}

	/**
	 * values is read by the same index as paths, so it must be at least as long. A write needs OPC
	 * enabled, a resolved tag leaf and the global write flag. Otherwise the caller's value is
	 * echoed back with config-error quality. Each outcome is sent to all listeners before the
	 * nodes are returned.
	 */
	public OpcNode[] setValues(String[] paths, OpcValue[] values, int requestId)
	{
		List<OpcEvent> events = new ArrayList<OpcEvent>();

		for (int i = 0; i < paths.length; i++)
		{
			String path = paths[i];
			OpcValue value = values[i];

			LogHelper.fine(LOGGER, "setValues(", path, ")");
			final OpcServiceUtils.OpcNodeInfo info = getOpcNodeInfo(path);
			if (isOpcEnabled() && info != null && info.child != null && isOpcTagValueWriteEnabled())
			{
				Object val = AnyHelper.getAny(value.value, true);
				OpcQuality q = OpcServiceUtils.setValue(info.gc, info.child, val);
				if (q == OpcQuality.OPC_GOOD) {
					// Check if created property is equal to our write
					Object valSet = OpcServiceUtils.getValue(info.gc, info.child);
					// Success is confirmed by reading the value back and comparing string forms.
					// Writing the integer 5 and reading back "5" counts as good. A different or
					// null read-back is reported with config-error quality, carrying the value
					// actually present, or an empty string.
					if (valSet != null && valSet.toString().equals(val.toString())) {
						value = getOpcValue(val, OpcQuality.OPC_GOOD);
					} else {
						value = getOpcValue(valSet != null ? valSet : "", OpcQuality.OPC_CONFIG_ERROR);
					}
				} else {
					// The setter's own quality is stored on the incoming value object, and that
					// object is echoed back.
					value.quality = q;
				}
			}
			else
			{
				value.quality = OpcQuality.OPC_CONFIG_ERROR;
			}

			// Forward status to event receiver
			events.add(new OpcEvent(path, value));
		}
		fireCallbacks(events.toArray(new OpcEvent[events.size()]), requestId, true, false);
		return resolveNodes(paths);
	}

	/**
	 * Submits one task per listener while holding the list lock, so the set of listeners is fixed
	 * at call time. Null events turn the call into a logging-state update. A successful call
	 * clears the listener's dead-list entry. A COMM_FAILURE adds one only when
	 * removeListenerOnError is true. Any other throwable is printed and does not mark the
	 * listener.
	 */
	public void fireCallbacks(final OpcEvent[] events, final int requestId, final boolean removeListenerOnError, final boolean loggingState)
	{
		synchronized (listeners)
		{
			listeners.forEach(listener -> threadPool.execute(() ->
			{
				try
				{
					if (listener != null) {
						if (events != null) {
							listener.processOpcEvents(events, requestId);
						} else {
							listener.setLoggingState(loggingState);
						}
						
						// Call was successful, will remove listener from dead list
						if (deadlisteners.containsKey((listener))) {
							LOGGER.info("Client reachable again, " + CosNamingHelper.getORB().object_to_string(listener));
							deadlisteners.remove(listener);
						}
					}
				}
				catch (COMM_FAILURE ex)
				{
					LOGGER.info("Client unreachable, " + CosNamingHelper.getORB().object_to_string(listener));
					if (removeListenerOnError) {
                        // The first failure stores the current time; later failures keep it, so
                        // the removal countdown runs from the first failed call.
                        deadlisteners.putIfAbsent(listener, System.currentTimeMillis());
    					LOGGER.info("Unreachable client will be removed in "+OPC_MAX_CB_FAILURE_TIME+"ms, " + CosNamingHelper.getORB().object_to_string(listener));
                    }
				}            
				catch (Throwable e)
				{
					e.printStackTrace();
				}
		    	
		    }));
		}
	}

	/**
	 * Supplies the timestamp stored in every OpcValue built here, and is also a client-callable
	 * operation.
	 */
	public long getCurrentTime()
	{ // From CORBA
		final long time = System.currentTimeMillis();
		LOGGER.fine("getCurrentTime: " + time);
		return time;
	}

	private OpcValue getOpcValue(Object value, OpcQuality quality)
	{
		// The value is wrapped in a CORBA Any created by this servant's ORB, then stamped with the
		// current time.
		Any anyVal = _orb().create_any();
	    AnyHelper.setAny(anyVal, value, true);
    	return new OpcValue(quality, anyVal, getCurrentTime());
	}

	public OpcEvent getOpcEvent(String path, Object value, OpcQuality quality)
	{
		OpcValue opcValue = getOpcValue(value, quality);
		return new OpcEvent(path, opcValue);
	}

	/**
	 * Only these four types carry values, so only they are subscribable.
	 */
	public static boolean isValueType(OpcDataType type)
	{
		return type == OpcDataType.OPC_DATATYPE_STRING || type == OpcDataType.OPC_DATATYPE_INTEGER
				|| type == OpcDataType.OPC_DATATYPE_FLOAT || type == OpcDataType.OPC_DATATYPE_BOOLEAN;
	}	

    /**
     * Insertions need no handling, because new containers are resolved when a client first asks
     * for their paths.
     */
    @Override
    public void containersInserted(ContainerEvent events[])
    {
    }
    
    @Override 
    public void containersRemoved(ContainerEvent events[])
    {
        containersReleased(events);
    }

    /**
     * For each released container, subscribers of its tag get an empty config-error event. All
     * three caches are then purged so later lookups resolve afresh. Only the container's own tag
     * path is purged, not the paths of its tag leaves. Events are batched into one callback round.
     */
    @Override 
    public void containersReleased(ContainerEvent events[])
    {
		List<OpcEvent> opcEvents = new ArrayList<OpcEvent>();
		for (ContainerEvent event : events) {
		    Object object = event.getContainer();

	        if(object instanceof GuiContainerImpl)
	        {
	    		GuiContainerImpl gc = (GuiContainerImpl)object;
	    		String tag = getTagName(gc);
	    		if (subscribedNodes.get(tag) != null) { // An active subscription was removed
	    			OpcEvent opcEvent = getOpcEvent(tag, "", OpcQuality.OPC_CONFIG_ERROR);
					opcEvents.add(opcEvent);
	    		}
	    		// Remove from caches
	    		tagNameCache.remove(gc);
	    		OpcServiceUtils.OpcNodeInfo nodeInfo = null;
	    		nodeInfo = nodeInfoCache.remove(tag);
	    		if (nodeInfo != null) {
	    		    nodeCache.remove(nodeInfo);
	    		}
	        }
		}
		if (opcEvents.size() > 0) {
			fireCallbacks(opcEvents.toArray(new OpcEvent[opcEvents.size()]), 0, true, false);
		}
    }
    
    /**
     * Each tag whose property name matches the event is checked against the possible base
     * containers of the event source. A subscribed base container gets its fresh value and
     * quality, with one callback round per subscribed match.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    	for (OpcTag tag : OPC_TAGS) {
		    if (tag.getPropertyName().equals(evt.getPropertyName())) {
		        Object object = evt.getSource();
		        if(object instanceof GuiContainerImpl && tag.isPossiblePropertyChangeSource(object))
	            {
		            List possibleTagNames = tag.getPossibleBaseObjects(object);
		            Iterator it=possibleTagNames.iterator();
		            while (it.hasNext()) {
		                GuiContainerImpl gc = (GuiContainerImpl) it.next();
	    	     		String tagName = tag.getTagName(gc);
	       	    		Subscription s = subscribedNodes.get(tagName);
	       	    		if (s != null) {
        	    		    Object newVal = tag.getValue(gc);
    	        	    
                            // Only the domain's status reason is re-translated from the event's
                            // new value. Other values come straight from the tag.
                            if (object == domain && evt.getPropertyName().equals("GuiContainer.statusReason")) {
                                // translate the new status reason into the OPC value locale
    							newVal = Translator.instance().getTranslation((String) evt.getNewValue(), OPC_TAGVALUE_LOCALE);
    	        			}
	    	        		
	       	    		    OpcQuality quality = getQualityForNode(gc);
       	     			    OpcEvent event = getOpcEvent(tagName, newVal, quality);
       	    				fireCallbacks(new OpcEvent[]{event}, 0, true, false);
	       	    		}
		            }
	            }
		    }
		}
    }

	@Override
	public void reachabilityChanged(Agent agent, String protocol, boolean reachable)
	{
		// Reacts only when the protocol begins with "snmp", ignoring case, and equals the agent's
		// configured SNMP version exactly. Other protocol changes are ignored.
		if (protocol.toLowerCase().startsWith("snmp") && agent.getConfiguredSnmpVersion().equals(protocol)) {
			List<String> pathList = new ArrayList();
			// Iterating a synchronized map's values needs the map's own lock. requestValues runs
			// after the lock is released.
			synchronized(subscribedNodes) {
				for (Subscription s : subscribedNodes.values()) {
					if (s.agent == agent) {
						pathList.add(s.path);
					}
				}
			}
			if (pathList.size() > 0) {
				String[] paths = pathList.toArray(new String[pathList.size()]);
				// Re-reads the agent's subscribed paths so clients receive values with the new
				// quality.
				requestValues(paths, 0);
			}
		}
	}

	@Override
	public void setLoggingState(boolean state)
	{
		// Passing null events makes fireCallbacks call setLoggingState on each listener instead of
		// delivering events.
		fireCallbacks(null, 1, true, state);
	}

	/**
	 * Unlike fireCallbacks, calls terminate directly on the caller's thread while holding the
	 * listener lock. Unreachable clients are logged and skipped.
	 */
	@Override
	public void stopOpcService() {
		LOGGER.info("Stop OPC-UA service");
		synchronized (listeners) {
			listeners.forEach(listener -> {
				try {
					listener.terminate();
				} catch (COMM_FAILURE ex) {
					LOGGER.info("Client unreachable, " + CosNamingHelper.getORB().object_to_string(listener));
				}
			});
		}
	}


	// A subscribed OPC path with its base node and agent
	class Subscription
	{
		final String path;
		/**
		 * Null for SNMP subscriptions, whose opcTag is also null.
		 */
		final GuiContainerImpl baseNode;
		final Agent agent;
		final long interval; // In milliseconds

		final OpcTag opcTag;

		Subscription(String path, GuiContainerImpl baseNode, Agent agent, long interval, OpcTag opcTag)
		{
			this.path = path;
			this.baseNode = baseNode;
			this.interval = interval;
			this.opcTag = opcTag;
			this.agent = agent;
		}
	}
	
	/**
	 * Orders containers by ascending container id. Only the sign of the id difference is returned.
	 */
	static public class DbIdComparator implements Comparator
	{
		public int compare(Object o1, Object o2) {
			GuiContainerImpl gc1 = (GuiContainerImpl) o1;
			GuiContainerImpl gc2 = (GuiContainerImpl) o2;

			long ret = gc1.getGuiContainerId() - gc2.getGuiContainerId();
			return ret > 0 ? 1 : ret < 0 ? -1 : 0;
		}
	}

	class HeartbeatTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
            // Probes each listener with an empty event batch. Because removeListenerOnError is
            // false, a probe can clear a dead-list entry but never create one. The probes run on
            // the pool thread, so their outcome may only show at a later heartbeat.
            fireCallbacks(new OpcEvent[0], 0, false, false);

			long now = System.currentTimeMillis();
			// The lock covers the whole scan, so callback threads clearing entries wait until it
			// ends, and removing through the iterator is allowed.
			synchronized(deadlisteners) {
				Iterator<OpcServiceListener> deadIt = deadlisteners.keySet().iterator();
				while (deadIt.hasNext()) {
					OpcServiceListener li = deadIt.next();
					long contactFailureTime = deadlisteners.get(li).longValue();
					long deadTime = now - contactFailureTime;
					// A client is dropped only at the first heartbeat more than
					// OPC_MAX_CB_FAILURE_TIME after its first recorded failure. With the defaults,
					// a failure 10000 ms after a heartbeat gives 20000 ms at the next heartbeat
					// (kept) and 50000 ms at the one after (removed).
					if (deadTime > OPC_MAX_CB_FAILURE_TIME) {
						LOGGER.info("Unreachable client will be removed, " + CosNamingHelper.getORB().object_to_string(li));
						listeners.remove(li);
						deadIt.remove();
						// Subscriptions are cleared, and their reachability registrations removed,
						// only when no client remains.
						if (listeners.isEmpty()) {
							synchronized(subscribedNodes) {
								for (Subscription s : subscribedNodes.values()) {
									if (s.agent != null) {
										s.agent.removeReachabilityListener(OpcServiceImpl.this);
									}
								}
								subscribedNodes.clear();
							}
						}
					}
				}
			}
			
		    // remove additionally null values 
			synchronized (listeners) {
				Iterator<OpcServiceListener> it = listeners.iterator();
				while (it.hasNext()) {
					OpcServiceListener li = it.next();
					if (li == null) {
						LOGGER.warning("Invalid (null) listener, will be removed");			
						it.remove();
					}
				}
			}
 	    }
	   	
	}



}
