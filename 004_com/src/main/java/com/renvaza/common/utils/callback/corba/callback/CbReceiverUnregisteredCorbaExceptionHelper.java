/*
 * Encodes and decodes CbReceiverUnregisteredCorbaException for CORBA transport. On the wire it is
 * the repository id string followed by the message as a wide string. read skips the id and fills a
 * new exception, and write emits both. insert routes write through a temporary stream into an Any
 * under this type code, and extract hands the Any's stream to read.
 */
package com.renvaza.common.utils.callback.corba.callback;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class CbReceiverUnregisteredCorbaExceptionHelper
{

    public static void insert (Any a, CbReceiverUnregisteredCorbaException that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static CbReceiverUnregisteredCorbaException extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Filled on the first call to type and reused afterwards; __active is true only while that
     * first build runs.
     */
    private static TypeCode __typeCode = null;
    static private boolean __active = false;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        // Guards against recursion: a same-thread reentry during the build gets a
                        // recursive type code for the id instead of starting the build again.
                        return org.omg.CORBA.ORB.init ().create_recursive_tc ( id () );
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember [1];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                        "message",
                        _tcOf_members0,
                        null);
                    // The exception type code has a single member, message, of unbounded wide
                    // string type, in the same position that write uses for it.
                    __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (CbReceiverUnregisteredCorbaExceptionHelper.id (), "CbReceiverUnregisteredCorbaException", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return __id;
    }

    private static String __id = "IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverUnregisteredCorbaException:1.0";

    public static CbReceiverUnregisteredCorbaException read (InputStream istream)
    {
        CbReceiverUnregisteredCorbaException value = new CbReceiverUnregisteredCorbaException ();
        // read and discard the repository ID
        istream.read_string ();
        value.message = istream.read_wstring ();
        return value;
    }

    public static void write (OutputStream ostream, CbReceiverUnregisteredCorbaException value)
    {
        // write the repository ID
        ostream.write_string (id ());
        ostream.write_wstring (value.message);
    }

}
