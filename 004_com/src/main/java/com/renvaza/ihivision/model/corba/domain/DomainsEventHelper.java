/*
 * Converts DomainsEvent values to and from CORBA streams and Any containers, and builds the struct
 * TypeCode that describes them. insert and extract go through write and read, which marshal the
 * three fields in a fixed order: the event type as an enum code, the subdomain info through its
 * own helper, then addtionalInfo as a wide string. type() builds the TypeCode lazily and caches it
 * in a static field shared by every caller. read and write must keep the member order that type()
 * declares.
 */
package com.renvaza.ihivision.model.corba.domain;

abstract public class DomainsEventHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/domain/DomainsEvent:1.0";

    public static void insert(org.omg.CORBA.Any a,
            com.renvaza.ihivision.model.corba.domain.DomainsEvent that) {
        // The value is written to a scratch stream made by the Any, then read back into the Any
        // under this TypeCode, so the Any ends up holding both the type and the marshalled bytes.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEvent extract(
            org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    /**
     * Cached struct TypeCode; it stays null until the first type() call completes.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while type() is building the TypeCode, so a member helper that calls back here
     * during the build gets a recursive TypeCode for this id instead of recursing without end.
     */
    private static boolean __active = false;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return org.omg.CORBA.ORB
                                .init()
                                .create_recursive_tc(
                                        "IDL:com/renvaza/ihivision/model/corba/domain/DomainsEvent:1.0");
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[3];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.domain.DomainsEventTypeHelper
                            .type();
                    _members0[0] = new org.omg.CORBA.StructMember("type",
                            _tcOf_members0, null);
                    _tcOf_members0 = com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorbaHelper
                            .type();
                    _members0[1] = new org.omg.CORBA.StructMember("info",
                            _tcOf_members0, null);
                    // A bound of 0 makes this an unbounded wide string, which matches the
                    // read_wstring and write_wstring calls below.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(
                            0);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "addtionalInfo", _tcOf_members0, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
                            id(), "DomainsEvent", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEvent read(
            org.omg.CORBA.portable.InputStream istream) {
        com.renvaza.ihivision.model.corba.domain.DomainsEvent value = new com.renvaza.ihivision.model.corba.domain.DomainsEvent();
        value.type = com.renvaza.ihivision.model.corba.domain.DomainsEventTypeHelper
                .read(istream);
        value.info = com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorbaHelper
                .read(istream);
        value.addtionalInfo = istream.read_wstring();
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.model.corba.domain.DomainsEvent value) {
        // A null value, or a null type field, ends in a NullPointerException, because the enum
        // helper calls value() on the type.
        com.renvaza.ihivision.model.corba.domain.DomainsEventTypeHelper
                .write(ostream, value.type);
        com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorbaHelper
                .write(ostream, value.info);
        ostream.write_wstring(value.addtionalInfo);
    }

} // abstract class DomainsEventHelper
