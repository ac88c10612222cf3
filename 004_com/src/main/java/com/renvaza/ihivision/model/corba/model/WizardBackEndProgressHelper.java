/*
 * Converts WizardBackEndProgress to and from the CORBA wire form: two doubles for discovery and
 * scan progress, then a counted sequence of RemoteMessage values marshaled by RemoteMessageHelper.
 * type() builds and caches the struct TypeCode and takes the element type from
 * RemoteMessageHelper.type(). insert and extract move values through an Any with write and read.
 */
package com.renvaza.ihivision.model.corba.model;

public abstract class WizardBackEndProgressHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/WizardBackEndProgress:1.0";

  public static void insert (final org.omg.CORBA.Any any, final WizardBackEndProgress that)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    // The Any's type is set before the value is marshaled, and read_value then copies the written
    // encoding back into the Any under that same TypeCode.
    any.type (type ());
    write (out, that);
    any.read_value (out.create_input_stream (), type ());
  }

  public static WizardBackEndProgress extract (final org.omg.CORBA.Any any)
  {
    return read (any.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Guards against re-entry on this thread while the TypeCode is half built, returning a
          // recursive TypeCode by id in that case.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc (_id);
          }
          __active = true;
          final org.omg.CORBA.StructMember[] _members= new org.omg.CORBA.StructMember[3];
          org.omg.CORBA.TypeCode _tcOf_members= null;
          _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members[0] = new org.omg.CORBA.StructMember ("discoveryPercent", _tcOf_members, null);
          _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members[1] = new org.omg.CORBA.StructMember ("scanPercent", _tcOf_members, null);
          _tcOf_members = com.renvaza.ihivision.model.corba.project.RemoteMessageHelper.type ();
          // The messages member becomes an unbounded sequence of RemoteMessage, matching the
          // count-then-elements layout that read and write use.
          _tcOf_members = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members);
          _members[2] = new org.omg.CORBA.StructMember ("messages", _tcOf_members, null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id (), "WizardBackEndProgress", _members);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static WizardBackEndProgress read (final org.omg.CORBA.portable.InputStream _in)
  {
    final WizardBackEndProgress result = new WizardBackEndProgress ();
    result.discoveryPercent = _in.read_double ();
    result.scanPercent = _in.read_double ();
    // The message count follows the two doubles; a negative count makes the allocation throw
    // NegativeArraySizeException, and 0 leaves an empty array rather than null.
    int length = _in.read_long ();
    result.messages = new com.renvaza.ihivision.model.corba.project.RemoteMessage[length];
    for (int i = 0;i < result.messages.length; ++i)
    {
      result.messages[i] = com.renvaza.ihivision.model.corba.project.RemoteMessageHelper.read (_in);
    }
    return result;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream _out, final WizardBackEndProgress _s)
  {
    _out.write_double (_s.discoveryPercent);
    _out.write_double (_s.scanPercent);
    // A null messages array throws NullPointerException here, after both doubles are already
    // written.
    _out.write_long (_s.messages.length);
    for (int i = 0; i < _s.messages.length; ++i)
    {
      com.renvaza.ihivision.model.corba.project.RemoteMessageHelper.write (_out, _s.messages[i]);
    }
  }
}
