/*
 * Marshals TimeUnit as its ordinal in a 32-bit long and describes it with an enum TypeCode whose
 * labels are listed in ordinal order. read maps the integer back through TimeUnit.from_int, so an
 * out-of-range value on the stream raises BAD_PARAM. insert and extract wrap write and read in an
 * Any, and type() builds the TypeCode once and caches it.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class TimeUnitHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/TimeUnit:1.0";

    public static void insert(org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.scheduler.TimeUnit that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.scheduler.TimeUnit extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            // Each label's position must equal the constant's ordinal. For example, index 3 is
            // TU_DAYS, matching _TU_DAYS = 3, and adding a unit means updating both this list and
            // TimeUnit.__size.
            __typeCode = org.omg.CORBA.ORB.init().create_enum_tc(com.renvaza.ihivision.model.corba.scheduler.TimeUnitHelper.id(), "TimeUnit", new String[]{"TU_SECONDS",
                        "TU_MINUTES",
                        "TU_HOURS",
                        "TU_DAYS",
                        "TU_WEEKS",
                        "TU_MONTHS",
                        "TU_YEARS"});
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.scheduler.TimeUnit read(org.omg.CORBA.portable.InputStream istream)
    {
        // Returns one of the shared TimeUnit instances, never a new object.
        return com.renvaza.ihivision.model.corba.scheduler.TimeUnit.from_int(istream.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.TimeUnit value)
    {
        // Sends only the ordinal; for example, TU_WEEKS goes out as 4.
        ostream.write_long(value.value());
    }
}
