/*
 * Holds a table of common values as an array of CommonValueRowCorba rows.
 * CommonValueTableCorbaHelper marshals it as a struct with one member.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueTableCorba:1.0
 */
public final class CommonValueTableCorba implements IDLEntity {

    public CommonValueRowCorba[] valueRows = null;

    public CommonValueTableCorba() {
    }

    public CommonValueTableCorba(CommonValueRowCorba[] valueRows) {
        this.valueRows = valueRows;
    }

} // class CommonValueTableCorba
