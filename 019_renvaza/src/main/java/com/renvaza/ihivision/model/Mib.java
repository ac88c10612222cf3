/*
 * Holds a MIB's name and the Psm it belongs to as a persistable entity. The database id inherited
 * through getDbId and setDbId is stored in mibId, and the name defaults to an empty string.
 */
package com.renvaza.ihivision.model;

/**
 * Represents a MIB by its name and its PSM.
 */
public class Mib extends AbstractPersistable {

    private long mibId = 0;
    private String name = "";
    private Psm psm = null;
    
    public Mib() { }
    
    public Mib(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public Psm getPsm() {
        return psm;
    }

    public void setPsm(Psm psm) {
        this.psm = psm;
    }

    @Override
    public String toString() {
        return "Mib: " + name;
    }
    
    @Override
    public long getDbId() {
        return mibId;
    }

    @Override
    public void setDbId(long dbId) {
        mibId = dbId;
    }
    
}
