/*
 * Converts TrapInfo to and from the CORBA wire form as a long port followed by two booleans, and
 * builds the matching struct TypeCode. type() creates that TypeCode once and caches it. insert and
 * extract move a TrapInfo into and out of an Any through write and read.
 */
package com.renvaza.ihivision.model.corba.model;

/**
 * This class reads/writes TrapInfo objects from/to a CORBA stream.
 */
public abstract class TrapInfoHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/model/TrapInfo:1.0";

    /**
     * The encoding is written into a stream from the Any itself, then read_value loads it back
     * into the Any together with the struct TypeCode.
     */
    public static void insert (final org.omg.CORBA.Any any, final TrapInfo that) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static TrapInfo extract(final org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    private static boolean __active = false;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    // Set only while this thread is assembling the members below; a re-entrant
                    // call then gets a recursive TypeCode by id.
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    final org.omg.CORBA.StructMember [] _members= new org.omg.CORBA.StructMember[3];
                    org.omg.CORBA.TypeCode _tcOf_members= null;
                    // tk_long is the CORBA 32-bit integer, which matches the Java int port field.
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[0]= new org.omg.CORBA.StructMember("trapSourceSocketPort", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[1]= new org.omg.CORBA.StructMember("isTrapSourceSocket", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[2]= new org.omg.CORBA.StructMember("isTrapSourceService", _tcOf_members, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "TrapInfo", _members);
                    __active= false;
                }
            }    
        }
        return __typeCode;
    }
    public static String id() {return _id;}


    public static TrapInfo read(final org.omg.CORBA.portable.InputStream _in)
    {
        final TrapInfo result = new TrapInfo();
        // Same order as write and the member list in type(): port, socket flag, service flag.
        result.trapSourceSocketPort = _in.read_long();
        result.isTrapSourceSocket = _in.read_boolean();
        result.isTrapSourceService = _in.read_boolean();
        return result;
    }

    public static void write(final org.omg.CORBA.portable.OutputStream _out, final TrapInfo _s)
    {
        _out.write_long(_s.trapSourceSocketPort);
        _out.write_boolean(_s.isTrapSourceSocket);
        _out.write_boolean(_s.isTrapSourceService);
    }

}
