/*
 * Drops connections that describe a link less precisely than another connection between the same
 * two devices. Each connection is classed by how many of its two endpoints are ports: none, one or
 * two. A no-port connection is dropped when any connection with at least one port joins the same
 * device pair. A one-port connection is dropped when a two-port connection joins the same devices
 * and shares an endpoint with it. The survivor takes over the higher trust level. Removals go to a
 * copy, which is returned, so the input list keeps its entries, but trust levels are set on the
 * shared connection objects.
 */
package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Try to find discovered connections with only one, existing port information.
 *
 * Hint: Do not add port information if there is no corresponding port in the
 * model! In this method we search for discovered connections with only one, but
 * invalid port information. Taking only the valid port information will result
 * in multiple connections with only one port at the same end.
 */
public class TopologyMostPreciseConnectionSelector extends TopologyAbstractPostProcessor {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public TopologyMostPreciseConnectionSelector() {
        super("Choose most precise connection");
    }

    @Override
    public List<TopologyConnectionInfo> process(List<TopologyConnectionInfo> connections, Topology topology) {
        List<TopologyConnectionInfo> validConnectionList = new ArrayList<TopologyConnectionInfo>(connections);
        List<TopologyConnectionInfo> noPortConnections = new ArrayList<TopologyConnectionInfo>();
        List<TopologyConnectionInfo> onePortConnections = new ArrayList<TopologyConnectionInfo>();
        List<TopologyConnectionInfo> twoPortConnections = new ArrayList<TopologyConnectionInfo>();
        for (Iterator<TopologyConnectionInfo> it = validConnectionList.iterator(); it.hasNext();) {
            TopologyConnectionInfo connectionInfo = it.next();
            int ports = 0;
            // An endpoint whose model container is not a port, such as a whole device, counts as
            // zero. A device linked to one of its peer's ports therefore gives ports == 1.
            if (connectionInfo.port1.mc.isPort())
                ports++;

            if (connectionInfo.port2.mc.isPort())
                ports++;

            if (ports == 1)
                onePortConnections.add(connectionInfo);
            else if (ports == 2)
                twoPortConnections.add(connectionInfo);
            else
                noPortConnections.add(connectionInfo);
        }

        LOGGER.log(Level.FINE, "Connections: no ports={0}, 1 port={1}, 2 ports={2}", new Object[] { Integer.valueOf(noPortConnections
                .size()), Integer.valueOf(onePortConnections.size()), Integer.valueOf(twoPortConnections.size()) });
        List<TopologyConnectionInfo> atLeastOnePortConnections = new ArrayList<TopologyConnectionInfo>();
        atLeastOnePortConnections.addAll(onePortConnections);
        atLeastOnePortConnections.addAll(twoPortConnections);
        // Device pairs match in either orientation, so A to B and B to A are the same pair, and
        // the ports themselves are not compared at this step.
        for (Iterator<TopologyConnectionInfo> it = noPortConnections.iterator(); it.hasNext();) {
            TopologyConnectionInfo ci = it.next();
            for (Iterator<TopologyConnectionInfo> cit = atLeastOnePortConnections.iterator(); cit.hasNext();) {
                TopologyConnectionInfo tci = cit.next();
                if ((ci.port1.device == tci.port1.device && ci.port2.device == tci.port2.device)
                        || (ci.port1.device == tci.port2.device && ci.port2.device == tci.port1.device)) {
                    LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})", new Object[] { ci, tci });
                    validConnectionList.remove(ci);
                    // The replacement inherits the larger trust level, e.g. a dropped no-port
                    // entry at 4 raises a one-port entry at 2 to 4. When several entries match,
                    // each may raise it again, and the repeated remove finds nothing more to drop.
                    if (ci.getTrustLevel() > tci.getTrustLevel())
                        tci.setTrustLevel(ci.getTrustLevel());
                }
            }

        }

        for (Iterator<TopologyConnectionInfo> it = onePortConnections.iterator(); it.hasNext();) {
            TopologyConnectionInfo ci = it.next();
            for (Iterator<TopologyConnectionInfo> cit = twoPortConnections.iterator(); cit.hasNext();) {
                TopologyConnectionInfo tci = cit.next();
                // Besides having the same device pair, the one-port entry must share an endpoint
                // object with the two-port entry. Only a less precise description of that same
                // link is dropped.
                if ((ci.port1 == tci.port1 || ci.port2 == tci.port1 || ci.port1 == tci.port2 || ci.port2 == tci.port2)
                        && ((ci.port1.device == tci.port1.device && ci.port2.device == tci.port2.device) || (ci.port1.device == tci.port2.device && ci.port2.device == tci.port1.device))) {

                    LOGGER.log(Level.FINE, "  Remove connection {0} (replace with {1})", new Object[] { ci, tci });
                    validConnectionList.remove(ci);
                    if (ci.getTrustLevel() > tci.getTrustLevel())
                        tci.setTrustLevel(ci.getTrustLevel());
                }
            }
        }

        return validConnectionList;
    }
}
