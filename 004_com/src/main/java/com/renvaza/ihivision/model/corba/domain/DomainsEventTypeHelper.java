/*
 * Marshals DomainsEventType as a CORBA enum. write sends only the int code as a long, and read
 * turns that long back into the shared instance through from_int. insert and extract wrap the same
 * calls for Any containers, and type() lazily builds and caches an enum TypeCode.
 */
package com.renvaza.ihivision.model.corba.domain;

abstract public class DomainsEventTypeHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/domain/DomainsEventType:1.0";

    public static void insert(
            org.omg.CORBA.Any a,
            com.renvaza.ihivision.model.corba.domain.DomainsEventType that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEventType extract(
            org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_enum_tc(
                    id(),
                    "DomainsEventType",
                    new String[] { "DET_SUBDOMAIN_ADDED",
                            "DET_SUBDOMAIN_REMOVED", "DET_SUBDOMAIN_UPDATED" });
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEventType read(
            org.omg.CORBA.portable.InputStream istream) {
        // An out-of-range code such as 3 makes from_int throw BAD_PARAM rather than return null.
        return com.renvaza.ihivision.model.corba.domain.DomainsEventType
                .from_int(istream.read_long());
    }

    public static void write(
            org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.model.corba.domain.DomainsEventType value) {
        ostream.write_long(value.value());
    }

} // abstract class DomainsEventTypeHelper
