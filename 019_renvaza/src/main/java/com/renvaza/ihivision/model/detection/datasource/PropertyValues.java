/*
 * Holds all values of one property type. Each value is tied to a parent element name, such as a
 * port string, and to an owner given either as a Device or as a device id string. Entries keep
 * insertion order and duplicates are kept. The add overloads append, and the get and getSingle
 * lookups scan the list linearly, returning every match or the first match. Device lookups compare
 * by reference, while the id-based getSingle takes the id from the Device when present and
 * otherwise uses the stored id.
 */
package com.renvaza.ihivision.model.detection.datasource;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.detection.IHVUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Container for property and values
 */
public class PropertyValues {

    private List<PropertyValue> values;
    private String propertyType;

    public PropertyValues(String propertyType) {
        this.values = new ArrayList<PropertyValue>();
        this.propertyType = propertyType;
    }

    public void add(String parentName, String value, Device parentDevice) {
        getValues().add(new PropertyValue(parentName, value, parentDevice));
    }

    public void add(String parentName, String value, String parentDeviceId) {
        getValues().add(new PropertyValue(parentName, value, parentDeviceId));
    }

    /**
     * Appends every entry of the other container whatever its property type. The same
     * PropertyValue objects then sit in both lists, since getValues returns the backing list
     * itself.
     */
    public void add(PropertyValues values) {
        getValues().addAll(values.getValues());
    }

    public List<String> get(String parentName) {
        List<String> ret = new ArrayList<String>();
        for (PropertyValue propertyValue : getValues()) {
            if (propertyValue.getParentElementName().equals(parentName)) {
                ret.add(propertyValue.getValue());
            }
        }
        return ret;
    }

    /**
     * Matches by reference. Entries added with only an id have a null device, so they match only
     * when null is passed.
     */
    public List<String> get(Device parentDevice) {
        List<String> ret = new ArrayList<String>();
        for (PropertyValue propertyValue : getValues()) {
            if (propertyValue.getParentDevice() == parentDevice) {
                ret.add(propertyValue.getValue());
            }
        }
        return ret;
    }

    public String getSingle(Device parentDevice, String parentName) {
        for (PropertyValue propertyValue : getValues()) {
            if (propertyValue.getParentDevice() == parentDevice
                    && propertyValue.getParentElementName().equals(parentName)) {
                return propertyValue.getValue();
            }
        }
        return null;
    }

    /**
     * Compares portNr with the number parsed from each parent name, so passing -1 also matches
     * entries whose name lacks the port prefix.
     */
    public String getSingle(Device parentDevice, int portNr) {
        for (PropertyValue propertyValue : getValues()) {
            if (propertyValue.getParentDevice() == parentDevice
                    && portNr == IHVUtil.parsePort(propertyValue.getParentElementName())) {
                return propertyValue.getValue();
            }
        }
        return null;
    }

    /**
     * An entry added with id "d" and parent "p" is found by getSingle("d", "p"). Objects.equals
     * lets a null id match entries that have no id at all.
     */
    public String getSingle(String deviceId, String parentName) {
        for (PropertyValue propertyValue : getValues()) {
            String tmpDevId;
            if (propertyValue.getParentDevice() != null) {
                tmpDevId = IHVUtil.getDeviceId(propertyValue.getParentDevice());
            } else {
                tmpDevId = propertyValue.getBackupDeviceId();
            }

            if (Objects.equals(tmpDevId, deviceId) && propertyValue.getParentElementName().equals(parentName)) {
                return propertyValue.getValue();
            }
        }
        return null;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public List<PropertyValue> getValues() {
        return values;
    }

    /**
     * Each constructor assigns only one of parentDevice and backupDeviceId; the other field stays
     * null.
     */
    static class PropertyValue {

        private String parentElementName;
        private String value;
        private Device parentDevice;
        private String backupDeviceId;

        public PropertyValue(String parentElementName, String value, Device parentDevice) {
            this.parentElementName = parentElementName;
            this.value = value;
            this.parentDevice = parentDevice;
        }

        public PropertyValue(String parentElementName, String value, String parentDeviceId) {
            this.parentElementName = parentElementName;
            this.value = value;
            this.backupDeviceId = parentDeviceId;
        }

        /**
         * Needs a parent Device, so on an entry built from a device id it throws
         * NullPointerException.
         */
        @Override
        public String toString() {
            return parentElementName + " (" + parentDevice.getIpAddr() + ") = " + value;
        }

        public String getParentElementName() {
            return parentElementName;
        }

        public String getValue() {
            return value;
        }

        public Device getParentDevice() {
            return parentDevice;
        }

        public String getBackupDeviceId() {
            return backupDeviceId;
        }
    }
}
