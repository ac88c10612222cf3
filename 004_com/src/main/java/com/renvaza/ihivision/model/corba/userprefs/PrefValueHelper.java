/*
 * Converts PrefValue unions to and from CDR streams and Any values, and describes them with a
 * union TypeCode. On the wire a value is a CORBA long tag followed by the payload of the branch
 * that tag selects, with nothing after tags outside 0–8. read builds a PrefValue through its
 * branch setters, write pulls the payload through the matching getter, and insert and extract pass
 * an Any through those two methods. The Color branch delegates to ColorHelper for both its
 * TypeCode and its encoding.
 */
package com.renvaza.ihivision.model.corba.userprefs;

// -*- J2SE -*

/**
 * used to insert(to an any), extract(from an any), read (from
 * a stream), write (to a stream) and get type code for PrefValue class.
 */
public abstract class PrefValueHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/PrefValue:1.0";

    /**
     * Encodes the value into a stream from the Any, then has the Any read those bytes back along
     * with the union TypeCode; a PrefValue with no tag set makes write throw BAD_OPERATION here.
     */
    public static void insert (org.omg.CORBA.Any a, PrefValue that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        PrefValueHelper.write (out, that);
        a.read_value (out.create_input_stream (), type());
    }

    public static PrefValue extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Built on the first call and cached; the method lock keeps two threads from both building it.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // The tag type is a CORBA long, matching the write_long and read_long used for the tag
            // in write and read.
            org.omg.CORBA.TypeCode disc = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            // Nine members, one for each label from 0 through 8, each pairing an Any that holds
            // its label with its payload type; labels and types must agree with the switches in
            // read and write.
            org.omg.CORBA.UnionMember[] members0 = new org.omg.CORBA.UnionMember [9];
            org.omg.CORBA.Any _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (0); 
			org.omg.CORBA.TypeCode _memberType0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            members0[0] = new org.omg.CORBA.UnionMember (
              "intValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (1); 
			// The long branch uses longlong, 64 bits, matching a Java long and the
			// read_longlong/write_longlong calls below.
			_memberType0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
            members0[1] = new org.omg.CORBA.UnionMember (
              "longValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (2); 
			_memberType0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
            members0[2] = new org.omg.CORBA.UnionMember (
              "boolValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (3); 
			// A bound of 0 means an unbounded wide string; the same type serves all three String
			// branches.
			_memberType0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
            members0[3] = new org.omg.CORBA.UnionMember (
              "stringValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (4); 
			_memberType0 = ColorHelper.type ();
            members0[4] = new org.omg.CORBA.UnionMember (
              "colorValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (5); 
			_memberType0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
            members0[5] = new org.omg.CORBA.UnionMember (
              "doubleValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (6); 
			_memberType0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
            members0[6] = new org.omg.CORBA.UnionMember (
              "deletedValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (7); 
			_memberType0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
            members0[7] = new org.omg.CORBA.UnionMember (
              "localeValue",
              _anyOf_members0,
              _memberType0,
              null);
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            _anyOf_members0.insert_long (8); 
			_memberType0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
            members0[8] = new org.omg.CORBA.UnionMember (
              "passwordStringValue",
              _anyOf_members0,
              _memberType0,
              null);
            __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (PrefValueHelper.id (), "PrefValue", disc, members0);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static PrefValue read (org.omg.CORBA.portable.InputStream istream)
    {
        PrefValue new_one = new PrefValue ();
        int disc = 0;
        // The tag comes first and decides what follows: tag 1 is followed by one longlong, and tag
        // 4 by three longs of a Color.
        disc = istream.read_long ();
        switch (disc) {
        case 0:
            {
                int _intValue = (int)0;
                _intValue = istream.read_long ();
                new_one.intValue (_intValue);
            }
            break;
        case 1:
            {
                long _longValue = 0L;
                _longValue = istream.read_longlong ();
                new_one.longValue (_longValue);
            }
            break;
        case 2:
            {
                boolean _boolValue = false;
                _boolValue = istream.read_boolean ();
                new_one.boolValue (_boolValue);
            }
            break;
        case 3:
            {
                String _stringValue = null;
                _stringValue = istream.read_wstring ();
                new_one.stringValue (_stringValue);
            }
            break;
        case 4:
            {
                Color _colorValue = null;
                _colorValue = ColorHelper.read (istream);
                new_one.colorValue (_colorValue);
            }
            break;
        case 5:
            {
                double _doubleValue = 0.0;
                _doubleValue = istream.read_double ();
                new_one.doubleValue (_doubleValue);
            }
            break;
        case 6:
            {
                boolean _deletedValue = false;
                _deletedValue = istream.read_boolean ();
                new_one.deletedValue (_deletedValue);
            }
            break;
        case 7:
            {
                String _localeValue = null;
                _localeValue = istream.read_wstring ();
                new_one.localeValue (_localeValue);
            }
            break;
        case 8:
            {
                String _passwordStringValue = null;
                _passwordStringValue = istream.read_wstring ();
                new_one.passwordStringValue (_passwordStringValue);
            }
            break;
        // An unknown tag such as 9 has no payload to read, so the result only records the tag
        // through _default(int) and the stream stays positioned right after it.
        default:
            new_one._default (disc);
            break;
        }
        return new_one;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, PrefValue value)
    {
        // discriminator() throws BAD_OPERATION for a value that was never set, so that case fails
        // before anything is written.
        ostream.write_long (value.discriminator ());
        // Each case reads back through the getter for its own label, so the payload always matches
        // the tag just written; a default-tag value matches no case and writes only the tag.
        switch (value.discriminator ()) {
        case 0:
            ostream.write_long (value.intValue ());
            break;
        case 1:
            ostream.write_longlong (value.longValue ());
            break;
        case 2:
            ostream.write_boolean (value.boolValue ());
            break;
        case 3:
            ostream.write_wstring (value.stringValue ());
            break;
        case 4:
            ColorHelper.write (ostream, value.colorValue ());
            break;
        case 5:
            ostream.write_double (value.doubleValue ());
            break;
        case 6:
            ostream.write_boolean (value.deletedValue ());
            break;
        case 7:
            ostream.write_wstring (value.localeValue ());
            break;
        case 8:
            ostream.write_wstring (value.passwordStringValue ());
            break;
        }
    }
}
