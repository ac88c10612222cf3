/*
 * Holds one of two type OIDs with a list of VLAN ids and renders them as a label: Dot1d for
 * DOT1D_OID, Dot1q with the ids in brackets for DOT1Q_OID, and an empty string for any other OID.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.Oid;

import java.util.List;

public class Dot1Type {

    public static final boolean DEBUG = false;

    public final static Oid DOT1D_OID = new Oid("1.3.6.1.2.1.17.4.3.1.2");
    
    public final static Oid DOT1Q_OID = new Oid("1.3.6.1.2.1.17.7.1.2.2.1.2");

    final Oid type;

    final List<Integer> vlanIds;

    public Dot1Type(Oid type, List<Integer> vlanIds) {
        this.type = type;
        this.vlanIds = vlanIds;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        if (type.equals(Dot1Type.DOT1D_OID)) {
            s.append("Dot1d");
        }

        if (type.equals(Dot1Type.DOT1Q_OID)) {
            s.append("Dot1q [");
            // For ids 10 and 20 this appends "10,20," and the trailing comma is then dropped,
            // giving "Dot1q [10,20]".
            for (Integer i : vlanIds) {
                s.append(i).append(",");
            }
            // drop the trailing separator
            s.deleteCharAt(s.length() - 1);
            s.append("]");
        }

        return s.toString();
    }

}
