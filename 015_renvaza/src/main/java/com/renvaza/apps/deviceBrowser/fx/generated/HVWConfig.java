/*
 * JAXB-bound classes for an XML document whose root element is HVWConfig, holding one devices
 * element that holds an ordered list of entry elements. With XmlAccessType.FIELD, JAXB reads and
 * writes the protected fields directly, not through the getters and setters. The propOrder lists
 * fix the order in which child elements are written when marshalling.
 */
package com.renvaza.apps.deviceBrowser.fx.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the device browser's device list file: the devices, each with address, name, icon and
 * the number of calls.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"devices"})
@XmlRootElement(name = "HVWConfig")
public class HVWConfig {

    // Null on a new object, and getDevices does not create it, unlike getEntry, so callers must
    // check for null or set it first.
    @XmlElement(required = true)
    protected HVWConfig.Devices devices;

    public HVWConfig.Devices getDevices() {
        return devices;
    }

    public void setDevices(HVWConfig.Devices value) {
        this.devices = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entry"})
    public static class Devices {

        // There is no setter, so JAXB and callers both change this list in place through getEntry.
        protected List<HVWConfig.Devices.Entry> entry;

        /**
         * The live list: entries added to it belong to the devices.
         */
        public List<HVWConfig.Devices.Entry> getEntry() {
            // A new object or a document without entries gets an empty list here instead of null.
            if (entry == null) {
                entry = new ArrayList<HVWConfig.Devices.Entry>();
            }
            return this.entry;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"address", "name", "icon", "calls"})
        public static class Entry {

            // All four fields are plain strings, so calls is passed through as XML text and any
            // conversion to a number is left to the caller.
            @XmlElement(required = true)
            protected String address;
            @XmlElement(required = true)
            protected String name;
            @XmlElement(required = true)
            protected String icon;
            @XmlElement(required = true)
            protected String calls;

            public String getAddress() {
                return address;
            }

            public void setAddress(String value) {
                this.address = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String value) {
                this.icon = value;
            }

            public String getCalls() {
                return calls;
            }

            public void setCalls(String value) {
                this.calls = value;
            }
        }
    }
}
