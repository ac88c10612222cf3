/*
 * Marshals NoSuchGuiContainerException for CORBA. On the wire it is the repository id string
 * followed by guiContainer as a long, and type() supplies an exception TypeCode with that single
 * member. insert and extract move the exception into and out of an Any through write and read. The
 * TypeCode is built once under two locks and cached, and a re-entrant call during the build gets a
 * recursive TypeCode instead.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class NoSuchGuiContainerExceptionHelper
{

    public static void insert (Any a, NoSuchGuiContainerException that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static NoSuchGuiContainerException extract (Any a)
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
                    // One member, guiContainer as a CORBA long. The repository id is not listed as
                    // a member even though write sends it first.
                    StructMember[] _members0 = new StructMember [1];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[0] = new StructMember (
                        "guiContainer",
                        _tcOf_members0,
                        null);
                    // create_exception_tc rather than create_struct_tc, so the TypeCode has
                    // exception kind.
                    __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (NoSuchGuiContainerExceptionHelper.id (), "NoSuchGuiContainerException", _members0);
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

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/NoSuchGuiContainerException:1.0";

    public static NoSuchGuiContainerException read (InputStream istream)
    {
        // Uses the no-arg constructor, so the decoded exception's message is the bare repository
        // id whatever reason text the sender had.
        NoSuchGuiContainerException value = new NoSuchGuiContainerException ();
        // read and discard the repository ID
        istream.read_string ();
        // The leading id string is consumed without being compared to id(), and the guiContainer
        // long must follow it directly.
        value.guiContainer = istream.read_long ();
        return value;
    }

    public static void write (OutputStream ostream, NoSuchGuiContainerException value)
    {
        // write the repository ID
        ostream.write_string (id ());
        // For guiContainer 7, the stream gets id() as a string and then the long 7, which is the
        // layout read expects.
        ostream.write_long (value.guiContainer);
    }

}
