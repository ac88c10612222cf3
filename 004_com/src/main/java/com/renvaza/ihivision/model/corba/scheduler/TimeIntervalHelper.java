/*
 * Marshals TimeInterval values as a 32-bit long amount followed by the unit's ordinal, and builds
 * a matching struct TypeCode. write hands the unit to TimeUnitHelper, and read gets it back from
 * there, so a unit ordinal outside 0 to 6 on the stream fails inside read. type() builds its
 * TypeCode once, nesting TimeUnitHelper's enum TypeCode, and caches it. BaseTriggerHelper calls
 * this helper for its interval member.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class TimeIntervalHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/TimeInterval:1.0";

    /**
     * Writes the value into a stream from the Any, sets the Any's type, and loads the bytes back
     * with read_value. Afterwards the Any carries both the TypeCode and the encoded pair.
     */
    public static void insert(org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.scheduler.TimeInterval val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.scheduler.TimeInterval extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Guards against re-entering type() while its TypeCode is being built; a reentrant call gets a
     * recursive TypeCode for this id.
     */
    private static boolean __active = false;

    /**
     * Builds the struct TypeCode on first use and then returns the cached instance. The nested
     * TypeCode.class lock serializes construction with the other helpers that take the same lock.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[0] = new org.omg.CORBA.StructMember(
                            "value",
                            _tcOf_members0,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members1 = null;
                    // The unit member uses the enum TypeCode from TimeUnitHelper, which is created
                    // on demand if it has not been built yet.
                    _tcOf_members1 = com.renvaza.ihivision.model.corba.scheduler.TimeUnitHelper.type();
                    _members[1] = new org.omg.CORBA.StructMember(
                            "unit",
                            _tcOf_members1,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.id(), "TimeInterval", _members);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.scheduler.TimeInterval read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.scheduler.TimeInterval new_one = new com.renvaza.ihivision.model.corba.scheduler.TimeInterval();

        // The amount comes first, then the unit. For example, a long of 3 followed by an ordinal
        // of 3 reads back as 3 TU_DAYS.
        new_one.value = (int) istream.read_long();
        new_one.unit = com.renvaza.ihivision.model.corba.scheduler.TimeUnitHelper.read(istream);

        return new_one;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.TimeInterval value)
    {
        // The unit must be non-null here, because TimeUnitHelper.write calls value() on it to get
        // its ordinal.
        ostream.write_long(value.value);
        com.renvaza.ihivision.model.corba.scheduler.TimeUnitHelper.write(ostream, value.unit);
    }
}
