/*
 * Marshals ID values, which travel as bare 64-bit longlongs, and describes them with an alias
 * TypeCode named ID that wraps the longlong primitive. insert and extract go through write and
 * read, and IDListHelper calls read and write once per list element.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class IDHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/ID:1.0";

    public static void insert(org.omg.CORBA.Any any, long val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    public static long extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

   private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            // The primitive TypeCode is built first and then wrapped, so the cached result is the
            // ID alias rather than the raw longlong.
            __typeCode = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.scheduler.IDHelper.id(), "ID", __typeCode);
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static long read(org.omg.CORBA.portable.InputStream istream)
    {
        // No length prefix or alignment is added here; one ID takes exactly one longlong in the
        // stream.
        long new_one = 0;
        new_one = istream.read_longlong();

        return new_one;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, long value)
    {
        ostream.write_longlong(value);
    }

}
