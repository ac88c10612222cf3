package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL definition of struct "ConnectionInfo"
 */
public final class ConnectionInfo implements IDLEntity {
    /** A Boolean field */
    //	Primitive basetype
    public boolean isConnection = false;
    /** An Integer field */
    //	Primitive basetype
    public int redundancyType = 0;
    /** A String field */
    //	String baseType
    public String speed = null;
    /** A String field */
    //	String baseType
    public String duplex = null;
    /** A PortType field */
    public com.renvaza.ihivision.model.corba.project.PortType portTypePort1 = null;
    /** A PortType field */
    public com.renvaza.ihivision.model.corba.project.PortType portTypePort2 = null;
    /** An Integer field */
    //	Primitive basetype
    public int propertiesPort1 = 0;
    /** An Integer field */
    //	Primitive basetype
    public int propertiesPort2 = 0;
    /** A Boolean field */
    //	Primitive basetype
    public boolean pollingPortLink = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean pollingPortLoad = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean pollingPortRedundancy = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean pollingPortWlan = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean pollingPortWlanSnr = false;
    /** An Integer field */
    //	Primitive basetype
    public int pollingInterval = 0;
    /** An Integer field */
    //	Primitive basetype
    public int recordLoadHistoryRingbufferSize = 0;
    /** An Integer field */
    //	Primitive basetype
    public int recordSnrHistoryRingbufferSize = 0;
    /** A Boolean field */
    //	Primitive basetype
    public boolean monitorValuesAreEqual = false;
    /** An Integer field */
    //	Primitive basetype
    public int recordLinkHistoryRingbufferSize = 0;

    /** Default constructor */
    public ConnectionInfo() {
    }

    /** Constructor with field values */
    public ConnectionInfo(boolean __isConnection, int __redundancyType, String __speed,
            String __duplex, com.renvaza.ihivision.model.corba.project.PortType __portTypePort1,
            com.renvaza.ihivision.model.corba.project.PortType __portTypePort2,
            int __propertiesPort1, int __propertiesPort2, boolean __pollingPortLink,
            boolean __pollingPortLoad, boolean __pollingPortRedundancy, boolean __pollingPortWlan,
            boolean __pollingPortWlanSnr, int __pollingInterval,
            int __recordLoadHistoryRingbufferSize, int __recordSnrHistoryRingbufferSize,
            boolean __monitorValuesAreEqual, int __recordLinkHistoryRingbufferSize) {
        // Every value is stored as given, with no validation. The default constructor leaves the
        // ints at zero, the booleans false and the references null.
        this.isConnection = __isConnection;
        this.redundancyType = __redundancyType;
        // The speed and duplex strings are stored unchecked and may be null.
        this.speed = __speed;
        this.duplex = __duplex;
        // The PortType references are assigned, not copied. A later change to a passed PortType
        // object shows up in this struct too.
        this.portTypePort1 = __portTypePort1;
        this.portTypePort2 = __portTypePort2;
        this.propertiesPort1 = __propertiesPort1;
        this.propertiesPort2 = __propertiesPort2;
        this.pollingPortLink = __pollingPortLink;
        this.pollingPortLoad = __pollingPortLoad;
        this.pollingPortRedundancy = __pollingPortRedundancy;
        this.pollingPortWlan = __pollingPortWlan;
        this.pollingPortWlanSnr = __pollingPortWlanSnr;
        // The polling interval and both ring-buffer sizes take any int, including zero or negative
        // values.
        this.pollingInterval = __pollingInterval;
        this.recordLoadHistoryRingbufferSize = __recordLoadHistoryRingbufferSize;
        this.recordSnrHistoryRingbufferSize = __recordSnrHistoryRingbufferSize;
        this.monitorValuesAreEqual = __monitorValuesAreEqual;
        this.recordLinkHistoryRingbufferSize = __recordLinkHistoryRingbufferSize;
    }
}
