/*
 * Pairs a forwarding-database base OID with a list of FDB ids and renders the pair for logs. The
 * two OID constants decide the label, Dot1d or Dot1q, and only the Dot1q form lists the ids.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Oid;

import java.util.List;

public class TopologyFdbInfo {
    public static final boolean BLOCK_DOT1D = false;

    public static final Oid DOT1D_BASE_OID = new Oid("1.3.6.1.2.1.17.4.3.1.2");

    public static final Oid DOT1Q_BASE_OID = new Oid("1.3.6.1.2.1.17.7.1.2.2.1.2");

    final Oid baseOid;

    final List<Integer> fdbIds;

    public TopologyFdbInfo(Oid baseOid, List<Integer> fdbIds) {
        this.baseOid = baseOid;
        this.fdbIds = fdbIds;
    }

    @Override
    public String toString() {
        // Example: the Dot1q OID with ids 1 and 5 gives "Dot1q [1,5]", and empty ids give "Dot1q
        // []". Any other OID gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (baseOid.equals(DOT1D_BASE_OID)) {
            sb.append("Dot1d");
        }
        if (baseOid.equals(DOT1Q_BASE_OID)) {
            sb.append("Dot1q [");
            for (Integer i : fdbIds) {
                sb.append(i).append(",");
            }
            // remove the trailing comma
            if (!fdbIds.isEmpty()) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
        }
        return sb.toString();
    }

}
