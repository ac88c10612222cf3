package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL definition of struct "ConnectionEndPointPollInfo"
 */
public final class ConnectionEndPointPollInfo implements IDLEntity {
    /** A Boolean field */
    //	Primitive basetype
    public boolean hasLink = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean hasLoad = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean hasPortRedundancy = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean hasLAN = false;
    /** A Boolean field */
    //	Primitive basetype
    public boolean hasWLAN = false;

    /** Default constructor */
    public ConnectionEndPointPollInfo() {
    }

    /** Constructor with field values */
    public ConnectionEndPointPollInfo(boolean __hasLink, boolean __hasLoad,
            boolean __hasPortRedundancy, boolean __hasLAN, boolean __hasWLAN) {
        // All five flags are stored as given, in declaration order. The default constructor leaves
        // every flag false.
        this.hasLink = __hasLink;
        this.hasLoad = __hasLoad;
        this.hasPortRedundancy = __hasPortRedundancy;
        this.hasLAN = __hasLAN;
        this.hasWLAN = __hasWLAN;
    }
}
