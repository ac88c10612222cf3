/*
 * Starts a naming service in a separate JVM and binds an in-test OpcService servant in it from a
 * second ORB standing for the kernel. It then starts the OpcUaServer, which reaches that service
 * through the naming service. The test browses and reads the published nodes through the server's
 * UaServer. Setup order matters: the name server, then the servant binding, then the OPC UA
 * server. Teardown shuts the server and the ORB down before destroying the name server process.
 */
package opc.ua.server.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prosysopc.ua.server.UaServer;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.LocalizedText;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.core.Attributes;
import com.prosysopc.ua.stack.core.Identifiers;
import com.prosysopc.ua.stack.core.ReadValueId;
import com.prosysopc.ua.stack.core.ReferenceDescription;
import com.prosysopc.ua.stack.core.StatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptorORBInitializer;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener;
import com.renvaza.ihivision.model.corba.opcserver.OpcServicePOA;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The OPC UA server connects to an OPC service found in a naming service (the kernel's, here one
 * that answers from a fixed device tree), publishes its root below the Objects folder, and a read
 * of a device's value node is answered with the value the service sends.
 */
class OpcUaServerTest {

    /**
     * Paths are dot-separated, for example IHV._Project._Switch_1._Status; node() turns the last
     * segment into the name Status.
     */
    private static final String ROOT = "IHV";
    private static final String PROJECT = ROOT + "._Project";
    private static final String STATUS = PROJECT + "._Switch_1._Status";
    private static final String LINK = PROJECT + "._Switch_1._Link";

    /**
     * Set once in start and released in stop, so the test shares one server and one naming
     * service.
     */
    private static Process nameServer;
    private static ORB kernelOrb;
    private static OpcUaServer opcUaServer;

    /** The kernel's side: a device tree with an integer status and a link value out of reach. */
    static class OpcService extends OpcServicePOA {
        /**
         * Filled through registerCallback; requestValues answers every listener in it.
         */
        final List<OpcServiceListener> listeners = new ArrayList<>();

        private OpcNode node(String path) {
            // For STATUS, the text after the last dot is _Status, and removing underscores gives
            // Status, which is the display name the test expects.
            String name = path.substring(path.lastIndexOf('.') + 1).replace("_", "");
            // Only STATUS and LINK are integer values; every other path, such as PROJECT, is a
            // plain node.
            OpcDataType type = path.equals(STATUS) || path.equals(LINK) ? OpcDataType.OPC_DATATYPE_INTEGER
                    : OpcDataType.OPC_DATATYPE_NODE;
            return new OpcNode(type, name, path, OpcAccess.OPC_READ);
        }

        /**
         * The node returned here is the root the server publishes below the Objects folder.
         */
        public OpcNode registerCallback(OpcServiceListener listener) {
            listeners.add(listener);
            return new OpcNode(OpcDataType.OPC_DATATYPE_NODE, ROOT, ROOT, OpcAccess.OPC_READ);
        }
        public void unregisterCallback(OpcServiceListener listener) { listeners.remove(listener); }
        public OpcNode[] getChildren(String path) {
            // Only the root has children, a single Project node; every deeper level answers with
            // an empty array.
            return path.equals(ROOT) ? new OpcNode[] { node(PROJECT) } : new OpcNode[0];
        }
        /**
         * Paths outside PROJECT are dropped, so the result can be shorter than the request and
         * cannot be matched to it by index.
         */
        public OpcNode[] resolveNodes(String[] paths) {
            List<OpcNode> nodes = new ArrayList<>();
            for (String path : paths) {
                if (path.startsWith(PROJECT)) {
                    nodes.add(node(path));
                }
            }
            return nodes.toArray(new OpcNode[0]);
        }
        /**
         * The subscription calls accept anything and report no nodes.
         */
        public OpcNode[] subscribe(String[] paths, long interval) { return new OpcNode[0]; }
        public OpcNode[] changeSubscription(String[] paths, long interval) { return new OpcNode[0]; }
        public OpcNode[] unsubscribe(String[] paths) { return new OpcNode[0]; }
        /**
         * Every requested path gets the long 2 with source time 1000. Only STATUS is marked good,
         * so LINK reads as a communication failure.
         */
        public OpcNode[] requestValues(String[] paths, int requestId) {
            List<OpcEvent> events = new ArrayList<>();
            for (String path : paths) {
                Any any = _orb().create_any();
                any.insert_long(2);
                boolean reachable = path.equals(STATUS);
                events.add(new OpcEvent(path, new OpcValue(reachable ? OpcQuality.OPC_GOOD : OpcQuality.OPC_COMM_FAILURE,
                        any, 1000L)));
            }
            // As the kernel does, the values are sent to the listeners on another thread.
            new Thread(() -> listeners.forEach(l -> l.processOpcEvents(events.toArray(new OpcEvent[0]), requestId)))
                    .start();
            // The nodes go back synchronously, while the values follow on the thread started
            // above.
            return resolveNodes(paths);
        }
        public OpcNode[] setValues(String[] paths, OpcValue[] values, int requestId) { return new OpcNode[0]; }
        public long getCurrentTime() { return System.currentTimeMillis(); }
    }

    @BeforeAll
    static void start() throws Exception {
        OpcUaApplicationSettings settings = new OpcUaApplicationSettings();
        // The test aborts setup if the properties resource cannot be loaded, since the ORB port
        // and the service name come from it.
        assertTrue(settings.load("opc/ua/server/impl/OpcUaServerTest.properties"));
        String port = String.valueOf(settings.getOrbPort());
        // Starts the transient name server class from this JVM's own classpath on the settings'
        // ORB port, and discards its output.
        nameServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "com.sun.corba.se.impl.naming.cosnaming.TransientNameServer",
                "-ORBInitialPort", port).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

        // the kernel's ORB carries the key of local clients, as the OPC UA server's does
        Properties props = new Properties();
        // An ORBInitializerClass property with an empty value registers the initializer in this
        // ORB, as the Portable Interceptors standard defines.
        props.put("org.omg.PortableInterceptor.ORBInitializerClass."
                + SharedUUIDAuthenticationInterceptorORBInitializer.class.getName(), "");
        // Passing the same initial port makes NameService resolve to the spawned name server.
        kernelOrb = ORB.init(new String[] { "-ORBInitialPort", port }, props);
        POA poa = POAHelper.narrow(kernelOrb.resolve_initial_references("RootPOA"));
        // The POA manager must be active, or calls to the servant are held and never answered.
        poa.the_POAManager().activate();
        org.omg.CORBA.Object service = poa.servant_to_reference(new OpcService());
        NamingContextExt naming = null;
        // The name server process may not be listening yet, so resolution is retried every 100 ms.
        // On the 101st failure the exception is rethrown.
        for (int i = 0; naming == null; i++) {
            try {
                naming = NamingContextExtHelper.narrow(kernelOrb.resolve_initial_references("NameService"));
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // The service is bound under the id and kind from the same settings the OPC UA server is
        // given.
        naming.rebind(new NameComponent[] { new NameComponent(settings.getServiceId(), settings.getServiceKind()) }, service);

        // Created only after the binding exists, so the server finds the service when it starts.
        opcUaServer = new OpcUaServer(settings, new String[0]);
        opcUaServer.start();
    }

    @AfterAll
    static void stop() {
        // The finally block kills the name server process even if a shutdown throws.
        try {
            opcUaServer.shutdown();
            kernelOrb.shutdown(false);
        } finally {
            nameServer.destroy();
        }
    }

    @Test
    void publishedNodeIsBrowsedAndRead() throws Exception {
        UaServer server = opcUaServer.getUaServer();
        int ns = opcUaServer.getNodeManager().getNamespaceIndex();

        // The browse result holds expanded node ids, which the namespace table converts before
        // comparing with the root's NodeId.
        List<ReferenceDescription> objects = server.browse(Identifiers.ObjectsFolder);
        assertEquals(new NodeId(ns, ROOT), server.getNamespaceTable().toNodeId(objects.get(0).getNodeId()));
        List<ReferenceDescription> root = server.browse(new NodeId(ns, ROOT));
        // The browse name Project comes from node() stripping the underscore from _Project.
        assertEquals("Project", root.get(root.size() - 1).getBrowseName().getName());

        NodeId status = new NodeId(ns, STATUS);
        DataValue[] values = server.read(new ReadValueId[] { new ReadValueId(status, Attributes.Value),
                new ReadValueId(status, Attributes.DisplayName), new ReadValueId(new NodeId(ns, LINK), Attributes.Value) },
                new DateTime(0));

        // Value, source time and display name come from the STATUS answer that requestValues sends
        // on its own thread.
        assertTrue(values[0].getStatusCode().isGood());
        // The 2 is the long that requestValues inserted for every path.
        assertEquals(2, values[0].getValue().intValue());
        // 1000 is the time requestValues sent with each value.
        assertEquals(1000L, values[0].getSourceTimestamp().getMilliSeconds());
        assertEquals("Status", ((LocalizedText) values[1].getValue().getValue()).getText());
        // A value the kernel cannot reach reads as a bad status with no value.
        assertEquals(StatusCodes.Bad_NoCommunication, values[2].getStatusCode().getValue());
        assertTrue(values[2].getValue().isEmpty());
    }
}
