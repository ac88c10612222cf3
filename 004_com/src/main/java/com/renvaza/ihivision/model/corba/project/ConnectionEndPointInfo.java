package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL definition of struct "ConnectionEndPointInfo"
 */
public final class ConnectionEndPointInfo implements IDLEntity {
    /** An Integer field */
    //	Primitive basetype
    public int guiContainer = 0;
    /** A Boolean field */
    //	Primitive basetype
    public boolean isRepresentative = false;
    /** An Integer field */
    //	Primitive basetype
    public int endPoint = 0;
    /** A String field */
    //	String baseType
    public String label = null;
    /** An Integer field */
    //	Primitive basetype
    public int status = 0;

    /** Default constructor */
    public ConnectionEndPointInfo() {
    }

    /** Constructor with field values */
    public ConnectionEndPointInfo(int __guiContainer, boolean __isRepresentative,
            int __endPoint, String __label, int __status) {
        // Values are stored as given, with no checks. The label may be null, which is also its
        // default.
        this.guiContainer = __guiContainer;
        this.isRepresentative = __isRepresentative;
        this.endPoint = __endPoint;
        this.label = __label;
        this.status = __status;
    }
}
