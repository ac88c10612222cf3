package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * One row of the user-preference table that maps a readable name to an OID string and an
 * OpcDataType code.
 */
public class OpcSnmpEntry implements KeyComparable {
    /**
     * The readable name of the Oid.
     */
    private String name;

    /**
     * The Oid
     */
    private String oid;

    /**
     * The result type
     */
    private int dataType;

    public OpcSnmpEntry() {
        // Placeholder for a new row. Data type 2 is "String" in OpcServiceUtils.getDataTypeString.
        this("NEW_ENTRY", "1.3.6.", 2);
    }

    /**
     * @param name
     * @param oid
     * @param dataType
     */
    public OpcSnmpEntry(String name, String oid, int dataType) {
        this.setName(name);
        this.setOid(oid);
        this.setDataType(dataType);
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the oid
     */
    public String getOid() {
        return this.oid;
    }

    /**
     * @return the dataType
     */
    public int getDataType() {
        return this.dataType;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param oid the oid to set
     */
    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * @param dataType the dataType to set
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public Object clone() {
        // Builds a new entry from the three fields; Object.clone is not called.
        return new OpcSnmpEntry(this.name, this.oid, this.dataType);
    }

    @Override
    public boolean keyEquals(KeyComparable e) {
        // Rows are identified by name only. e must be an OpcSnmpEntry whose name is not null.
        return ((OpcSnmpEntry) e).name.equals(this.name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final OpcSnmpEntry other = (OpcSnmpEntry) obj;
        if (this.dataType != other.dataType) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.oid, other.oid)) {
            return false;
        }
        return true;
    }
}
