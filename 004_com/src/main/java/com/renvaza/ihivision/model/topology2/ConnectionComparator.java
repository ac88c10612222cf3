package com.renvaza.ihivision.model.topology2;

import java.util.Comparator;

/**
 * Compares two connections by their trust level.
 * <p/>
 * The direction of the comparator decides whether connections with higher trust level are sorted first or last.
 * 
 */
public class ConnectionComparator implements Comparator {

    public static final ConnectionComparator ASCENDING = new ConnectionComparator(false);

    public static final ConnectionComparator DESCENDING = new ConnectionComparator(true);

    public final int direction;

    private ConnectionComparator(boolean descending) {
        // Example: links with trust 5 and 3. ASCENDING gives (3 - 5) * 1 = -2, so 5 sorts first;
        // DESCENDING gives +2, so 3 sorts first.
        direction = descending ? -1 : 1;
    }

    public int compareConnections(TopologyLink c1, TopologyLink c2) {

        // Positive when c2 has the higher trust level.
        int v = (c2.getTrustLevel() - c1.getTrustLevel());

        return v * direction;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareConnections((TopologyLink) arg0, (TopologyLink) arg1);
    }

}
