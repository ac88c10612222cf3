/*
 * Converts BaseTrigger values to and from CORBA streams and Any containers, and builds the struct
 * TypeCode that describes them. The wire layout is two 64-bit longlongs, then one 32-bit long,
 * then the nested TimeInterval encoded by TimeIntervalHelper. read, write and the TypeCode members
 * must all list the fields in that same order. insert and extract are thin wrappers over write and
 * read. type() builds the TypeCode once and caches it, taking the nested member's TypeCode from
 * TimeIntervalHelper.type().
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class BaseTriggerHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/BaseTrigger:1.0";

    /**
     * Writes the value into a fresh stream taken from the Any, then loads those bytes back into
     * the Any with read_value under this TypeCode. Afterwards the Any carries both the type and
     * the encoded struct.
     */
    public static void insert(org.omg.CORBA.Any e, com.renvaza.ihivision.model.corba.scheduler.BaseTrigger that)
    {
        org.omg.CORBA.portable.OutputStream out = e.create_output_stream();
        e.type(type());
        write(out, that);
        e.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.scheduler.BaseTrigger extract(org.omg.CORBA.Any e)
    {
        // Decodes in the same field order that write uses, so the Any must hold a BaseTrigger
        // encoding.
        return read(e.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Set while type() is building the TypeCode. If the build calls back into type(), that call
     * gets a recursive TypeCode for this id instead of starting the build again.
     */
    private static boolean __active = false;

    /**
     * Builds the TypeCode on first use and then returns the cached instance. The lock on this
     * method and the inner lock on TypeCode.class keep construction serialized against other
     * helpers that take the same class lock.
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
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[4];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[0] = new org.omg.CORBA.StructMember(
                            "startTime",
                            _tcOf_members0,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members1 = null;
                    _tcOf_members1 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[1] = new org.omg.CORBA.StructMember(
                            "endTime",
                            _tcOf_members1,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members2 = null;
                    _tcOf_members2 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[2] = new org.omg.CORBA.StructMember(
                            "repeatCount",
                            _tcOf_members2,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members3 = null;
                    // The interval member takes its TypeCode from TimeIntervalHelper, which builds
                    // and caches its own.
                    _tcOf_members3 = com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.type();
                    _members[3] = new org.omg.CORBA.StructMember(
                            "interval",
                            _tcOf_members3,
                            null);
                    // The members are listed in the same order that read and write use. If that
                    // order differed, an Any's TypeCode would describe the bytes wrongly.
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(com.renvaza.ihivision.model.corba.scheduler.BaseTriggerHelper.id(), "BaseTrigger", _members);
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

    public static com.renvaza.ihivision.model.corba.scheduler.BaseTrigger read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.scheduler.BaseTrigger value = new com.renvaza.ihivision.model.corba.scheduler.BaseTrigger();
        // The stream holds two 8-byte values (startTime, then endTime) followed by a 4-byte
        // repeatCount. Reading them in any other order would shift every field after them.
        value.startTime = istream.read_longlong();
        value.endTime = istream.read_longlong();
        value.repeatCount = istream.read_long();
        value.interval = com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.read(istream);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.BaseTrigger value)
    {
        // This order fixes the byte layout that read expects; the interval is appended last by
        // TimeIntervalHelper.
        ostream.write_longlong(value.startTime);
        ostream.write_longlong(value.endTime);
        ostream.write_long(value.repeatCount);
        com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.write(ostream, value.interval);
    }

}
