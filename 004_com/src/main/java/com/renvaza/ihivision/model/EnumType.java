/*
 * A persistable enum type holding a module name and a label, with its database id kept in
 * enumTypeId. It can be built empty, from a name and label, from another EnumType, or from an
 * EnumTypeMgmt.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.EnumTypeMgmt;

public class EnumType extends AbstractPersistable {

    private long enumTypeId = 0;
    private String name = "";
    private String label = "";

    public EnumType() {
        super();
    }

    public EnumType(final String moduleName, final String label) {
        this.name = moduleName;
        this.label = label;
    }

    /**
     * Only name and label are copied, so the copy starts with database id 0 until setDbId is
     * called.
     */
    public EnumType(final EnumType enumType) {
        this.name = enumType.name;
        this.label = enumType.label;
    }

    public EnumType(final EnumTypeMgmt enumTypeMgmt) {
        this.name = enumTypeMgmt.getName();
        this.label = enumTypeMgmt.getLabel();
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        String retVal = "";

        String regName = this.name;

        // For name "Color" and label "Red" this gives "Enum: Name: Color Label: Red".
        retVal = retVal + "Enum: " + "Name: " + regName;

        retVal = retVal + " Label: " + this.label;

        return retVal;
    }

    @Override
    public long getDbId() {
        return enumTypeId;
    }

    @Override
    public void setDbId(long id) {
        enumTypeId = id;
    }
}
