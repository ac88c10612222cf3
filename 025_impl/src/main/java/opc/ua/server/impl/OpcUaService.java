package opc.ua.server.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptorORBInitializer;
import com.renvaza.ihivision.model.corba.opcserver.OPC_HEARTBEAT_INTERVAL;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcService;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceHelper;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerHelper;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The OPC UA server's connection to the kernel's OPC service, over CORBA: the service is found in
 * the naming service at the ORB host and port of the settings, under the service id and kind of
 * the settings (the name the kernel binds it under), and this server's listener is
 * registered with it. The service's calls are handed on; one that fails ends the connection. A
 * thread checks the connection every heartbeat interval and connects again when it was lost,
 * telling the node manager each time the state changes. As a local client of the kernel, its
 * calls carry the key that the installation's config folder shares (../config from the bin folder).
 */
public class OpcUaService implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(OpcUaService.class.getName());

    private static final OpcNode[] NO_NODES = new OpcNode[0];

    private final ORB orb;
    private final NameComponent[] serviceName;
    private final OpcUaServiceListener listener;
    private final OpcServiceListener listenerRef;
    private final Thread thread = new Thread(this, "OpcUaService");

    private volatile OpcService opcService;
    private volatile OpcNode rootNode;
    private volatile boolean connected;
    private volatile boolean running = true;
    private volatile OpcUaNodeManager nodeManager;

    public OpcUaService(OpcUaApplicationSettings settings, String[] args) throws Exception {
        List<String> orbArgs = new ArrayList<>(Arrays.asList(args));
        orbArgs.addAll(Arrays.asList("-ORBInitialHost", settings.getOrbHost(),
                "-ORBInitialPort", String.valueOf(settings.getOrbPort())));
        serviceName = new NameComponent[] { new NameComponent(settings.getServiceId(), settings.getServiceKind()) };
        Properties props = new Properties();
        props.put("org.omg.PortableInterceptor.ORBInitializerClass."
                + SharedUUIDAuthenticationInterceptorORBInitializer.class.getName(), "");
        orb = ORB.init(orbArgs.toArray(new String[0]), props);
        POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        rootPOA.the_POAManager().activate();
        listener = new OpcUaServiceListener(this);
        listenerRef = OpcServiceListenerHelper.narrow(rootPOA.servant_to_reference(listener));
    }

    /**
     * Looks the service up and registers the listener with it.
     *
     * @return whether the service is connected now
     */
    public boolean connect() {
        try {
            OpcService service = OpcServiceHelper.narrow(NamingContextExtHelper.narrow(
                    orb.resolve_initial_references("NameService")).resolve(serviceName));
            rootNode = service.registerCallback(listenerRef);
            opcService = service;
            connected = true;
            LOGGER.info("Connected to the OPC service, root node " + rootNode.path);
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "OPC service not reachable", e);
        }
        return connected;
    }

    public void start() {
        thread.start();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(OPC_HEARTBEAT_INTERVAL.value);
            } catch (InterruptedException e) {
                break;
            }
            if (connected) {
                try {
                    opcService.getCurrentTime();
                } catch (SystemException e) {
                    disconnected(e);
                }
            } else if (running && connect() && nodeManager != null) {
                nodeManager.notifyServiceState(true);
            }
        }
        if (connected) {
            try {
                opcService.unregisterCallback(listenerRef);
            } catch (SystemException e) {
                LOGGER.log(Level.FINE, "Unregistering failed", e);
            }
            connected = false;
        }
        listener.failPendingRequests("OPC UA service shut down");
        orb.shutdown(false);
    }

    private void disconnected(SystemException e) {
        if (connected) {
            connected = false;
            LOGGER.log(Level.WARNING, "Connection to the OPC service lost", e);
            listener.failPendingRequests("Connection to the OPC service lost");
            if (nodeManager != null) {
                nodeManager.notifyServiceState(false);
            }
        }
    }

    /** Ends the thread, which unregisters from the service and shuts the ORB down. */
    public void shutdown() {
        running = false;
        thread.interrupt();
    }

    public Thread getThread() {
        return thread;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The root node the service gave at the last connect. */
    public OpcNode getRootNode() {
        return rootNode;
    }

    public OpcUaServiceListener getOpcServiceListener() {
        return listener;
    }

    public OpcUaNodeManager getNodeManager() {
        return nodeManager;
    }

    public void setNodeManager(OpcUaNodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public Any createAny() {
        return orb.create_any();
    }

    public OpcNode[] getChildren(String path) {
        try {
            return opcService.getChildren(path);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] resolveNodes(String[] paths) {
        try {
            return opcService.resolveNodes(paths);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] subscribe(String[] paths, long updateInterval) {
        try {
            return opcService.subscribe(paths, updateInterval);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] changeSubscription(String[] paths, long updateInterval) {
        try {
            return opcService.changeSubscription(paths, updateInterval);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] unsubscribe(String[] paths) {
        try {
            return opcService.unsubscribe(paths);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] requestValues(String[] paths, int requestId) {
        try {
            return opcService.requestValues(paths, requestId);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }

    public OpcNode[] setValues(String[] paths, OpcValue[] values, int requestId) {
        try {
            return opcService.setValues(paths, values, requestId);
        } catch (SystemException e) {
            disconnected(e);
            return NO_NODES;
        }
    }
}
