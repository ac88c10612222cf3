/*
 * Converts TriggerExecution values to and from CORBA streams and Any containers, and builds their
 * struct TypeCode. The wire layout is two wide strings, triggerName then moduleName, followed by
 * two 64-bit longlongs, executionTimestamp then scheduleTimestamp. read, write and the TypeCode
 * members all list the fields in that order, so a change to one must be made in all three. insert
 * and extract reuse write and read. type() builds the TypeCode once under two locks and caches it.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class TriggerExecutionHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/TriggerExecution:1.0";

    /**
     * Writes the value into a stream from the Any, sets the Any's type, then loads the bytes back
     * with read_value. Afterwards the Any carries both the TypeCode and the encoded struct.
     */
    public static void insert(org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.scheduler.TriggerExecution val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.scheduler.TriggerExecution extract(org.omg.CORBA.Any any)
    {
        // Decodes in the same field order that write uses, so the Any must hold a TriggerExecution
        // encoding.
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Stays true only while the TypeCode is being built. A reentrant type() call made during that
     * time returns a recursive TypeCode for this id instead of building again.
     */
    private static boolean __active = false;

    /**
     * Builds the struct TypeCode from its four members on first use, caches it, and returns the
     * cached instance on every later call.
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
                    // A bound of 0 makes the wide string unbounded; the moduleName member below
                    // uses the same kind.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember(
                            "triggerName",
                            _tcOf_members0,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members1 = null;
                    _tcOf_members1 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember(
                            "moduleName",
                            _tcOf_members1,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members2 = null;
                    _tcOf_members2 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[2] = new org.omg.CORBA.StructMember(
                            "executionTimestamp",
                            _tcOf_members2,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members3 = null;
                    _tcOf_members3 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[3] = new org.omg.CORBA.StructMember(
                            "scheduleTimestamp",
                            _tcOf_members3,
                            null);
                    // The member names and kinds here must line up with the read and write order,
                    // or the TypeCode stored in an Any would misdescribe its bytes.
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper.id(), "TriggerExecution", _members);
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

    public static com.renvaza.ihivision.model.corba.scheduler.TriggerExecution read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.scheduler.TriggerExecution new_one = new com.renvaza.ihivision.model.corba.scheduler.TriggerExecution();

        // The two strings are read first, then the two timestamps. Reading a timestamp before the
        // strings would interpret string data as numbers.
        new_one.triggerName = istream.read_wstring();
        new_one.moduleName = istream.read_wstring();
        new_one.executionTimestamp = istream.read_longlong();
        new_one.scheduleTimestamp = istream.read_longlong();

        return new_one;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.TriggerExecution value)
    {
        // This order fixes the layout that read expects: the strings first, then
        // executionTimestamp, then scheduleTimestamp.
        ostream.write_wstring(value.triggerName);
        ostream.write_wstring(value.moduleName);
        ostream.write_longlong(value.executionTimestamp);
        ostream.write_longlong(value.scheduleTimestamp);
    }
}
