package opc.ua.server.impl;

import com.prosysopc.ua.server.UaServer;

import java.util.logging.Logger;

import com.renvaza.ihivision.model.corba.opcserver.OPC_HEARTBEAT_INTERVAL;

/**
 * The OPC UA server: it publishes the devices and values of the kernel's OPC service as the nodes
 * of its namespace, below the Objects folder. The settings are read from server.properties on the
 * class path; command line arguments go to the ORB.
 */
public class OpcUaServer {

    private static final Logger LOGGER = Logger.getLogger(OpcUaServer.class.getName());

    public static final String CONFIG_FILE = "server.properties";

    private final OpcUaApplicationSettings settings;
    private final OpcUaService service;
    private final UaServer server = new UaServer();
    private OpcUaNodeManager nodeManager;

    public OpcUaServer(OpcUaApplicationSettings settings, String[] args) throws Exception {
        this.settings = settings;
        service = new OpcUaService(settings, args);
    }

    /** Waits until the kernel's OPC service is connected, then publishes its root node. */
    public void start() throws InterruptedException {
        while (!service.connect()) {
            LOGGER.info("Waiting for the OPC service");
            Thread.sleep(OPC_HEARTBEAT_INTERVAL.value);
        }
        nodeManager = new OpcUaNodeManager(server, settings.getNamespaceUri(), service);
        service.setNodeManager(nodeManager);
        service.start();
        LOGGER.info(settings.getApplicationName() + " started, namespace " + settings.getNamespaceUri());
    }

    public void shutdown() {
        nodeManager.disconnectFromService();
    }

    public UaServer getUaServer() {
        return server;
    }

    public OpcUaNodeManager getNodeManager() {
        return nodeManager;
    }

    public static void main(String[] args) throws Exception {
        OpcUaApplicationSettings settings = OpcUaApplicationSettings.getInstance();
        if (!settings.load(CONFIG_FILE)) {
            System.exit(1);
        }
        OpcUaServer opcUaServer = new OpcUaServer(settings, args);
        opcUaServer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(opcUaServer::shutdown));
        opcUaServer.service.getThread().join();
        System.exit(0);
    }
}
