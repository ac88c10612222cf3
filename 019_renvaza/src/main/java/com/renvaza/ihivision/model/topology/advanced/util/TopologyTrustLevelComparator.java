/*
 * Orders connection infos by trust level, in either direction, through two shared instances.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;

import java.util.Comparator;

public class TopologyTrustLevelComparator implements Comparator<TopologyConnectionInfo> {

    public final int ascending;

    public static final TopologyTrustLevelComparator DESCENDING_INSTANCE =
            new TopologyTrustLevelComparator(false);

    public static final TopologyTrustLevelComparator ASCENDING_INSTANCE =
            new TopologyTrustLevelComparator(true);

    private TopologyTrustLevelComparator(boolean ascending) {
        // The field holds a multiplier: -1 for ascending, which flips the base order of highest
        // trust first.
        this.ascending = ascending ? -1 : 1;
    }

    @Override
    public int compare(TopologyConnectionInfo o1, TopologyConnectionInfo o2) {
        // Example: trust 3 against 5 gives (5-3)*1=2 when descending, so the level-5 entry sorts
        // first; ascending gives -2.
        int diff = (o2.getTrustLevel() - o1.getTrustLevel()) * ascending;
        return diff;
    }
}
