/*
 * Orders tree event nodes. Two leaves compare only by identifier, in alphanumeric order. Otherwise
 * the sort-info maps of both nodes are checked criterion by criterion in the inherited
 * imposedOrder list, and the first criterion where the nodes differ decides. Identifier order is
 * the fallback when no criterion differs or when either map is null.
 */
package hmi.eventhistory.model;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;

import java.util.Map;

/**
 * Long damned sorting compartor
 *
 */
class TreeEventNodeSorter extends DefaultTreeEventNodeSorter {
    private static final AlphaNumericComparator alnumComparator = new AlphaNumericComparator();

    @Override
    public int compare(TreeEventNode o1, TreeEventNode o2) {
        if (o1.isLeaf() && o2.isLeaf()) {
            return compareIdentifiersNaturalOrder(o1, o2);
        }

        Map<String, Long> sortInfo1 = o1.getSortInfoAsMap();
        Map<String, Long> sortInfo2 = o2.getSortInfoAsMap();
        
        if (sortInfo1 != null && sortInfo2 != null) {
            for (String sortCriterion : imposedOrder) {
                Long l1 = sortInfo1.get(sortCriterion);
                Long l2 = sortInfo2.get(sortCriterion);
                if ((l1 == null) && (l2 == null)) {
                    continue;
                } else if ((l1 != null) && (l2 == null)) {
                    // A node that has a value for the criterion sorts after one that lacks it; for
                    // example, 5 against absent returns 1.
                    return 1;
                } else if ((l1 == null) && (l2 != null)) {
                    return -1;
                }
                // Only the sign of the difference is returned; for example, values 3 and 7 give
                // -4, which becomes -1.
                long diff = l1 - l2;
                if (diff != 0) {
                    return diff < 0 ? -1 : 1;
                }

            }
        }

        return compareIdentifiersNaturalOrder(o1, o2);
    }

    private int compareIdentifiersNaturalOrder(TreeEventNode o1, TreeEventNode o2) {
        // Null identifiers become empty strings, so the comparator never receives null.
        String s1 = o1.getIdentif() == null ? "" : o1.getIdentif();
        String s2 = o2.getIdentif() == null ? "" : o2.getIdentif();
        return alnumComparator.compare(new CachedAlphaNumericCompareData(s1), 
                new CachedAlphaNumericCompareData(s2));
    }
}
