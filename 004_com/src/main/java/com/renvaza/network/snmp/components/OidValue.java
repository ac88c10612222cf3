package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;

/**
 * The OID of a variable binding as a table cell: shown as the name of the MIB object it belongs
 * to followed by the instance, e.g. "sysDescr.0". An OID the MIB does not know is shown as
 * numbers, without the subtract OID it starts with.
 */
public class OidValue {

    private final Mib mib;
    private final Oid oid;
    private final Oid subtractOid;

    public OidValue(Mib mib, Oid oid, Oid subtractOid) {
        this.mib = mib;
        this.oid = oid;
        this.subtractOid = subtractOid;
    }

    /**
     * @return the deepest MIB attribute on the OID's path, or null if the MIB knows none
     */
    public MibAttribute getMibAttribute() {
        return mib.getMibAttribute(oid);
    }

    public boolean isWriteable() {
        MibAttribute attribute = getMibAttribute();
        return attribute != null && attribute.isWriteable();
    }

    @Override
    public String toString() {
        MibAttribute attribute = getMibAttribute();
        if (attribute != null && attribute.getObjectId().getSize() > 1) {
            Oid instance = oid.subOid(attribute.getObjectId().getSize());
            return instance.getSize() == 0 ? attribute.getName() : attribute.getName() + "." + instance;
        }
        if (subtractOid.getSize() > 0 && oid.beginsWith(subtractOid)) {
            return oid.subOid(subtractOid.getSize()).toString();
        }
        return oid.toString();
    }
}
