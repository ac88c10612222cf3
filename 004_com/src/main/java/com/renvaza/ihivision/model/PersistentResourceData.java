/*
 * Stores a named byte resource with a type code and a DB id, and maps the generic DB id accessors
 * onto resourceId.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;

/**
 * This class represents resource data that can be persisted in HiVisionDB.
 *
 */
public class PersistentResourceData extends AbstractPersistable implements Resource {

    /**
     * Stays 0 until setDbId is called.
     */
    private long resourceId = 0L;
    private String name = "";
    /**
     * Held by reference: the constructors and the setter store the caller's array without copying
     * it.
     */
    private byte[] resourceData = null;
    /**
     * Stays 1 unless the three-argument constructor or setResourceType changes it.
     */
    private int resourceType = 1;

    public PersistentResourceData() {
    }

    public PersistentResourceData(String name, byte[] resourceData) {
        this.name = name;
        this.resourceData = resourceData;
    }

    public PersistentResourceData(String name, byte[] resourceData, int resourceType) {
        this.name = name;
        this.resourceData = resourceData;
        this.resourceType = resourceType;
    }

    public long getResourceId() {
        return this.resourceId;
    }

    @Override
    public long getDbId() {
        return this.getResourceId();
    }

    @Override
    public void setDbId(long dbId) {
        this.resourceId = dbId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public byte[] getResourceData() {
        return this.resourceData;
    }

    @Override
    public void setResourceData(byte[] resourceData) {
        this.resourceData = resourceData;
    }

    @Override
    public int getResourceType() {
        return this.resourceType;
    }

    @Override
    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
