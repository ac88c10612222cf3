/*
 * Holds one record whose OID and type are fixed at construction, while the value and the resolved
 * details are filled in later through setters; no field is derived from another.
 */
package com.renvaza.tools.psm.model;

/**
 * One record of a device dump: OID, type and value, and once resolved against the MIBs its name,
 * description and the MIB that defines it.
 */
public class MIBVariable {

    private final String oid;

    private final String type;

    /**
     * The only constructor argument that can be replaced afterwards, through setValue.
     */
    private String value;

    /**
     * Name, description and ownerMib stay null until their setters run.
     */
    private String name;

    private String description;

    private String ownerMib;

    /**
     * Starts false and changes only through setIsFullyResolved, whether or not name or ownerMib
     * are set.
     */
    private boolean fullyResolved;

    public MIBVariable(String oid, String type, String value) {
        this.oid = oid;
        this.type = type;
        this.value = value;
    }

    public String getOid() {
        return oid;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnerMib() {
        return ownerMib;
    }

    public void setOwnerMib(String ownerMib) {
        this.ownerMib = ownerMib;
    }

    public boolean isFullyResolved() {
        return fullyResolved;
    }

    public void setIsFullyResolved(boolean fullyResolved) {
        this.fullyResolved = fullyResolved;
    }
}
