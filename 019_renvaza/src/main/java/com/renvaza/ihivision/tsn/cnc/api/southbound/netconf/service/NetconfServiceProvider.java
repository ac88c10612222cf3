/*
 * Reads the bridge name and port numbers from a NETCONF device and writes its forwarding, VLAN and
 * gate configuration back. Each public call opens its own Connection, which exchanges hello
 * messages when it is built. The call sends its RPCs through rpc, and try-with-resources closes
 * the channel and session on every path. sendDetails first asks for the bridge component's name
 * and id and then sends one edit-config built by filteringDatabase, bridgeVlan and interfaces.
 * fetchDetails sends one get and maps the reply. IO, JSch and runtime exceptions are printed to
 * standard error and become false or null.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service;

import com.jcraft.jsch.ChannelSubsystem;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.BridgeXMLHelper;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.InterfaceXMLHelper;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.InterfaceConfiguration;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.NetconfAgent;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.StaticFdbEntry;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TsnNetconfDevice;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.VlanRegistrationEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * NETCONF client of the TSN devices (RFC 6241 over SSH, RFC 6242, end-of-message framing):
 * fetchDetails reads the bridge name and the bridge port number of each interface, sendDetails
 * writes the static FDB, the VLAN registrations and the gate control lists into the running
 * configuration. Both answer null or false when the device can't be reached or refuses.
 */
public class NetconfServiceProvider {

    /**
     * Used when the agent has no port. 830 is the port RFC 6242 assigns to NETCONF over SSH.
     */
    public static final int DEFAULT_PORT = 830;

    /**
     * The framing mark that ends every message in both directions: write appends it and read scans
     * incoming bytes for it.
     */
    private static final String EOM = "]]>]]>";
    private static final String NS_BASE = "urn:ietf:params:xml:ns:netconf:base:1.0";
    private static final String NS_BRIDGE = "urn:ieee:std:802.1Q:yang:ieee802-dot1q-bridge";
    private static final String NS_INTERFACES = "urn:ietf:params:xml:ns:yang:ietf-interfaces";
    /**
     * Milliseconds allowed for the SSH session connect and for the subsystem channel connect.
     */
    private static final int TIMEOUT_MSEC = 10000;

    /**
     * Sends two RPCs on one connection: a get-config for the bridge component, then an
     * edit-config. The result is true only when the edit-config reply holds an ok element.
     */
    public static boolean sendDetails(TsnNetconfDevice device) {
        try (Connection connection = new Connection(device.getNetconfAgent())) {
            // the component's name and id are keys of the bridge's configuration
            Element component = first(connection.rpc("<get-config><source><running/></source><filter type=\"subtree\">"
                    + BridgeXMLHelper.bridges(BridgeXMLHelper.bridge(device.getBridgeName(), "<component/>"))
                    + "</filter></get-config>").getDocumentElement(), NS_BRIDGE, "component");
            // This happens, for example, when the device has no bridge of that name. Nothing is
            // written in that case.
            if (component == null) {
                System.err.println(device.getNetconfAgent().getIpAddress() + "/" + device.getBridgeName() + ": no bridge component");
                return false;
            }
            // A missing id makes parseInt throw NumberFormatException, which the catch below
            // reports as a send failure. The interfaces subtree is appended beside the bridges
            // subtree, so both go into the same config element.
            String config = BridgeXMLHelper.bridges(BridgeXMLHelper.bridge(device.getBridgeName(),
                    BridgeXMLHelper.component(text(component, NS_BRIDGE, "name"), Integer.parseInt(text(component, NS_BRIDGE, "id")),
                            filteringDatabase(device), bridgeVlan(device))))
                    + interfaces(device);
            // All bridge and interface changes go to the running datastore in this single RPC.
            Document reply = connection.rpc("<edit-config><target><running/></target><config>" + config + "</config></edit-config>");
            return isOk(reply, device);
        } catch (IOException | JSchException | RuntimeException e) {
            System.err.println(device.getNetconfAgent().getIpAddress() + ": netconf send failed: " + e);
            return false;
        }
    }

    /**
     * Only the agent of the given device is used; the result is a new device holding that agent,
     * the bridge name and one InterfaceConfiguration per bridge port. The result is null on any
     * failure.
     */
    public static TsnNetconfDevice fetchDetails(TsnNetconfDevice device) {
        try (Connection connection = new Connection(device.getNetconfAgent())) {
            // Both helpers get empty content, so the subtree filter names just their top-level
            // containers.
            Document reply = connection.rpc("<get><filter type=\"subtree\">" + BridgeXMLHelper.bridges("")
                    + InterfaceXMLHelper.interfaces("") + "</filter></get>");
            Element data = first(reply.getDocumentElement(), NS_BASE, "data");
            // A reply without data is an error reply. isOk is called only to print the rpc-error,
            // and its result is ignored.
            if (data == null) {
                isOk(reply, device);
                return null;
            }
            TsnNetconfDevice result = new TsnNetconfDevice().setNetconfAgent(device.getNetconfAgent());
            // Only the first bridge element is read; with none, the bridge name stays unset.
            Element bridge = first(data, NS_BRIDGE, "bridge");
            if (bridge != null) {
                result.setBridgeName(text(bridge, NS_BRIDGE, "name"));
            }
            // Matches interface elements at any depth under data, not only direct children.
            NodeList interfaces = data.getElementsByTagNameNS(NS_INTERFACES, "interface");
            for (int i = 0; i < interfaces.getLength(); i++) {
                Element inf = (Element) interfaces.item(i);
                Element bridgePort = first(inf, NS_BRIDGE, "bridge-port");
                // Interfaces without a bridge-port child, or without a port-number leaf in it, are
                // skipped. Non-numeric text makes Integer.valueOf throw, and the whole fetch then
                // returns null.
                String portNumber = bridgePort == null ? null : text(bridgePort, NS_BRIDGE, "port-number");
                // only the bridge's ports carry a port number
                if (portNumber != null) {
                    result.getInterfaceConfiguration().add(new InterfaceConfiguration()
                            .setInterfaceName(text(inf, NS_INTERFACES, "name"))
                            .setPortNumber(Integer.valueOf(portNumber.trim())));
                }
            }
            return result;
        } catch (IOException | JSchException | RuntimeException e) {
            System.err.println(device.getNetconfAgent().getIpAddress() + ": netconf fetch failed: " + e);
            return null;
        }
    }

    /**
     * Each FDB entry becomes one static filtering entry with a forward port map per tagged port.
     * Each VLAN registration becomes one static entry with every tagged port fixed and tagged. An
     * entry without tagged ports gets an empty port map string.
     */
    private static String filteringDatabase(TsnNetconfDevice device) {
        StringBuilder filteringEntries = new StringBuilder();
        for (StaticFdbEntry entry : device.getFdb()) {
            StringBuilder ports = new StringBuilder();
            for (Integer port : entry.getTaggedPorts()) {
                ports.append(BridgeXMLHelper.portMapFilteringEntry(BridgeXMLHelper.portRef(String.valueOf(port))
                        + "<static-filtering-entries><control-element>forward</control-element></static-filtering-entries>"));
            }
            filteringEntries.append(BridgeXMLHelper.filteringEntry(1, entry.getVlanId(), entry.getAddress(), "static", ports.toString()));
        }
        StringBuilder vlanEntries = new StringBuilder();
        for (VlanRegistrationEntry entry : device.getVlan()) {
            StringBuilder ports = new StringBuilder();
            for (Integer port : entry.getTaggedPorts()) {
                ports.append(BridgeXMLHelper.portMapVlanRegEntry(String.valueOf(port), "fixed", "tagged"));
            }
            vlanEntries.append(BridgeXMLHelper.vlanRegistrationEntry(1, entry.getVlanId(), "static", ports.toString()));
        }
        return BridgeXMLHelper.filteringDatabase(filteringEntries.toString(), vlanEntries.toString());
    }

    /**
     * Declares one VLAN per registration entry, named from its id: id 10 gives "VLAN10". Repeated
     * ids give repeated VLAN elements.
     */
    private static String bridgeVlan(TsnNetconfDevice device) {
        StringBuilder vlans = new StringBuilder();
        for (VlanRegistrationEntry entry : device.getVlan()) {
            vlans.append(BridgeXMLHelper.vlan(entry.getVlanId(), "VLAN" + entry.getVlanId()));
        }
        return BridgeXMLHelper.bridgeVlan(vlans.toString());
    }

    /**
     * For each interface the gate parameters are appended in a fixed order: gate enabled, list
     * length, one control entry per time slot indexed from 0, cycle time, extension, base time,
     * then config change.
     */
    private static String interfaces(TsnNetconfDevice device) {
        StringBuilder interfaces = new StringBuilder();
        for (InterfaceConfiguration inf : device.getInterfaceConfiguration()) {
            StringBuilder config = new StringBuilder(InterfaceXMLHelper.gateEnabled(true));
            List<TimeSlot> gcl = inf.getGateControlList();
            config.append(InterfaceXMLHelper.adminControlListLength(gcl.size()));
            for (int i = 0; i < gcl.size(); i++) {
                config.append(InterfaceXMLHelper.adminControlList(i, gcl.get(i).getGateStates(), gcl.get(i).getDuration()));
            }
            // times are in nanoseconds, the base time is written "seconds.nanoseconds"
            config.append(InterfaceXMLHelper.adminCycleTime(inf.getCycleTime(), Constants.SECOND));
            config.append(InterfaceXMLHelper.adminCycleTimeExtension());
            // "1700.250" gives 1700 seconds and 250 nanoseconds, and "5" gives 5 and 0. The
            // fraction is read as an integer, so "1.5" means 5 nanoseconds. A part beyond int
            // range throws NumberFormatException.
            String[] baseTime = inf.getAdminBaseTime().split("\\.");
            config.append(InterfaceXMLHelper.adminBaseTime(Integer.parseInt(baseTime[0]),
                    baseTime.length > 1 ? Integer.parseInt(baseTime[1]) : 0));
            config.append(InterfaceXMLHelper.configChange(true));
            interfaces.append(InterfaceXMLHelper.interFace(inf.getInterfaceName(), InterfaceXMLHelper.gateParameters(config.toString())));
        }
        return InterfaceXMLHelper.interfaces(interfaces.toString());
    }

    /**
     * An ok element anywhere in the reply counts as success. Otherwise the first rpc-error's text
     * is printed with whitespace runs collapsed to single spaces, or "no answer" when there is
     * neither.
     */
    private static boolean isOk(Document reply, TsnNetconfDevice device) {
        if (first(reply.getDocumentElement(), NS_BASE, "ok") != null) {
            return true;
        }
        Element error = first(reply.getDocumentElement(), NS_BASE, "rpc-error");
        System.err.println(device.getNetconfAgent().getIpAddress() + ": netconf error: "
                + (error == null ? "no answer" : error.getTextContent().trim().replaceAll("\\s+", " ")));
        return false;
    }

    /**
     * Searches every descendant and returns the first match in document order, or null.
     */
    private static Element first(Element parent, String namespace, String name) {
        NodeList list = parent.getElementsByTagNameNS(namespace, name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /* the text of a direct child */
    private static String text(Element parent, String namespace, String name) {
        // Returns the trimmed text of the first matching child, or null when there is none. A node
        // without a namespace never matches.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName()) && namespace.equals(node.getNamespaceURI())) {
                return node.getTextContent().trim();
            }
        }
        return null;
    }

    /**
     * A NETCONF session on the "netconf" SSH subsystem.
     */
    private static class Connection implements AutoCloseable {
        private final Session session;
        private final ChannelSubsystem channel;
        private final InputStream in;
        private final OutputStream out;
        /**
         * Starts at 0 and is incremented before each send, so a connection's first RPC carries
         * message-id 1.
         */
        private int messageId;

        /**
         * Builds a password-authenticated session, opens the netconf subsystem, sends hello and
         * discards the server's hello. Only base:1.0 is advertised, so under RFC 6242
         * end-of-message framing stays in use for the whole session.
         */
        Connection(NetconfAgent agent) throws JSchException, IOException {
            session = new JSch().getSession(agent.getUser(), agent.getIpAddress(),
                    agent.getPort() == null ? DEFAULT_PORT : agent.getPort());
            session.setPassword(agent.getPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            try {
                session.connect(TIMEOUT_MSEC);
                channel = (ChannelSubsystem) session.openChannel("subsystem");
                channel.setSubsystem("netconf");
                in = channel.getInputStream();
                out = channel.getOutputStream();
                channel.connect(TIMEOUT_MSEC);
                write("<hello xmlns=\"" + NS_BASE + "\"><capabilities><capability>urn:ietf:params:netconf:base:1.0</capability>"
                        + "</capabilities></hello>");
                read();
            } catch (JSchException | IOException e) {
                session.disconnect();
                throw e;
            }
        }

        /**
         * Sends one RPC and blocks until its whole reply is read, so only one RPC is outstanding
         * at a time. Namespace awareness is required because every lookup uses namespace URIs and
         * local names. Any parse failure becomes an IOException for the callers' catch.
         */
        Document rpc(String operation) throws IOException {
            write("<rpc message-id=\"" + (++messageId) + "\" xmlns=\"" + NS_BASE + "\">" + operation + "</rpc>");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                return factory.newDocumentBuilder().parse(new ByteArrayInputStream(read()));
            } catch (Exception e) {
                throw new IOException("bad netconf reply: " + e.getMessage(), e);
            }
        }

        private void write(String message) throws IOException {
            // Each message is UTF-8 encoded, with an XML declaration before it and the
            // end-of-message mark after it.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + message + EOM).getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /* one message, up to the end-of-message mark */
        private byte[] read() throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            byte[] eom = EOM.getBytes(StandardCharsets.US_ASCII);
            byte[] last = new byte[eom.length];
            int b;
            while ((b = in.read()) >= 0) {
                message.write(b);
                // Shifting left drops the oldest byte. The window starts as zeros, so it cannot
                // match before six bytes have arrived.
                System.arraycopy(last, 1, last, 0, last.length - 1);
                last[last.length - 1] = (byte) b;
                if (Arrays.equals(last, eom)) {
                    byte[] bytes = message.toByteArray();
                    return Arrays.copyOf(bytes, bytes.length - eom.length);
                }
            }
            throw new IOException("netconf session closed");
        }

        /**
         * Disconnects the channel before its session. Both public methods call this through
         * try-with-resources.
         */
        @Override
        public void close() {
            channel.disconnect();
            session.disconnect();
        }
    }
}
