/*
 * Persistable record of the database schema version number and vendor name; a new instance takes
 * both from the program's current IndHiVisionConstants values, and its DB id stays 0 until setDbId
 * is called.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.IndHiVisionConstants;

/**
 * Database schema version
 *
 */
public class SchemaVersion extends AbstractPersistable {

    private long schemaVersionId = 0;
    private int schemaVersionNumber = IndHiVisionConstants.DB_SCHEMA_VERSION.getInt();
    private String vendorName = IndHiVisionConstants.IHV_VENDOR.getString();

    public SchemaVersion()
    {
    }

    public int getSchemaVersionNumber() {
        return schemaVersionNumber;
    }

    public void setSchemaVersionNumber(int schemaVersionNumber) {
        this.schemaVersionNumber = schemaVersionNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public long getDbId()
    {
        return schemaVersionId;
    }

    @Override
    public void setDbId(long id)
    {
        schemaVersionId = id;
    }
}
