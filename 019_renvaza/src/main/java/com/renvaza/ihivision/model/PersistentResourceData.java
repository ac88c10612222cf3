package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;

/**
 * Implementation of the {@link Resource} interface which can be read/written
 * from/to the database. This object provides an id for every
 * {@link Resource}. Hence, the resources are identified uniquely.
 */
public class PersistentResourceData extends AbstractPersistable implements Resource {

    /**
     * Serves as the database id. It is 0 until setDbId assigns one.
     */
    private long resourceId = 0;

    private String name = "";

    /**
     * null until set. The getter returns this array itself, so caller changes affect this
     * resource.
     */
    private byte[] resourceData = null;

    /**
     * Type 1 is the default for the no-argument and two-argument constructors.
     */
    private int resourceType = 1;

    /**
     * Creates an empty PersistentResourceData. In general this should not be
     * used by external Applications, since uninitialized
     * {@link PersistentResourceData}s and the underlying {@link Resource}s are
     * not intended to stay in an {@link Project}.
     */
    public PersistentResourceData() {
    }

    /**
     * Creates a {@link PersistentResourceData} for a given {@link Resource} of
     * default type.
     *
     * @param name Name of the {@link Resource}.
     * @param resourceData Data of the {@link Resource}.
     */
    public PersistentResourceData(String name, byte[] resourceData) {
        // The array is stored as passed, not copied.
        this.name = name;
        this.resourceData = resourceData;
    }
    
    /**
     * Creates a {@link PersistentResourceData} for a given {@link Resource} of
     * the given type.
     *
     * @param name Name of the {@link Resource}.
     * @param resourceData Data of the {@link Resource}.
     * @param resourceType Type of the {@link Resource}.
     */
    public PersistentResourceData(String name, byte[] resourceData, int resourceType) {
        this.name = name;
        this.resourceData = resourceData;
        this.resourceType = resourceType;
    }

    /**
     * Returns an ID, which corresponds to its native identifier in the
     * database.
     */
    public long getResourceId() {
        return resourceId;
    }

    /**
     * Returns the ressourceId as database id. The method is needed for
     * compatibility with AbstractPersistable.
     *
     * @return the ressourceId as dbid.
     */
    @Override
    public long getDbId() {
        return (getResourceId());
    }

    /**
     * Sets the ressourceId given as database id. The method is needed for
     * compatibility with AbstractPersistable.
     *
     * @param dbId
     */
    @Override
    public void setDbId(long dbId) {
        // Writes resourceId directly, so getResourceId and getDbId always agree.
        resourceId = dbId;
    }

    /**
     * Returns the name of the {@link Resource}.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the name of the {@link Resource}.
     *
     * @param name name of the {@link Resource}.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the data of the {@link Resource}.
     */
    @Override
    public byte[] getResourceData() {
        return resourceData;
    }

    /**
     * Sets the data of the {@link Resource}.
     *
     * @param imageData data of the {@link Resource}.
     */
    @Override
    public void setResourceData(byte[] imageData) {
        this.resourceData = imageData;
    }

    public int getResourceType() {
        return this.resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
