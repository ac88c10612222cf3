/*
 * Converts SyslogMessageCorba to and from CORBA streams and Any values, and caches its struct
 * TypeCode. read and write keep the member order of the TypeCode, message then evType. insert and
 * extract route through read and write using the Any's own streams.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class SyslogMessageCorbaHelper {

    private static String _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogMessageCorba:1.0";

    /**
     * Serializes into a scratch stream, then loads the Any from that stream's input side together
     * with the struct TypeCode.
     */
    public static void insert(Any a, SyslogMessageCorba that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static SyslogMessageCorba extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Builds the TypeCode once: an unbounded wide string "message" (bound 0) followed by a 32-bit
     * long "evType".
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            synchronized (TypeCode.class) {
                if (__typeCode == null) {
                    // If construction is re-entered on the same thread while the struct is being
                    // built, a recursive TypeCode for this id is returned.
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember [2];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[0] = new StructMember(
                            "message",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[1] = new StructMember(
                            "evType",
                            _tcOf_members0,
                            null);
                    __typeCode = ORB.init().create_struct_tc(SyslogMessageCorbaHelper.id(),"SyslogMessageCorba",_members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id(){
        return _id;
    }

    /**
     * Reads the text before the event type, matching write. A mismatch would shift every later
     * value in the request.
     */
    public static SyslogMessageCorba read(InputStream istream) {
        SyslogMessageCorba value = new SyslogMessageCorba();
        value.message = istream.read_wstring();
        value.evType = istream.read_long();
        return value;
    }

    public static void write(OutputStream ostream,SyslogMessageCorba value){
        ostream.write_wstring(value.message);
        ostream.write_long(value.evType);
    }


}
