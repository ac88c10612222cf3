package com.renvaza.network.utils;

import com.renvaza.common.utils.Oid;

import java.util.HashMap;
import java.util.Map;

/**
 * The MAU types of the MAU MIB (RFC 4836): each has a number, which is its bit in
 * ifMauTypeListBits and the last node of its OID below dot3MauType (1.3.6.1.2.1.26.4).
 */
public class MauTypeConstants {

    /** The OID below which the MAU types are registered. */
    public static final Oid DOT3_MAU_TYPE = new Oid("1.3.6.1.2.1.26.4");

    private static final String[] NAMES = {null, "AUI", "10Base5", "Foirl", "10Base2", "10BaseT", "10BaseFP",
        "10BaseFB", "10BaseFL", "10Broad36", "10BaseTHD", "10BaseTFD", "10BaseFLHD", "10BaseFLFD", "100BaseT4",
        "100BaseTXHD", "100BaseTXFD", "100BaseFXHD", "100BaseFXFD", "100BaseT2HD", "100BaseT2FD", "1000BaseXHD",
        "1000BaseXFD", "1000BaseLXHD", "1000BaseLXFD", "1000BaseSXHD", "1000BaseSXFD", "1000BaseCXHD",
        "1000BaseCXFD", "1000BaseTHD", "1000BaseTFD", "10GigBaseX", "10GigBaseLX4", "10GigBaseR", "10GigBaseER",
        "10GigBaseLR", "10GigBaseSR", "10GigBaseW", "10GigBaseEW", "10GigBaseLW", "10GigBaseSW"};

    private static final Map<Integer, MauType> BY_NUMBER = new HashMap<Integer, MauType>();

    static {
        for (int i = 1; i < NAMES.length; i++) {
            BY_NUMBER.put(i, new MauType(i, NAMES[i]));
        }
    }

    /** One MAU type; it is shown by its name. */
    public static class MauType {
        private final String name;
        private final Oid mauTypeOid;

        MauType(final int number, final String name) {
            this.name = name;
            this.mauTypeOid = new Oid(DOT3_MAU_TYPE, number);
        }

        public Oid getMauTypeOid() {
            return mauTypeOid;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private MauTypeConstants() {
    }

    /**
     * @param number the number of the MAU type, i.e. its bit in ifMauTypeListBits
     * @return the MAU type, null if the number is unknown
     */
    public static MauType getMauType(final int number) {
        return BY_NUMBER.get(number);
    }

    /**
     * @return the MAU type with the OID, null if the OID is none
     */
    public static MauType getMauType(final Oid oid) {
        if (oid.getSize() != DOT3_MAU_TYPE.getSize() + 1 || !oid.beginsWith(DOT3_MAU_TYPE)) {
            return null;
        }
        return getMauType((int) oid.getLastNode());
    }
}
