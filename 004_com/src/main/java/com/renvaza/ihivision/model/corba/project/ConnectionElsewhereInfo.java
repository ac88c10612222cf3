package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL definition of struct "ConnectionElsewhereInfo"
 */
public final class ConnectionElsewhereInfo implements IDLEntity {
    /** An Integer field */
    //	Primitive basetype
    public int connection = 0;
    /** An Integer field */
    //	Primitive basetype
    public int endPoint = 0;

    /** Default constructor */
    public ConnectionElsewhereInfo() {
    }

    /** Constructor with field values */
    public ConnectionElsewhereInfo(int __connection, int __endPoint) {
        // Both values are stored as given, with no range check. The default constructor leaves
        // both at zero.
        this.connection = __connection;
        this.endPoint = __endPoint;
    }
}
