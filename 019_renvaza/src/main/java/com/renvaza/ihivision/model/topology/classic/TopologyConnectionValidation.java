/*
 * Sorts discovered connections by their direction relative to management stations, and sets their
 * connection states. validateConnections works in passes over a copy of the input. A connection is
 * settled once its start device is a management station or has a known management port. While some
 * start devices still lack a management port, guessManagementPorts infers ports from the pattern
 * of connections and triggers another pass. Passes stop when nothing changes. Connections whose
 * start device never gets a known management port are left out. Links leading back to a station
 * are filtered against the outbound ones and then appended. calcConnectionStates must run first,
 * because the guessing reads each connection's state.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.ConnectionStateCalculator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.ConnectionState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prüft die bei der Topologieermittlung gefundenen Verbindungen anhand bekannter
 * bzw. geschätzter Management-Ports der Geräte.
 */
public class TopologyConnectionValidation {

    private static final Logger LOGGER = LogHelper.getMyLogger(TopologyConnectionValidation.class);

    /**
     * Writes a state into each connection, computed from its two endpoints; both ports must be
     * set, because port2's model container is read.
     */
    static void calcConnectionStates(List<TopologyConnectionInfo> connections) {
        for (TopologyConnectionInfo connection : connections) {
            ConnectionState state = calcConnectionState(connection);
            connection.setConnectionState(state);
        }
    }

    /**
     * Ordnet die übergebenen Verbindungen ein und liefert die von Management-Stationen
     * wegführenden Verbindungen sowie die nicht eliminierten Verbindungen zu einer
     * Management-Station. Rückwärts gerichtete Verbindungen ohne Bezug zu einer
     * Management-Station werden verworfen.
     */
    static List<TopologyConnectionInfo> validateConnections(
            List<TopologyConnectionInfo> validConnections, List<TopologyDeviceInfo> deviceInfoList) {

        // Works on a copy, so the caller's list is not changed while settled connections are
        // removed from it.
        List<TopologyConnectionInfo> connections = new ArrayList<TopologyConnectionInfo>(validConnections);

        // Maps each known management port to its station device, merged from all devices whose
        // management ports are known at the start; guessed ports are added later with a null
        // station.
        Map<TopologyPort, Device> mgmtPorts = new HashMap<TopologyPort, Device>();
        Map<Device, TopologyDeviceInfo> devInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();
        for (TopologyDeviceInfo devInfo : deviceInfoList) {
            devInfoByDevice.put(devInfo.device, devInfo);
            if (devInfo.getPortInfo().isManagementPortKnown()) {
                mgmtPorts.putAll(devInfo.getPortInfo().getManagementPorts());
            }
        }

        /* Accumulates connections pointing away from the management station. */
        List<TopologyConnectionInfo> outboundConnections =
                new ArrayList<TopologyConnectionInfo>();

        /*
         * Accumulates connections pointing to the management station. Those
         * connections are checked against outboundConnections later.
         */
        List<TopologyConnectionInfo> mgmtStationConnections =
                new ArrayList<TopologyConnectionInfo>();

        boolean changed = true;
        // Each pass either settles connections or learns new management ports; when neither
        // happens the loop ends.
        while (changed) {
            LOGGER.log(Level.FINE, "Validating connections --------------------------------------");
            TopologyConnectionValidation.logConnections(connections, "unknown", "   ");
            TopologyConnectionValidation.logConnections(outboundConnections, "outbound", "   ");
            TopologyConnectionValidation.logConnections(mgmtStationConnections, "to mgmt-station", "   ");

            LOGGER.log(Level.FINE, "Devices -----------------------------------------------------");
            for (TopologyDeviceInfo devInfo : deviceInfoList) {
                LOGGER.log(Level.FINE, "   {0}", devInfo.toString());
            }
            LOGGER.log(Level.FINE, "-------------------------------------------------------------");

            // Counts connections left unsettled in this pass; any such connection starts the
            // guessing below.
            int numUnknownMgmtPorts = 0;

            changed = false;

            Iterator<TopologyConnectionInfo> it = connections.iterator();

            while (it.hasNext()) {
                TopologyConnectionInfo connection = it.next();
                TopologyDeviceInfo startDevInfo = devInfoByDevice.get(connection.port1.device);
                // Anything leaving a management station points away from it, so it is taken as
                // outbound without further checks.
                if (startDevInfo.isManagementStation()) {
                    outboundConnections.add(connection);
                    changed = true;
                    it.remove();
                    LOGGER.log(Level.FINE, "      starts at management station: {0}", connection);
                    continue;
                }

                if (!startDevInfo.getPortInfo().isManagementPortKnown()) {
                    numUnknownMgmtPorts++;
                    LOGGER.log(Level.FINE, "      management port unknown: {0}", connection);
                } else {
                    changed = true;
                    it.remove();

                    // Three cases once the start device's management ports are known. If port1 is
                    // a management port whose station owns port2, the link leads back to the
                    // station and is kept for filtering later. If port1 is a management port
                    // leading elsewhere, the link is dropped. If port1 is not a management port,
                    // the link points away from the station.
                    Device mgmtStationDevice = mgmtPorts.get(connection.port1);
                    if (mgmtPorts.keySet().contains(connection.port1)) {
                        if (mgmtStationDevice == connection.port2.device) {
                            LOGGER.log(Level.FINE, "      backwards to mgmt-station: {0}", connection);
                            mgmtStationConnections.add(connection);
                        } else {
                            LOGGER.log(Level.FINE, "      backwards and useless: {0}", connection);
                        }
                    } else {
                        LOGGER.log(Level.FINE, "      outbound: {0}", connection);
                        outboundConnections.add(connection);
                    }
                }
            }
            if (numUnknownMgmtPorts > 0) {
                try {
                    LOGGER.log(Level.FINE, "      guessing management ports");
                    // Only the connections still unsettled are passed in, so the guesses rest on
                    // the links that remain open.
                    List<TopologyPort> newMgmtPorts = guessManagementPorts(
                            connections, devInfoByDevice);
                    LOGGER.log(Level.FINE, "         found {0} management ports", newMgmtPorts.size());
                    if (newMgmtPorts.size() > 0) {
                        for (TopologyPort mp : newMgmtPorts) {
                            // Guessed ports have no known station, so they are stored with a null
                            // device; guessManagementPorts has already updated the device infos,
                            // which lets the next pass settle those devices' connections.
                            mgmtPorts.put(mp, null);
                        }
                        // Setting changed forces another pass that checks the remaining
                        // connections against the new ports.
                        changed = true;
                    }
                } catch (Exception ex) {
                    // A failure while guessing, such as a connection with no state set, is printed
                    // and the pass goes on without counting a change from guessing; guesses
                    // already written into the device infos stay.
                    ex.printStackTrace();
                }
            }
        }

        // Remove management-station connections already covered by outbound connections
        removeManagementStationConnections(outboundConnections, mgmtStationConnections);

        // Add the management-station connections that were not eliminated
        outboundConnections.addAll(mgmtStationConnections);

        // Outbound connections come first, then the surviving station connections; unsettled
        // connections are not included.
        return outboundConnections;
    }

    /**
     * Ports chosen as management ports go into the device info and into the returned list.
     */
    private static List<TopologyPort> guessManagementPorts(
            List<TopologyConnectionInfo> connections, Map<Device, TopologyDeviceInfo> devInfoByDevice) {

        // Collects the guessed ports in the order found; each device gains at most one per call,
        // because every rule runs only while the device's management port is unknown, and adding
        // one makes it known.
        List<TopologyPort> mgmtPorts = new ArrayList<TopologyPort>();
        Set<TopologyPort> connectedPorts = new HashSet<TopologyPort>();

        // Build a set from all ports known to us which are connected
        for (TopologyConnectionInfo connection : connections) {
            // Both ends count as connected, so a port seen only as the end of a link also
            // qualifies.
            connectedPorts.add(connection.port1);
            connectedPorts.add(connection.port2);
        }

        /*
         * A possible management-port is the only port which is connected.
         */
        for (TopologyDeviceInfo devInfo : devInfoByDevice.values()) {
            if (!devInfo.getPortInfo().isManagementPortKnown() && !devInfo.isManagementStation()) {
                // Look for a single connected port
                TopologyPort theOnlyConnectedPort = null;
                // Example: unspecified ports A, B and C with only B connected make B the
                // management port; with A and B connected, the search stops at the second hit and
                // nothing is chosen.
                for (TopologyPort port : new ArrayList<TopologyPort>(devInfo.getPortInfo().getUnspecifiedPorts())) {
                    if (connectedPorts.contains(port)) {
                        if (theOnlyConnectedPort != null) { // not the only
                            theOnlyConnectedPort = null;
                            break;
                        }
                        theOnlyConnectedPort = port;
                    }
                }

                if (theOnlyConnectedPort != null) {
                    devInfo.getPortInfo().addManagementPort(theOnlyConnectedPort, null);
                    mgmtPorts.add(theOnlyConnectedPort);
                }
            }
        }

        /*
         * Suche Ports, die nicht verbunden sind, und setze sie in der
         * DeviceInfo als Nicht-Mgmt-Ports.
         */
        for (TopologyDeviceInfo devInfo : devInfoByDevice.values()) {
            // Runs after the first rule, so only devices without a single connected port get here;
            // their unconnected ports are ruled out.
            if (!devInfo.getPortInfo().isManagementPortKnown() && !devInfo.isManagementStation()) {
                // The copy is needed because addNonManagementPort removes the port from the live
                // unspecified list during this loop.
                for (TopologyPort port : new ArrayList<TopologyPort>(devInfo.getPortInfo().getUnspecifiedPorts())) {
                    if (!connectedPorts.contains(port)) {
                        devInfo.getPortInfo().addNonManagementPort(port);
                    }
                }
            }
        }

        /*
         * A device with only one port left: mark the only remaining port as a management port
         */
        for (TopologyDeviceInfo devInfo : devInfoByDevice.values()) {
            // A device whose other ports have all been ruled out, in this pass or an earlier one,
            // gets its last unspecified port as its management port.
            if (!devInfo.getPortInfo().isManagementPortKnown() && !devInfo.isManagementStation()
                    && devInfo.getPortInfo().getNumUnspecifiedPorts() == 1) {
                TopologyPort lastMohican = devInfo.getPortInfo().getUnspecifiedPorts().get(0);
                devInfo.getPortInfo().addManagementPort(lastMohican, null);
                mgmtPorts.add(lastMohican);
            }
        }

        /*
         * Go through the connections, use all kinds of tricks to make
         * assumptions about management ports
         */
        for (TopologyConnectionInfo connection : connections) {

            // Both lookups expect the end devices of the connection to be in the map.
            TopologyDeviceInfo startDevInfo = devInfoByDevice.get(connection.port1.device);
            TopologyDeviceInfo endDevInfo = devInfoByDevice.get(connection.port2.device);

            // A port chosen earlier in this loop makes its device known, so later connections from
            // the same device are skipped.
            if (!startDevInfo.getPortInfo().isManagementPortKnown()
                    && !startDevInfo.isManagementStation()) {

                LOGGER.log(Level.FINE, "         checking {0}", connection);

                boolean endPointKnowsMgmtPorts = endDevInfo.getPortInfo().isManagementPortKnown();
                boolean endPointIsMgmtPort = endDevInfo.getPortInfo().isManagementPort(connection.port2);
                LOGGER.log(Level.FINE, "            endpoint has known management port: {0}", endPointKnowsMgmtPorts);
                LOGGER.log(Level.FINE, "            endpoint is management port: {0}", endPointIsMgmtPort);
                // value() needs the state set by calcConnectionStates; a null state throws and
                // ends this call.
                int connectionState = connection.getConnectionState().value();
                LOGGER.log(Level.FINE, "            connection state: {0}", connectionState);

                boolean connValid = connection.isActive();

                // These rules apply only when the far device's management ports are known. An
                // active link to a non-management port makes the start port a management port. An
                // inactive one rules out both ends. An active link onto a management port rules
                // out the start port. An inactive link onto a management port leads to no
                // conclusion.
                if (endPointKnowsMgmtPorts) {
                    if (!endPointIsMgmtPort) {
                        if (connValid) {
                            /*
                             * Endpunkt ist kein Management-Port: dieser Port muss einer sein
                             */
                            LOGGER.log(Level.FINE, "            port {0} must be a management port", connection.port1);
                            mgmtPorts.add(connection.port1);
                            startDevInfo.getPortInfo().addManagementPort(connection.port1, null);
                        } else { // connection is not active
                            startDevInfo.getPortInfo().addNonManagementPort(connection.port1);
                            endDevInfo.getPortInfo().addNonManagementPort(connection.port2);
                            LOGGER.log(Level.FINE, "            port {0} and {1} are not management ports", new Object[] {
                                connection.port1,
                                connection.port2 });

                        }
                    } else {
                        if (connValid) {
                            /*
                             * Endpunkt ist Management-Port: dieser Port kann keiner sein
                             */

                            LOGGER.log(Level.FINE, "            port {0} cannot be a management port", connection.port1);
                            startDevInfo.getPortInfo().addNonManagementPort(connection.port1);
                        }
                    }
                }
            }
        }

        return mgmtPorts;
    }

    private static ConnectionState calcConnectionState(TopologyConnectionInfo connection) {
        List<ModelContainer> endPoints = new ArrayList<ModelContainer>();
        // Both endpoint model containers are passed, so single-ended connections cannot be handled
        // here.
        endPoints.add(connection.port1.mc);
        endPoints.add(connection.port2.mc);
        // The calculator's integer result is turned back into the enum.
        return ConnectionState.from_int(ConnectionStateCalculator.calcConnectionState(endPoints));
    }

    /**
     * Entfernt diejenigen Verbindungen aus <code>managementStationConnections</code>, deren Startpunkt
     * jeweils der Endpunkt einer der in <code>validConnections</code> bereits enthaltenen Verbindungen ist.
     *
     * @param validConnections
     *            Verbindungen von einem NMS wegstrebend
     * @param managementStationConnections
     *            Verbindungen zu einem NMS herstrebend
     */
    private static void removeManagementStationConnections(
            Collection<TopologyConnectionInfo> validConnections,
            Collection<TopologyConnectionInfo> managementStationConnections) {

        LOGGER.log(Level.FINE, "Checking management connections:");
        Iterator<TopologyConnectionInfo> it =
                managementStationConnections.iterator();
        while (it.hasNext()) {
            TopologyConnectionInfo mgmtCon = it.next();
            LOGGER.log(Level.FINE, "   checking {0}", mgmtCon);

            // Example: outbound S--p and station link p--T; p is the start of the station link and
            // the end of the outbound one, so the station link is removed. One match is enough, so
            // the loop breaks after removing.
            for (TopologyConnectionInfo tci : validConnections) {
                LOGGER.log(Level.FINE, "      comparing to {0}", tci);
                if (mgmtCon.port1 == tci.port2) {
                    LOGGER.fine("         removed");
                    it.remove();
                    break;
                }
            }
        }
    }

    public static void logConnections(Collection<TopologyConnectionInfo> connections, String context) {
        logConnections(connections, context, "");
    }

    public static void logConnections(Collection<TopologyConnectionInfo> connections, String context, String indent) {
        // Guarded so that the toString calls on connections, which read model container labels,
        // run only when FINE logging is enabled.
        if (LOGGER.isLoggable(Level.FINE)) {

            LOGGER.log(Level.FINE, "{0}-----------------------------------------------------------", indent);
            LOGGER.log(Level.FINE, "{0}Connections ({1}):", new Object[] { indent, context });
            for (TopologyConnectionInfo connection : connections) {
                LOGGER.log(Level.FINE, "{0}{1}", new Object[] { indent, connection });
            }
        }

    }

}
