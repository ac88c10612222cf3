/*
 * Plain IDL struct holding trapVarBindId together with the oid and value strings; its fields are
 * public, mutable and default to 0 and null.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class VarBindObject implements org.omg.CORBA.portable.IDLEntity {
    public long trapVarBindId = 0;
    public String oid = null;
    public String value = null;
    public VarBindObject() {
    }

    public VarBindObject(long _trapVarBindId, String _oid, String _value) {
        trapVarBindId = _trapVarBindId;
        oid = _oid;
        value = _value;
    }
}
