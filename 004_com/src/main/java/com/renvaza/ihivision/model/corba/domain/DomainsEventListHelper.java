/*
 * Marshals arrays of DomainsEvent as an IDL sequence aliased under the DomainsEventList id. On the
 * wire the array is a long element count followed by each element through DomainsEventHelper.
 * type() wraps that helper's struct TypeCode in an unbounded sequence and then an alias, and
 * caches the result.
 */
package com.renvaza.ihivision.model.corba.domain;

abstract public class DomainsEventListHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/domain/DomainsEventList:1.0";

    public static void insert(
            org.omg.CORBA.Any a,
            com.renvaza.ihivision.model.corba.domain.DomainsEvent[] that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEvent[] extract(
            org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = com.renvaza.ihivision.model.corba.domain.DomainsEventHelper
                    .type();
            // A bound of 0 means unbounded. __typeCode is reused as a temporary across the three
            // steps, which the synchronized method keeps other callers from seeing half-built.
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0,
                    __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(),
                    "DomainsEventList", __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.domain.DomainsEvent[] read(
            org.omg.CORBA.portable.InputStream istream) {
        com.renvaza.ihivision.model.corba.domain.DomainsEvent[] value = null;
        // The count read first sizes the array, so a count of 0 yields an empty array, not null.
        int _len0 = istream.read_long();
        value = new com.renvaza.ihivision.model.corba.domain.DomainsEvent[_len0];
        for (int _o1 = 0; _o1 < value.length; ++_o1)
            value[_o1] = com.renvaza.ihivision.model.corba.domain.DomainsEventHelper
                    .read(istream);
        return value;
    }

    public static void write(
            org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.model.corba.domain.DomainsEvent[] value) {
        // The count goes first so that read knows how many elements follow; a null array throws
        // NullPointerException here.
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
            com.renvaza.ihivision.model.corba.domain.DomainsEventHelper
                    .write(ostream, value[_i0]);
    }

} // abstract class DomainsEventListHelper
