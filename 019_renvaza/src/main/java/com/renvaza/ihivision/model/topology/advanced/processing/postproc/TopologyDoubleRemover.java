/*
 * Removes duplicate connections and keeps the one with the highest trust level. A copy of the list
 * is sorted from high to low trust, and each entry is compared with every later one. Later entries
 * parallel to it are removed from the list passed in, which is returned.
 */
package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyTrustLevelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Remove double connections:
 *
 * Sort connection list by trustLevel, from high to low.
 *
 * Identify duplicate connection entries and remove the one with lower
 * trustLevel.
 */
public class TopologyDoubleRemover extends TopologyAbstractPostProcessor {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public TopologyDoubleRemover() {
        super("Remove double connections");
    }

    @Override
    public List<TopologyConnectionInfo> process(List<TopologyConnectionInfo> connections, Topology topology) {
        LOGGER.fine("removeDoubles: ");
        List<TopologyConnectionInfo> connectionList = new ArrayList<TopologyConnectionInfo>(connections);
        // Sorting first makes the survivor of a parallel set the first one in sorted order, so
        // with trust 5 and 2 the 2 goes. Entries the comparator ranks equal keep their input
        // order, because Collections.sort is stable.
        Collections.sort(connectionList, TopologyTrustLevelComparator.DESCENDING_INSTANCE);
        for (int i = 0; i < connectionList.size(); i++) {
            TopologyConnectionInfo refTci = connectionList.get(i);
            LOGGER.log(Level.FINE, "   check: {0}", refTci);
            for (int j = i + 1; j < connectionList.size(); j++) {
                TopologyConnectionInfo tci = connectionList.get(j);
                if (refTci.isParallelTo(tci)) {
                    LOGGER.log(Level.FINE, "   is parallel to: {0}", tci);
                    // Removal uses the original list. A removed entry stays in the copy and still
                    // serves as a reference in later passes.
                    connections.remove(tci);
                }
            }
        }
        return connections;

    }
}
