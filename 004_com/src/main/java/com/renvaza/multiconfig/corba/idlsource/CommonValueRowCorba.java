/*
 * Holds one row of common values as an array of byte arrays. CommonValueRowCorbaHelper marshals it
 * through SerializableCorbaArrayHelper, one octet sequence per value.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorba:1.0
 */
public final class CommonValueRowCorba implements IDLEntity {

    public byte[][] commonValues = null;

    public CommonValueRowCorba() {
    }

    public CommonValueRowCorba(byte[][] commonValues) {
        this.commonValues = commonValues;
    }

} // class CommonValueRowCorba
