/*
 * Marshals the MediumType enum as a CORBA long and builds its enum TypeCode, so values can be sent
 * in streams and carried inside Any containers. insert writes the value through write into a
 * scratch stream taken from the Any, then has the Any read those bytes back under type(). extract
 * and read reverse this by turning the long back into a constant through MediumType.from_int.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class MediumTypeHelper
{

    public static void insert (Any a, MediumType that)
    {
        // The TypeCode is set on the Any before read_value loads the bytes, so the stream is read
        // as this enum.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static MediumType extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Label position fixes each ordinal: COPPER is 0, FIBER 1, WIRELESS 2, UNKNOWN 3 and
            // the fifth label 4.
            __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (id (), "MediumType", new String[] {
                "COPPER", 
                "FIBER", 
                "WIRELESS", 
                "UNKNOWN", 
                "Cellular"});
        }
        return __typeCode;
    }

    public static String id ()
    {
        return __id;
    }

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/MediumType:1.0";

    public static MediumType read (InputStream istream)
    {
        return MediumType.from_int (istream.read_long ());
    }

    public static void write (OutputStream ostream, MediumType value)
    {
        ostream.write_long (value.value ());
    }

}
