/*
 * A Serializable carrier of one SNMP variable and its read value, with a flag for whether a value
 * was stored.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * One SNMP variable: its name, instance and OID, and the value read. An empty object stands for a
 * variable that could not be read.
 */
public class MibVariableMgmt extends ManagementDto {

    private String name = "";

    private String instance = "";

    private String oidString = "";

    /**
     * Starts empty, which cannot tell an unread variable from one that read as empty text;
     * valueSet makes that difference.
     */
    private String value = "";

    /**
     * Not tied to setValue: a caller that stores a value must also call setValueSet(true), or
     * readers see the value as unset.
     */
    private boolean valueSet = false;

    /**
     * Held apart from value and likewise not updated by setValue.
     */
    private String enumStrValue = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getOidString() {
        return oidString;
    }

    public void setOidString(String oidString) {
        this.oidString = oidString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isValueSet() {
        return valueSet;
    }

    public void setValueSet(boolean valueSet) {
        this.valueSet = valueSet;
    }

    public String getEnumStrValue() {
        return enumStrValue;
    }

    public void setEnumStrValue(String enumStrValue) {
        this.enumStrValue = enumStrValue;
    }

}
