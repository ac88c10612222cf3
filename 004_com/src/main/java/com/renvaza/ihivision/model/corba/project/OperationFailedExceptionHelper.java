/*
 * Marshals OperationFailedException for CORBA as the repository id string followed by reason as a
 * wide string, and provides its exception TypeCode with one wide-string member. insert and extract
 * route an Any through write and read. type() builds the TypeCode once under the method lock and
 * the TypeCode.class lock, caches it, and returns a recursive TypeCode if re-entered while
 * building.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class OperationFailedExceptionHelper
{

    public static void insert (Any a, OperationFailedException that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static OperationFailedException extract (Any a)
    {
        return read (a.create_input_stream ());
    }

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
                        return org.omg.CORBA.ORB.init ().create_recursive_tc ( id () );
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember [1];
                    TypeCode _tcOf_members0 = null;
                    // Bound 0 gives an unbounded wide string, matching write_wstring for reason.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                        "reason",
                        _tcOf_members0,
                        null);
                    // Exception kind TypeCode with the single reason member. The id string that
                    // write sends is not part of the member list.
                    __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (OperationFailedExceptionHelper.id (), "OperationFailedException", _members0);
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

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0";

    public static OperationFailedException read (InputStream istream)
    {
        // Uses the no-arg constructor, so the decoded exception's message is the bare repository
        // id, and only reason carries the sender's text.
        OperationFailedException value = new OperationFailedException ();
        // read and discard the repository ID
        istream.read_string ();
        // The id string before this is skipped without comparison, and the reason wide string is
        // read next.
        value.reason = istream.read_wstring ();
        return value;
    }

    public static void write (OutputStream ostream, OperationFailedException value)
    {
        // write the repository ID
        ostream.write_string (id ());
        // reason follows the id directly, in the order read consumes them.
        ostream.write_wstring (value.reason);
    }

}
