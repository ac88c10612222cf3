/*
 * Marshals a CORBA sequence of DestinationCorba values. write emits the element count and then
 * each element through DestinationCorbaHelper, and read reverses that with length checks. insert
 * and extract wrap the same encoding for an Any, and type() builds and caches an alias TypeCode
 * over an unbounded sequence of the element type.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage;

import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorbaHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for : Destinations
 */
public abstract class DestinationsHelper {

    private static String _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService/Destinations:1.0";

    public static void insert(Any a, DestinationCorba[] that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The Any is loaded from the bytes just written, so it carries the marshalled sequence
        // tagged with the alias TypeCode.
        a.read_value(out.create_input_stream(), type());
    }

    public static DestinationCorba[] extract(Any a) {
        return read(a.create_input_stream());
    }
    private static TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build and cache a single TypeCode; bound 0 in
     * create_sequence_tc makes the sequence unbounded.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = DestinationCorbaHelper.type();
            __typeCode = ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = ORB.init().create_alias_tc(id(), "Destinations", __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static DestinationCorba[] read(InputStream istream) {
        DestinationCorba value[] = null;
        int length = istream.read_long();
        // A negative count is rejected outright. Otherwise it is compared with available() only
        // when the stream reports a positive byte count: a count of 1000 with 40 bytes left throws
        // MARSHAL, while 0 or an IOException skips the check.
        if (length < 0) {
            throw new MARSHAL("Invalid sequence length: " + length);
        }
        int available;
        try {
            available = istream.available();
        } catch (java.io.IOException e) {
            available = 0;
        }
        if (available > 0 && length > available) {
            throw new MARSHAL("Sequence length " + length + " exceeds available data " + available);
        }
        value = new DestinationCorba[length];
        for (int i = 0; i < value.length; ++i) {
            value[i] = DestinationCorbaHelper.read(istream);
        }
        return value;
    }

    public static void write(OutputStream ostream, DestinationCorba[] value) {
        // The count goes first so read knows how many elements follow; a null array throws
        // NullPointerException here.
        ostream.write_long(value.length);
        for (int i = 0; i < value.length; ++i) {
            DestinationCorbaHelper.write(ostream, value[i]);
        }
    }
}
