/*
 * Removes, from a whole-network connection list, every connection that shares an endpoint port
 * with a connection of strictly higher trust level. Every ordered pair from a snapshot copy is
 * compared. Removals go to the list passed in, which is then returned.
 */
package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Remove discovery method conflicts:
 *
 * Identify connections with higher trustLevel and remove conflicting
 * connections with lower trustLevel.
 */
public class TopologyDiscoveryMethodConflictRemover extends TopologyAbstractPostProcessor {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public TopologyDiscoveryMethodConflictRemover() {
        super("Remove discovery method conflicts");
    }

    /**
     * Runs only when the entire network was discovered, and is skipped for region or selection
     * discovery.
     */
    @Override
    public boolean isApplicable(boolean entireNetwork) {
        return entireNetwork;
    }

    @Override
    public List<TopologyConnectionInfo> process(List<TopologyConnectionInfo> connections, Topology topology) {
        LOGGER.fine("removeDiscoveryMethodConflicts: ");
        // Iteration runs over this copy, so removals from connections cannot shift its indices. An
        // entry that has already been removed stays in the copy and can still remove others. For
        // example, A(3) removes B(2), and B still removes a C(1) that shares a port only with B.
        List<TopologyConnectionInfo> connectionList = new ArrayList<TopologyConnectionInfo>(connections);
        for (int i = 0; i < connectionList.size(); i++) {
            TopologyConnectionInfo refTci = connectionList.get(i);
            LOGGER.log(Level.FINE, "   check: {0}", refTci);
            for (int j = 0; j < connectionList.size(); j++) {
                TopologyConnectionInfo tci = connectionList.get(j);
                // Ports are compared by identity and in both orientations, so any shared endpoint
                // object counts as a conflict.
                if (tci != refTci
                        && (refTci.port1 == tci.port1 || refTci.port2 == tci.port1 || refTci.port1 == tci.port2 || refTci.port2 == tci.port2)) {
                    // Only a strictly higher trust level causes a removal, regardless of list
                    // order. With equal levels, both are kept.
                    if (refTci.getTrustLevel() > tci.getTrustLevel()) {
                        LOGGER.log(Level.FINE, "      {0} has higher trustLevel than {1}", new Object[] { refTci, tci });
                        // found conflict, remove lower trust entry
                        LOGGER.log(Level.FINE, "      conflict: removing {0}", tci);
                        connections.remove(tci);
                    }
                }
            }
        }
        return connections;
    }
}
