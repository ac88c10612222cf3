/*
 * Marshals MonitoredState as a CORBA long and supplies its enum TypeCode for use in Any values.
 * write sends value(), and read turns the long back into the shared constant through
 * MonitoredState.from_int. insert and extract route an Any through those two methods, and type()
 * builds the TypeCode once and caches it.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class MonitoredStateHelper
{

    public static void insert (Any a, MonitoredState that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static MonitoredState extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Label positions must match the numeric codes in MonitoredState, from position 0 for
            // MS_NOT_MONITORED up to position 3 for MS_ALL_MONITORED.
            __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (id (), "MonitoredState", new String[] {
                "MS_NOT_MONITORED", 
                "MS_VALUE_MONITORED", 
                "MS_STATUS_MONITORED", 
                "MS_ALL_MONITORED"});
        }
        return __typeCode;
    }

    public static String id ()
    {
        return __id;
    }

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/MonitoredState:1.0";

    public static MonitoredState read (InputStream istream)
    {
        // A long outside 0 to 3 makes from_int throw BAD_PARAM, so an out-of-range value fails
        // here rather than producing null.
        return MonitoredState.from_int (istream.read_long ());
    }

    public static void write (OutputStream ostream, MonitoredState value)
    {
        ostream.write_long (value.value ());
    }

}
