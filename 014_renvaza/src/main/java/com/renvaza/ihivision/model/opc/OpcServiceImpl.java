/*
 * Serves the application's container model to OPC clients over CORBA as a tree of nodes. A fixed
 * root holds the domain map and the root map, and each container node lists its visible child
 * containers followed by the tag leaves from OPC_TAGS that apply to it. Clients register callback
 * listeners, browse with getChildren and resolveNodes, and subscribe to leaf paths; values go back
 * to them through fireCallbacks, which queues every listener call on a single worker thread.
 * Container removal, property changes and agent reachability changes become callback events for
 * subscribed paths, and three synchronized caches map paths to resolved nodes and containers to
 * tag names. A heartbeat timer drops listeners that have failed for too long, removes null
 * listeners and sends an empty event list to the rest.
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
import com.renvaza.ihivision.model.opc.OpcServiceUtils.OpcNodeCreateInfo;
import com.renvaza.ihivision.model.opc.OpcServiceUtils.OpcNodeInfo;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.service.kernel.OPCServiceCallsForwarder;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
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

public class OpcServiceImpl extends OpcServicePOA implements ContainerListener, ReachabilityListener, OpcServiceConstants, OPCServiceCallsForwarder,PropertyChangeListener
{
    /**
     * Milliseconds a callback client may keep failing with COMM_FAILURE before the heartbeat drops
     * it. It is read from the ihv.opc.maxfailuretime system property and defaults to 30000.
     */
    private static final long OPC_MAX_CB_FAILURE_TIME  =  SystemPropertyHelper.getSystemPropertyIntValue("ihv.opc.maxfailuretime", 30000);
    public static final Locale OPC_TAGVALUE_LOCALE = new Locale("en");
    public static final Locale OPC_TAGNAME_LOCALE = new Locale("en");

    /**
     * Tag kinds offered under container nodes. getChildren and propertyChange walk this array in
     * order, so this order is also the order in which clients see the tag children.
     */
    public static OpcTag[] OPC_TAGS;
    public static final Comparator DB_ID_COMPARATOR;

    static
    {
        List list = new ArrayList();
        list.add( new OpcTags.OpcTagLabel() );
        list.add( new OpcTags.OpcTagStatus() );
        list.add( new OpcTags.OpcTagStatusString() );
        list.add( new OpcTags.OpcTagStatusReason() );
        list.add( new OpcTags.OpcTagStatusChanged() );
        list.add( new OpcTags.OpcTagValue() );
        list.add( new OpcTags.OpcTagConnectionState() );
        list.add( new OpcTags.OpcTagUtilisationAB() );
        list.add( new OpcTags.OpcTagUtilisationBA() );
        list.add( new OpcTags.OpcTagManaged() );

        // Adds category status tags for categories 1 and 2 only, because the bound 3 is exclusive.
        for ( int i = 1; i < 3; i++ )
        {
            list.add( new OpcTags.OpcTagCategoryStatus( i ) );
        }

        OPC_TAGS = (OpcTag[])list.toArray( new OpcTag[list.size()] );
        DB_ID_COMPARATOR = new DbIdComparator();
    }

    /**
     * When the ihv.opc.qualitygood system property is set, getQualityForNode skips the agent
     * reachability check and reports good quality unless the check below it is reached through
     * another path.
     */
    private static final boolean OPC_QUALITY_ALWAYS_GOOD = SystemPropertyHelper.isSystemPropertySet( "ihv.opc.qualitygood", true, false );

    /**
     * Boolean.valueOf gives false when the OEM property is missing, and then both OPC UA port
     * properties below default to an empty string.
     */
    boolean opcUaServerIncluded = Boolean.valueOf( IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_OPCUASERVER_INCLUDED") );
    private final ApplicationProperty opcEnabled = new ApplicationProperty("OpcEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", IndHiVisionConstants.OPC_SERVER_ENABLED.toString(), true, true, false);
    private final ApplicationProperty opcSecureCorba = new ApplicationProperty("OpcSecureCorba", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE", "true", true, false, false);
    private final ApplicationProperty opcTagValueWriteEnabled = new ApplicationProperty("OpcTagValueWriteEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(), "OPCSERVICE_GLOBAL_WRITE_FLAG", "false", true, true, false);
    private final ApplicationProperty opcUaSeverHttpPort = new ApplicationProperty("OpcUaServerHttpPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE", opcUaServerIncluded ? ( "" + IndHiVisionConstants.PortIndex.OPCUA_HTTP.getPort() ) : "", true, true, false );
    private final ApplicationProperty opcUaSeverHttpsPort = new ApplicationProperty("OpcUaServerHttpsPort", ApplicationPropertyValidatorFactory.getPortNumberValidator(), "OPCSERVICE", opcUaServerIncluded ? ( "" +IndHiVisionConstants.PortIndex.OPCUA_HTTPS.getPort() ) : "", true, true, false );

    /**
     * Handed to ApplicationProperties in the constructor, together with the OPC service properties
     * file name and the program arguments.
     */
    public final ApplicationProperty[] properties = { opcEnabled, opcTagValueWriteEnabled, opcUaSeverHttpPort, opcUaSeverHttpsPort, opcSecureCorba };

    /**
     * Registered CORBA callback clients. Iterating a synchronized list needs its monitor held,
     * which is why fireCallbacks, stopOpcService and the heartbeat lock it.
     */
    private final List<OpcServiceListener> listeners = Collections.synchronizedList( new ArrayList<OpcServiceListener>() );
    /**
     * Active subscriptions, keyed by the exact path string the client subscribed with.
     * containersReleased and propertyChange look entries up by computed tag name, so a
     * subscription is reached only when its path string equals that name.
     */
    private final Map<String, Subscription> subscribedNodes = Collections.synchronizedMap( new HashMap<String, Subscription>() );
    /**
     * One worker thread runs all callback tasks. Clients therefore receive events in the order
     * fireCallbacks queued them, and one slow client delays the calls to the others.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool( 1 );

    private final Timer heartBeatTimer;
    private final GuiContainerImpl root;
    private final GuiContainerImpl domain;
    private final ApplicationProperties appProperties;

    private static final Logger LOGGER = LogHelper.getMyLogger( OpcServiceImpl.class );

    /**
     * Reads both maps from the project, then registers for container and property events so that
     * removals and value changes reach subscribers. The heartbeat timer is started last.
     */
    public OpcServiceImpl( Project project, String[] args ) {
        root = project.getRootMap();
        domain = project.getDomainMap();
        appProperties = new ApplicationProperties( properties, IndHiVisionConstants.PROPERTIES_FILE_OPCSERVICE(), args );
        project.addContainerListener(this);
        project.addPropertyChangeListener(this);

        new PollingExecutorOpcSnmp(this);
        heartBeatTimer = new Timer( "OPC-Heartbeat"  );
        // The first heartbeat runs at once, and later ones run every 30 seconds on the timer's own
        // thread.
        heartBeatTimer.schedule( new HeartbeatTimerTask(), 0, 30000 );
    }

    public ApplicationProperties getApplicationProperties() {
        return appProperties;
    }


    /**
     * A null listener or one that is already registered is ignored. The root node is returned in
     * every case, so a client can start browsing from it.
     */
    @Override
    public OpcNode registerCallback(OpcServiceListener listener) {
        if ( listener != null && !listeners.contains( listener ) ) {
            listeners.add(listener);
            LOGGER.log(Level.INFO, "Client registered, {0}", new Object[]{CosNamingHelper.getORB().object_to_string(listener)});
            CorbaSocketFactory.cacheLocalAddresses();
        }
        return new OpcNode( OpcDataType.OPC_DATATYPE_NODE, IndHiVisionConstants.OPC_ROOT_TAG.getString(), IndHiVisionConstants.OPC_ROOT_TAG.getString(), OpcAccess.OPC_READ );
    }

    /**
     * Removing a listener that was never added only logs a warning. Its subscriptions stay in
     * subscribedNodes, because they are not stored per client.
     */
    @Override
    public void unregisterCallback(OpcServiceListener listener)
    {
        if ( listener != null )
        {
        	LOGGER.log(Level.INFO, "Unregistering client, {0}", new Object[]{CosNamingHelper.getORB().object_to_string( listener )});
        	if (!listeners.remove( listener )) {
        		LOGGER.log(Level.WARNING, "Note: Client was not registered, {0}", new Object[]{CosNamingHelper.getORB().object_to_string( listener )});
        	}
        }
    }

    /**
     * Read-only view backed by the live list, so it shows later registrations and removals.
     */
    public List<OpcServiceListener> getOpcServiceListeners() {
        return Collections.unmodifiableList( listeners );
    }

    /**
     * Returns the browse children of one path. The root tag yields the domain and root maps; the
     * domain path is matched directly; any other path is resolved below the root map. Unresolved
     * paths and tag leaf paths give an empty array.
     */
    @Override
    public OpcNode[] getChildren(String rootNodeName )
    {
        LOGGER.log(Level.FINE,"getChildren({0})",new Object[]{rootNodeName});
        OpcNodeInfo nodeInfo;

        if ( rootNodeName.equals( IndHiVisionConstants.OPC_ROOT_TAG.getString() ) )
        {
            // The domain node comes before the root map node.
            OpcNode[] nodes = new OpcNode[]{ OpcServiceUtils.createOpcNode( domain, null ).opcNode, OpcServiceUtils.createOpcNode( root, null ).opcNode };

            if ( LOGGER.isLoggable( Level.FINE ) )
            {
                OpcServiceUtils.printNodeList( nodes );
            }
            return nodes;
        }
        else if ( rootNodeName.equals( IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName( domain ) ) )
        {
            nodeInfo = new OpcNodeInfo( domain, null );
        }
        else
        {
            nodeInfo = OpcServiceUtils.resolveGuiContainer( root, rootNodeName );
        }

        // A null child means the path named a container itself rather than one of its tags, and
        // only containers have children.
        if ( nodeInfo != null && nodeInfo.child == null ) {
            List list = new ArrayList();
            OpcNode opcNode = null;
            List childMaps;

            // Connection containers list their children from the connection child list instead of
            // the plain child list.
            if ( nodeInfo.gc.isConnection() ) {
                childMaps = new ArrayList( nodeInfo.gc.getConnectionChildList());
            }
            else {
                childMaps = new ArrayList( nodeInfo.gc.getChildList());
            }

            Project project = nodeInfo.gc.getProject();

            for ( int i = 0; i < childMaps.size(); i++ ) {
                GuiContainerImpl child = (GuiContainerImpl)childMaps.get( i );
                // Drawing elements and containers that the project does not report as visible are
                // left out of the browse tree.
                if ( !child.getDrawingElement() && project.isVisibleContainer( child ) ) {
                    opcNode = OpcServiceUtils.createOpcNode( child, null ).opcNode;
                    list.add( opcNode );
                }
            }

            // Tag leaves follow the child containers. Each tag whose isValid accepts this
            // container becomes a leaf whose name is the tag name translated into the English tag
            // name locale.
            for ( int i = 0; i < OPC_TAGS.length; i++ ) {
                OpcTag tag = OPC_TAGS[i];
                if ( tag.isValid( nodeInfo.gc ) )
                {
                    List hackList = list;
                    OpcTag hackTag = tag;
                    OpcNodeInfo hackNodeInfo = nodeInfo;
                    opcNode = OpcServiceUtils.createOpcNode( hackNodeInfo.gc, com.renvaza.common.utils.translation.Translator.instance().getTranslation( hackTag.getName(), OPC_TAGNAME_LOCALE ) ).opcNode;
                    hackList.add( opcNode );
                }
            }

            OpcNode[] nodes = (OpcNode[])list.toArray( new OpcNode[list.size()] );

            if ( LOGGER.isLoggable( Level.FINE ) )
            {
                OpcServiceUtils.printNodeList( nodes );
            }
            return nodes;
        } else {
            OpcNode[] nodes = new OpcNode[0];

            if ( LOGGER.isLoggable( Level.FINE ) )
            {
                OpcServiceUtils.printNodeList( nodes );
            }
            return nodes;
        }
    }

    /**
     * Builds one node per input path at the same index. The root tag gives a read-only node type,
     * SNMP request paths are resolved by OpcSnmp, and any other path goes through the node info
     * cache. A path that cannot be resolved gets an OPC_DATATYPE_INVALID node instead of failing
     * the whole call.
     */
    @Override
    public OpcNode[] resolveNodes(String[] rootNodeNames )
    {
        OpcNode[] opcNodes = new OpcNode[rootNodeNames.length];

        for ( int i = 0; i < rootNodeNames.length; i++ ) {
            String path = rootNodeNames[i];
            String tagName = OpcServiceUtils.getTagName( path );
            LOGGER.log(Level.FINE, "resolveNodes({0}/{1})", new Object[]{path, tagName});

            if ( IndHiVisionConstants.OPC_ROOT_TAG.getString().equals( path ) ) {
                LOGGER.fine(" Root");
                opcNodes[i] = new OpcNode( OpcDataType.OPC_DATATYPE_NODE, tagName, path, OpcAccess.OPC_READ);
            } else if ( OpcSnmp.isSnmpRequest( path ) ) {
                opcNodes[i] = OpcSnmp.resolveSnmpNode( path, tagName );
                LOGGER.fine(" Snmp");
            } else {
                OpcNodeInfo opcNodeInfo = getOpcNodeInfo( path );
                if ( opcNodeInfo == null )
                {
                    LOGGER.fine(" Invalid");
                    opcNodes[i] = new OpcNode( OpcDataType.OPC_DATATYPE_INVALID, tagName, path, OpcAccess.OPC_READ);
                } else {
                    opcNodes[i] = getOpcNode( opcNodeInfo ).opcNode;
                    LOGGER.fine(" Node");
                }
            }
            if ( LOGGER.isLoggable( Level.FINE )) {
                LOGGER.fine("  Node="+ OpcServiceUtils.getOpcNodeString( opcNodes[i] ));
            }
        }

        return opcNodes;
    }

    /**
     * Caches shared by browsing, subscription and value calls. containersReleased clears the
     * entries for a released container, so later lookups resolve it again.
     */
    private final Map<String, OpcNodeInfo> nodeInfoCache =  Collections.synchronizedMap(new HashMap<>());
    private final Map<OpcNodeInfo, OpcNodeCreateInfo> nodeCache = Collections.synchronizedMap(new HashMap<>());
    private final Map<GuiContainerImpl, String> tagNameCache =  Collections.synchronizedMap(new HashMap<>());

    /**
     * Memoised path resolution. Paths below the domain tag are handled here: for
     * "<root>.<domain>", the last element equals the domain name, which gives the domain node
     * itself. For "<root>.<domain>.X", the last element X is taken as a tag of the domain.
     */
    private OpcNodeInfo getOpcNodeInfo(String path) {
        OpcNodeInfo nodeInfo = nodeInfoCache.get(path);
        if (nodeInfo == null) {
            if (path.startsWith( IndHiVisionConstants.OPC_ROOT_TAG.getString() + "." + OpcServiceUtils.getOpcTagName( domain ) ) )
            {
                String[] pathElements = path.split( "\\." );

                if ( pathElements[pathElements.length - 1].equals( OpcServiceUtils.getOpcTagName( domain ) ) )
                {
                    nodeInfo = new OpcNodeInfo( domain, null );
                }
                else
                {
                    nodeInfo = new OpcNodeInfo( domain, pathElements[pathElements.length - 1] );
                }
            }
            else {
                nodeInfo = OpcServiceUtils.resolveGuiContainer( root, path );
            }
            // An unresolved path stores null. Because get then returns null, that path is resolved
            // again on its next lookup.
            nodeInfoCache.put(path, nodeInfo);
        }
        return nodeInfo;
    }

    /**
     * Memoised node creation, keyed by the OpcNodeInfo instance taken from nodeInfoCache. A given
     * path therefore reuses the same OpcNodeCreateInfo until containersReleased removes it.
     */
    private OpcNodeCreateInfo getOpcNode(OpcNodeInfo opcNodeInfo) {
        OpcNodeCreateInfo nodeCreateInfo = nodeCache.get(opcNodeInfo);
        if ( nodeCreateInfo == null ) {
            nodeCreateInfo = OpcServiceUtils.createOpcNode( opcNodeInfo.gc, opcNodeInfo.child );
            LOGGER.log( Level.FINE, "    creating {0}", nodeCreateInfo.opcNode.path );
            nodeCache.put(opcNodeInfo, nodeCreateInfo);
        } else {
            LOGGER.log( Level.FINE, "    cache hit {0}", nodeCreateInfo.opcNode.path );
        }
        return nodeCreateInfo;
    }

    /**
     * Memoised unique path of a container, used as the subscription key when container events
     * arrive.
     */
    private String getTagName(GuiContainerImpl gc) {
        String tagName = tagNameCache.get( gc );
        if ( tagName == null ) {
            tagName = OpcServiceUtils.getUniquePath( gc );
            LOGGER.log( Level.FINE, "    creating tagname {0}", tagName );
            tagNameCache.put(gc, tagName);
        } else {
            LOGGER.log( Level.FINE, "    cache hit {0}", tagName );
        }
        return tagName;
    }

    /**
     * Records a subscription for each SNMP path and for each resolved leaf of value type. Paths of
     * any other kind are accepted silently and not recorded. The answer is produced by
     * requestValues, which also pushes the current values to all listeners.
     */
    @Override
    public OpcNode[] subscribe(String[] rootNodeNames, long updateInterval )
    {
        for ( int i = 0; i < rootNodeNames.length; i++ )
        {
            String path = rootNodeNames[i];
            LOGGER.log(Level.FINE, "subscribe({0}, {1} msec)", new Object[]{path, updateInterval});
            Agent agent = null;
            Subscription subscription = null;

            if ( path.startsWith( OpcSnmp.OPC_SNMP_GET_PREFIX ) )
            {
                // For SNMP paths, the poll result gives the target address and port, and these
                // pick the agent whose reachability this subscription follows.
                OpcSnmpInfo info = OpcServiceUtils.poll( path, (int)updateInterval, 0 );
                agent = OpcServiceUtils.getAgentForIpAndPort( info.getAddress().getAddress().getHostAddress(), info.getAddress().getPort() );
                subscription = new Subscription( path, null, agent, updateInterval, null );
            } else {

                OpcNodeInfo opcNodeInfo = getOpcNodeInfo( path );

                if ( opcNodeInfo != null )
                {
                    OpcNodeCreateInfo opcNode = getOpcNode( opcNodeInfo );

                    // Only string, integer, float and boolean leaves are subscribed. Container
                    // nodes and invalid paths are skipped.
                    if (isValueType( opcNode.opcNode.dataType ) )
                    {
                        agent = OpcServiceUtils.getAgentForGc( opcNodeInfo.gc );
                        subscription = new Subscription( path, opcNodeInfo.gc, agent, updateInterval, opcNode.opcTag );
                    }
                }
            }
            if ( subscription != null )
            {
                subscribedNodes.put( path, subscription );
            }

            // Registering with the agent lets reachabilityChanged re-send this subscription's
            // value when the agent's reachability changes.
            if ( agent != null )
            {
                agent.addReachabilityListener( this );
            }
        }

        return requestValues( rootNodeNames, 0 );
    }

    /**
     * Only SNMP paths are polled again with the new interval. The interval stored in existing
     * Subscription objects does not change.
     */
    @Override
    public OpcNode[] changeSubscription(String[] rootNodeNames, long updateInterval )
    {
        LOGGER.log(Level.FINE,"changeSubscription({0})",new Object[]{updateInterval});
        for ( int i = 0; i < rootNodeNames.length; i++ )
        {
            String path = rootNodeNames[i];
            LOGGER.log(Level.FINE,"   change {0}",new Object[]{path});
            if ( path.startsWith( OpcSnmp.OPC_SNMP_GET_PREFIX ) )
            {
                OpcServiceUtils.poll( path, (int)updateInterval, 0 );
            }
        }

        return resolveNodes( rootNodeNames );
    }

    /**
     * Record of one subscribed path. The agent field lets reachabilityChanged find the
     * subscriptions of one agent, and it is null when no agent was found.
     */
    class Subscription
    {
        final String path;
        final GuiContainerImpl baseNode;
        final Agent agent;
        final long interval;
        final OpcTag opcTag;

        Subscription( String path, GuiContainerImpl baseNode, Agent agent, long interval, OpcTag opcTag )
        {
            this.path = path;
            this.baseNode = baseNode;
            this.interval = interval;
            this.opcTag = opcTag;
            this.agent = agent;
        }
    }

    /**
     * Orders containers by ascending container id. For example, ids 7 and 3 give a difference of
     * 4, so the result is 1 and 3 sorts first. The sign is taken from a long difference so that it
     * is not truncated to int.
     */
    public static class DbIdComparator implements Comparator
    {
        public int compare(Object container1, Object container2)
        {
            GuiContainerImpl gc1 = (GuiContainerImpl)container1;
            GuiContainerImpl gc2 = (GuiContainerImpl)container2;

            long result = gc1.getGuiContainerId() - gc2.getGuiContainerId();

            return result > 0 ? 1 : result < 0 ? -1 : 0;
        }
    }

    /**
     * Removes each path's subscription and stops listening to its agent. SNMP paths also get a
     * poll with an interval of -1, unlike the subscribe interval and the 0 used by requestValues.
     * It returns the resolved nodes just like resolveNodes.
     */
    @Override
    public OpcNode[] unsubscribe(String[] rootNodeNames )
    {
        for ( int i = 0; i < rootNodeNames.length; i++ )
        {
            String path = rootNodeNames[i];
            LOGGER.log(Level.FINE,"unsubscribe({0})",new Object[]{path});
            Subscription subscription = subscribedNodes.get(path );
            if ( subscription != null )
            {
                subscribedNodes.remove( subscription.path );
                if ( subscription.agent != null )
                {
                    subscription.agent.removeReachabilityListener( this );
                }
            }

            // This runs whether or not a subscription existed, so unsubscribing an unknown SNMP
            // path still reaches poll.
            if ( path.startsWith( OpcSnmp.OPC_SNMP_GET_PREFIX ) )
            {
                OpcServiceUtils.poll( path, -1L, 0 );
            }
        }

        return resolveNodes( rootNodeNames );
    }

    /**
     * A value that cannot be read or parsed disables the service rather than propagating the
     * error.
     */
    private boolean isOpcEnabled() {
        try {
            return Boolean.parseBoolean(opcEnabled.getValue() );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * This global write flag gates setValues, so any failure here blocks writes.
     */
    private boolean isOpcTagValueWriteEnabled() {
        try {
            return Boolean.parseBoolean(opcTagValueWriteEnabled.getValue() );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * Reads the current value of each path and pushes one event per path to every registered
     * listener, not only to the caller, tagged with clientInfo. While the service is disabled,
     * each event carries an empty value with config error quality.
     */
    @Override
    public OpcNode[] requestValues(String[] rootNodeNames, int clientInfo )
    {
        // The lock returned by root.readLock() is released in the finally block, including when
        // resolution or a callback submission throws.
        Lock lock = root.readLock();

        try {
            List list = new ArrayList();

            for ( int i = 0; i < rootNodeNames.length; i++ ) {
                String path = rootNodeNames[i];
                LOGGER.log(Level.FINE, "requestValues({0})", new Object[]{path});
                // This is the default for disabled service, unresolved paths, container paths and
                // SNMP paths.
                OpcResponse response = new OpcResponse( "", OpcQuality.OPC_CONFIG_ERROR );

                if (isOpcEnabled()) {
                    if (path.startsWith( OpcSnmp.OPC_SNMP_GET_PREFIX )) {
                        // SNMP values come back through poll. The event queued here for such a
                        // path still carries the empty config error response.
                        OpcServiceUtils.poll( path, 0L, clientInfo );
                    } else {
                        LOGGER.fine(" (Node) ");
                        OpcNodeInfo opcNodeInfo = getOpcNodeInfo( path );

                        // Only tag leaves carry values. A null value becomes an empty string and
                        // keeps config error quality.
                        if (opcNodeInfo != null && opcNodeInfo.child != null) {
                            response.value = OpcServiceUtils.getValue( opcNodeInfo.gc, opcNodeInfo.child );
                            if (response.value != null) {
                                response.quality = getQualityForNode( opcNodeInfo.gc );
                            } else {
                                response.value = "";
                            }
                        }
                    }
                }

                LOGGER.log(Level.FINE, "{0}/{1}", new Object[]{response.value, response.quality});
                list.add( getOpcEvent( path, response.value, response.quality ) );
            }

            if ( list.size() > 0 )
            {
                fireCallbacks( (OpcEvent[])list.toArray( new OpcEvent[list.size()] ), clientInfo, false );
            }

            return resolveNodes( rootNodeNames );
        } finally {
            if (lock != null)
                lock.unlock();
        }
    }

    /**
     * Derives the quality for a container's values. Children of a Protocol container are good
     * without a check. With no agent, or with the system property set, the result is also good.
     * Otherwise it uses the agent's configured SNMP reachability for SNMP-capable devices, and
     * ping reachability for the rest.
     */
    private OpcQuality getQualityForNode( GuiContainerImpl impl )
    {
        try
        {
            ModelContainer parentContainer = impl.getModelContainer().getParentModelContainer();
            if( parentContainer.getPropertyTypeName().equals("Protocol") )
            {
                /* No reachability check if the container is a protocol */
                return OpcQuality.OPC_GOOD;
            }
        }
        catch (Exception e)
        {
            /* errors are ignored here, the reachability check below decides */
        }

        Agent agent = OpcServiceUtils.getAgentForGc( impl );

        // Any exception in the check below leaves this true, so errors report good quality rather
        // than a communication failure.
        boolean foundAddress = true; // assume reachable if agent == null
		if( !OPC_QUALITY_ALWAYS_GOOD && agent != null )
        {
            try {
                ModelContainer root = impl.getModelContainer().getRootContainer();
				boolean userDefinedReachability = agent.getConfiguredSnmpVersionReachability( root );
				boolean basisPingReachability = agent.getPingReachability( root );

                // Both reachability values are read before this branch, and only one of them is
                // used.
                if( root.getDevice().getPsm().getSupportsSnmp() )
                {
                    foundAddress = userDefinedReachability;
                }
                else
                {
                    /* no snmp found -> use ping reachability */
					foundAddress = basisPingReachability;
                }
            }
            catch ( Exception e )
            {
                LOGGER.warning( e.toString() );
            }
        }

        return foundAddress ? OpcQuality.OPC_GOOD : OpcQuality.OPC_COMM_FAILURE;
    }

    /**
     * Writes each value and reports the outcome to all listeners. opcValues is indexed in parallel
     * with rootNodeNames, so it must be at least as long.
     */
    @Override
    public OpcNode[] setValues(String[] rootNodeNames, OpcValue[] opcValues, int clientInfo )
    {
        List list = new ArrayList();

        for ( int i = 0; i < rootNodeNames.length; i++ ) {
            String path = rootNodeNames[i];
            OpcValue opcValue = opcValues[i];
            OpcQuality opcQuality;

            LOGGER.log(Level.FINE, "setValues({0})", new Object[]{path});
            OpcNodeInfo opcNodeInfo = getOpcNodeInfo( path );

            // A write needs the service enabled, the path resolved to a tag leaf and the global
            // write flag on. Otherwise the client's own value is echoed back with config error
            // quality.
            if (isOpcEnabled() && opcNodeInfo != null && opcNodeInfo.child != null && isOpcTagValueWriteEnabled()) {
                // The client's Any goes through AnyHelper.getAny, and the result is both written
                // and later compared as a string.
                Object any = AnyHelper.getAny( opcValue.value, true );
                opcQuality = OpcServiceUtils.setValue( opcNodeInfo.gc, opcNodeInfo.child, any );
                if (opcQuality == OpcQuality.OPC_GOOD) {
                    Object result = OpcServiceUtils.getValue( opcNodeInfo.gc, opcNodeInfo.child );
                    // Success is judged by reading the value back. If its string form equals that
                    // of the written value, the event carries the written value with good quality;
                    // otherwise it carries the value read back, or an empty string, with config
                    // error quality.
                    if (result != null && result.toString().equals( any.toString() )) {
                        opcValue = getOpcValue( any, OpcQuality.OPC_GOOD);
                    } else {
                        opcValue = getOpcValue( result != null ? result : "", OpcQuality.OPC_CONFIG_ERROR);
                    }
                } else {
                    // A failed write keeps the client's value and only replaces its quality.
                    opcValue.quality = opcQuality;
                }
            } else {
                opcValue.quality = OpcQuality.OPC_CONFIG_ERROR;
            }

            list.add(new OpcEvent( path, opcValue));
        }

        fireCallbacks( (OpcEvent[])list.toArray( new OpcEvent[list.size()] ), clientInfo, false );

        return resolveNodes( rootNodeNames );
    }

    /**
     * Queues one task per listener on the worker thread and returns before any of them run.
     * Non-null events are delivered with clientInfo, and null events switch the listener's logging
     * state to onOff. A COMM_FAILURE records the time of the first failure in deadlisteners. A
     * later successful call clears that record, and the heartbeat uses it to drop the listener.
     */
    public void fireCallbacks(OpcEvent[] events, int clientInfo, boolean onOff) {
        synchronized ( listeners) {
            listeners.forEach(listener -> { threadPool.execute(() -> {
                try {
                    if (listener != null )
                    {
                        if ( events != null )
                        {
                            listener.processOpcEvents( events, clientInfo );
                        }
                        else
                        {
                            listener.setLoggingState( onOff );
                        }
                        if ( deadlisteners.containsKey( listener )){
                            LOGGER.info("Client reachable again, "  + CosNamingHelper.getORB().object_to_string(listener));
                            deadlisteners.remove( listener );
                        }
                    }
                }
                catch (COMM_FAILURE cf)
                {
                    // The time left is the limit plus the first failure time minus now. On a first
                    // failure there is no entry yet, so the full limit is logged; 10000 ms after a
                    // first failure, with the default limit, 20000 is logged.
                    LOGGER.log(Level.INFO,"Client unreachable, will be removed in {0}ms, {1}", new Object[]{OPC_MAX_CB_FAILURE_TIME + Optional.ofNullable( deadlisteners.get( listener )).map(time-> (time - System.currentTimeMillis())).orElse(0l),CosNamingHelper.getORB().object_to_string(listener)});
                    // Only the first failure time is kept, so repeated failures do not reset the
                    // countdown.
                    if ( !deadlisteners.containsKey( listener ) ) {
                        deadlisteners.put( listener, System.currentTimeMillis() );
                    }
                }
                catch (Throwable e)
                {
                	e.printStackTrace();
                }
            });});
    	}
    }

    @Override
    public long getCurrentTime() {
        long timeMillis = System.currentTimeMillis();
        LOGGER.fine("getCurrentTime: " + timeMillis);

        return timeMillis;
    }

    /**
     * Wraps the value in a new Any from this servant's ORB and stamps it with the current server
     * time.
     */
    private OpcValue getOpcValue( Object value, OpcQuality opcQuality ) {
        Any any = _orb().create_any();

        AnyHelper.setAny( any, value, true );
        return new OpcValue( opcQuality, any, getCurrentTime() );
    }

    public OpcEvent getOpcEvent(String path, Object value, OpcQuality opcQuality ) {
        OpcValue opcValue = getOpcValue( value, opcQuality );

        return new OpcEvent( path, opcValue );
    }

    /**
     * Data types that carry a readable value, which are the only ones subscribe accepts.
     */
    public static boolean isValueType( OpcDataType dataType ) {
        return dataType == OpcDataType.OPC_DATATYPE_STRING
                || dataType == OpcDataType.OPC_DATATYPE_INTEGER
                || dataType == OpcDataType.OPC_DATATYPE_FLOAT
                || dataType == OpcDataType.OPC_DATATYPE_BOOLEAN;
    }

// ContainerListener
    @Override
    public void containersInserted(ContainerEvent[] containerEvents)
    {
    }

    /**
     * A removed container is handled exactly like a released one.
     */
    @Override
    public void containersRemoved(ContainerEvent[] containerEvents)
    {
        containersReleased( containerEvents );
    }

    /**
     * Sends an empty value with config error quality for each released container whose unique path
     * is subscribed, then drops that container's entries from all three caches. The subscription
     * itself stays in subscribedNodes.
     */
    @Override
    public void containersReleased(ContainerEvent[] containerEvents)
    {
        List list = new ArrayList();

        for ( ContainerEvent event : containerEvents )
        {
            Object rawEvent = event.getContainer();
            if ( rawEvent instanceof GuiContainerImpl )
            {
                GuiContainerImpl gc = (GuiContainerImpl)rawEvent;

                // This may compute and cache the path only for it to be removed a few lines later,
                // because the subscription key is needed first.
                String tagName = getTagName( gc );

                if ( subscribedNodes.get( tagName ) != null )
                {
                    list.add( getOpcEvent( tagName, "", OpcQuality.OPC_CONFIG_ERROR ) );
                }
                tagNameCache.remove( gc );
                OpcNodeInfo nodeInfo = null;

                // nodeCache is keyed by the OpcNodeInfo stored under this path, so it can only be
                // cleared when the path entry exists.
                if ( null != (nodeInfo = nodeInfoCache.remove( tagName ))) {
                    nodeCache.remove(nodeInfo);
                }

            }
        }


        if ( list.size() > 0 )
        {
            fireCallbacks( (OpcEvent[])list.toArray( new OpcEvent[list.size()] ), 0, false );
        }
    }

// PropertyChangeListener
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Maps a model property change to tag updates. For each tag bound to the changed property,
        // each base object that the source may affect is checked. Only those whose tag name is
        // subscribed get a fresh value, and each one is sent as its own single-event callback.
        for ( int tagIndex = 0; tagIndex < OPC_TAGS.length; ++tagIndex ) {
            OpcTag tag = OPC_TAGS[tagIndex];
            if (tag.getPropertyName().equals( propertyChangeEvent.getPropertyName() ) ) {

                Object source = propertyChangeEvent.getSource();

                if (source instanceof GuiContainerImpl && tag.isPossiblePropertyChangeSource( source ) ) {
                    List<GuiContainerImpl> containers = tag.getPossibleBaseObjects( source );
                    for (GuiContainerImpl gc : containers ) {
                        String tagName = tag.getTagName( gc );

                        Subscription subscription = subscribedNodes.get( tagName );
                        if ( subscription != null )
                        {
                            Object tagValue = tag.getValue( gc );
                            // For a status reason change on the domain, the event's new value is
                            // translated with the tag value locale instead of using the tag's own
                            // value.
                            if (source == domain && propertyChangeEvent.getPropertyName().equals("GuiContainer.statusReason")) {
                                tagValue = Translator.instance().getTranslation( (String)propertyChangeEvent.getNewValue(), OPC_TAGVALUE_LOCALE);
                            }
                            OpcEvent opcEvent = getOpcEvent( tagName, tagValue, getQualityForNode( gc ));
                            fireCallbacks(new OpcEvent[]{opcEvent},0, false);
                        }
                    }
                }
            }
        }
    }


// ReachabilityListener
    @Override
    public void reachabilityChanged(Agent agent, String snmpVersion, boolean enabled )
    {
        // Only SNMP versions are handled, and only the version configured on the agent. Other
        // version changes are ignored.
        if ( !snmpVersion.toLowerCase().startsWith( "snmp" ) || !agent.getConfiguredSnmpVersion().equals( snmpVersion ) )
        {
            return;
        }

        List list = new ArrayList();

        // Holds the map's monitor while iterating its values, as synchronized maps require. The
        // paths are collected first, so requestValues runs after the monitor is released.
        synchronized ( subscribedNodes)
        {
            Collection values = subscribedNodes.values();

            Iterator iterator = values.iterator();
            while ( iterator.hasNext() )
            {
                Subscription subscription = (Subscription)iterator.next();
                if ( subscription.agent == agent )
                {
                    list.add( subscription.path );
                }
            }
        }

        if ( list.size() > 0 )
        {
            requestValues( (String[])list.toArray( new String[list.size()] ), 0 );
        }
    }

    /**
     * Listener to time of first callback failure in milliseconds. fireCallbacks fills and clears
     * it, and the heartbeat removes listeners that have failed for too long.
     */
    private final  Map<OpcServiceListener,Long> deadlisteners = Collections.synchronizedMap(new HashMap<>());

    /**
     * A null event array makes fireCallbacks switch each listener's logging state instead of
     * delivering events.
     */
    @Override
    public void setLoggingState(boolean onOff) {
        fireCallbacks(null, 1, onOff);
    }

    /**
     * Calls terminate on each listener directly on the caller's thread, not through the worker
     * pool, while holding the list's monitor.
     */
    @Override
    public void stopOpcService() {
        LOGGER.info("Stop OPC-UA service");
        synchronized (listeners) {
            listeners.forEach(l->l.terminate());
        }
    }

    /**
     * Runs on the heartbeat timer thread, so it locks each shared collection before walking it.
     */
    class HeartbeatTimerTask extends TimerTask {
        @Override
        public void run() {
            // check for dead receivers which cannot be reached
            synchronized (deadlisteners) {
                long now = System.currentTimeMillis();
                for (Iterator<OpcServiceListener> deadIt = deadlisteners.keySet().iterator(); deadIt.hasNext(); ) {
                    OpcServiceListener l = deadIt.next();
                    // A listener is dropped once now minus its first failure plus 15000 exceeds
                    // the limit. With the default 30000, that is any heartbeat more than 15000 ms
                    // after the first failure. For example, 25000 ms later gives 40000, which is
                    // above the limit.
                    if ((now - deadlisteners.get(l) + 15000L) > OPC_MAX_CB_FAILURE_TIME) {
                        LOGGER.info("Unreachable client will be removed, " + CosNamingHelper.getORB().object_to_string(l));
                        listeners.remove(l);
                        deadIt.remove();
                        // Dropping one client clears the whole subscription map, because
                        // subscriptions are not recorded per client.
                        subscribedNodes.clear();
                    }
                }
            }
            // remove invalid links
            synchronized (listeners) {
                for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                    if (it.next() == null) {
                        LOGGER.warning("Invalid (null) listener, will be removed");
                        it.remove();
                    }
                }
            }

            // send periodic heartbeat with an empty event list
            fireCallbacks(new OpcEvent[]{}, 0,false);
        }

    }
}
