/*
 * Converts PrefValue to and from CORBA streams and Any values, and builds its union type code. On
 * the wire a value is a long discriminator followed by the one branch it names. read rebuilds a
 * PrefValue by calling the setter that matches the discriminator it read. write mirrors this by
 * asking the union for its discriminator and then for its active branch. Colour branches are
 * delegated to ColorHelper.
 */
package com.renvaza.ihivision.model.corba.userprefs;

abstract public class PrefValueHelper
{
  /**
   * Repository id used as the union type code's id and returned by id().
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/PrefValue:1.0";

  /**
   * Writes the union into a scratch stream taken from the Any, then loads the Any from that stream
   * under the union type code, so the Any ends up holding the marshalled form.
   */
  public static void insert (org.omg.CORBA.Any a, PrefValue that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * There is no type check on the Any: its stream is decoded as a PrefValue whatever the Any
   * holds.
   */
  public static PrefValue extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Built on the first type() call and reused afterwards; type() is synchronized on the class, so
   * concurrent first calls build it only once.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The discriminator is a CORBA long, matching the write_long and read_long calls used for it
      // in write and read.
      org.omg.CORBA.TypeCode discriminatorTypeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
      // Each member pairs label i with the type of branch i, following the numbering PrefValue
      // uses.
      org.omg.CORBA.UnionMember []_members = new org.omg.CORBA.UnionMember [9];

      org.omg.CORBA.Any memberAny = null;
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 0);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
      _members[0] = new org.omg.CORBA.UnionMember (
      "intValue",
      memberAny,
      _tcOf_members0,
      null);
      org.omg.CORBA.TypeCode _tcOf_members1 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 1);
      _tcOf_members1 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
      _members[1] = new org.omg.CORBA.UnionMember (
      "longValue",
      memberAny,
      _tcOf_members1,
      null);
      org.omg.CORBA.TypeCode _tcOf_members2 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 2);
      _tcOf_members2 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
      _members[2] = new org.omg.CORBA.UnionMember (
      "boolValue",
      memberAny,
      _tcOf_members2,
      null);
      org.omg.CORBA.TypeCode _tcOf_members3 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 3);
      // A wstring type code with bound 0 is unbounded, matching read_wstring and write_wstring for
      // branch 3; branches 7 and 8 use the same.
      _tcOf_members3 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
      _members[3] = new org.omg.CORBA.UnionMember (
      "stringValue",
      memberAny,
      _tcOf_members3,
      null);
      org.omg.CORBA.TypeCode _tcOf_members4 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 4);
      // Branch 4 nests the Color type code, so ColorHelper must supply it before this union code
      // can be built.
      _tcOf_members4 = ColorHelper.type ();
      _members[4] = new org.omg.CORBA.UnionMember (
      "colorValue",
      memberAny,
      _tcOf_members4,
      null);
      org.omg.CORBA.TypeCode _tcOf_members5 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 5);
      _tcOf_members5 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
      _members[5] = new org.omg.CORBA.UnionMember (
      "doubleValue",
      memberAny,
      _tcOf_members5,
      null);
      org.omg.CORBA.TypeCode _tcOf_members6 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 6);
      _tcOf_members6 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
      _members[6] = new org.omg.CORBA.UnionMember (
      "deletedValue",
      memberAny,
      _tcOf_members6,
      null);
      org.omg.CORBA.TypeCode _tcOf_members7 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 7);
      _tcOf_members7 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
      _members[7] = new org.omg.CORBA.UnionMember (
      "localeValue",
      memberAny,
      _tcOf_members7,
      null);
      org.omg.CORBA.TypeCode _tcOf_members8 = null;
      memberAny = org.omg.CORBA.ORB.init ().create_any ();
      memberAny.insert_long ((int) 8);
      _tcOf_members8 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
      _members[8] = new org.omg.CORBA.UnionMember (
      "passwordStringValue",
      memberAny,
      _tcOf_members8,
      null);
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (PrefValueHelper.id (), "PrefValue", discriminatorTypeCode, _members);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static PrefValue read (org.omg.CORBA.portable.InputStream istream)
  {
    // The union starts uninitialized, and exactly one setter below initializes it, chosen by the
    // discriminator read first.
    PrefValue value = new PrefValue ();
    int _dis0 = (int) 0;
    // The discriminator has to be read first because it decides which type follows in the stream.
    _dis0 = istream.read_long ();
    switch (_dis0)
    {
      case (int) 0:
      {
        int _intValue = (int) 0;
        // For example, discriminator 0 followed by long 42 gives a union whose intValue() returns
        // 42.
        _intValue = istream.read_long ();
        value.intValue (_intValue);
      }
      break;
      case (int) 1:
      {
        long _longValue = (long) 0;
        _longValue = istream.read_longlong ();
        value.longValue (_longValue);
      }
      break;
      case (int) 2:
      {
        boolean _boolValue = false;
        _boolValue = istream.read_boolean ();
        value.boolValue (_boolValue);
      }
      break;
      case (int) 3:
      {
        String _stringValue = null;
        _stringValue = istream.read_wstring ();
        value.stringValue (_stringValue);
      }
      break;
      case (int) 4:
      {
        Color _colorValue = null;
        // Colour bodies are decoded by ColorHelper rather than field by field here.
        _colorValue = ColorHelper.read (istream);
        value.colorValue (_colorValue);
      }
      break;
      case (int) 5:
      {
        double _doubleValue = (double) 0;
        _doubleValue = istream.read_double ();
        value.doubleValue (_doubleValue);
      }
      break;
      case (int) 6:
      {
        boolean _deletedValue = false;
        _deletedValue = istream.read_boolean ();
        value.deletedValue (_deletedValue);
      }
      break;
      case (int) 7:
      {
        String _localeValue = null;
        _localeValue = istream.read_wstring ();
        value.localeValue (_localeValue);
      }
      break;
      case (int) 8:
      {
        String _passwordStringValue = null;
        _passwordStringValue = istream.read_wstring ();
        value.passwordStringValue (_passwordStringValue);
      }
      break;
      default:
        // Unknown discriminators such as 9 or Integer.MIN_VALUE read no body and produce a
        // default-case union; _default(int) accepts them because none lies in 0 to 8.
        value._default (_dis0);
        break;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, PrefValue value)
  {
    // Throws BAD_OPERATION before writing anything if the union was never set; a null value fails
    // here with a NullPointerException.
    ostream.write_long (value.discriminator ());
    // Each case reads through the matching getter, whose check passes because the case equals the
    // discriminator. A default-case union writes only its discriminator, which read turns back
    // into a default-case union.
    switch (value.discriminator ())
    {
      case (int) 0:
        ostream.write_long (value.intValue ());
        break;
      case (int) 1:
        ostream.write_longlong (value.longValue ());
        break;
      case (int) 2:
        ostream.write_boolean (value.boolValue ());
        break;
      case (int) 3:
        ostream.write_wstring (value.stringValue ());
        break;
      case (int) 4:
        ColorHelper.write (ostream, value.colorValue ());
        break;
      case (int) 5:
        ostream.write_double (value.doubleValue ());
        break;
      case (int) 6:
        ostream.write_boolean (value.deletedValue ());
        break;
      case (int) 7:
        ostream.write_wstring (value.localeValue ());
        break;
      case (int) 8:
        ostream.write_wstring (value.passwordStringValue ());
        break;
    }
  }

}
