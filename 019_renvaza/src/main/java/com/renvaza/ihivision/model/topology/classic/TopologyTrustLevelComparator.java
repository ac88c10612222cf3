/*
 * Orders connections by trust level: DESCENDING_INSTANCE puts the highest first and
 * ASCENDING_INSTANCE the lowest first.
 */
package com.renvaza.ihivision.model.topology.classic;

import java.util.Comparator;

public class TopologyTrustLevelComparator implements
		Comparator<TopologyConnectionInfo> {

	public final static TopologyTrustLevelComparator DESCENDING_INSTANCE = new TopologyTrustLevelComparator(
			false);

	public final static TopologyTrustLevelComparator ASCENDING_INSTANCE = new TopologyTrustLevelComparator(
			true);

	public final int ascending;

	private TopologyTrustLevelComparator(boolean ascending) {
		this.ascending = ascending ? -1 : 1;
	}

	public int compare(TopologyConnectionInfo o1, TopologyConnectionInfo o2) {
		// ascending holds -1 or 1 and only flips the sign. Trust 5 against 3 gives (3 - 5) * 1 =
		// -2 when descending, so 5 sorts first.
		int diff = ((o2.getTrustLevel() - o1.getTrustLevel()) * ascending);
		return diff;
	}
}
