/*
 * Converts RemoteGuiEvent unions to and from the CORBA wire format and Any containers, and builds
 * their union TypeCode. On the wire a 32-bit discriminator comes first, followed only by the
 * payload of the branch it selects. The branch payloads are encoded by
 * RemoteGuiContainerEventHelper and RemotePropertyChangeEventHelper. type() builds the union
 * TypeCode from those helpers' TypeCodes and caches it.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class RemoteGuiEventHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiEvent:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent that)
  {
    // Encodes the union into a scratch stream, then has the Any read it back under the union
    // TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent extract (org.omg.CORBA.Any a)
  {
    // Does not check the Any's TypeCode; the caller must know the Any holds a RemoteGuiEvent.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized on the helper class, so the TypeCode is built once on first use and then returned
   * from the cache.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The discriminator kind is tk_long, matching the read_long and write_long calls for the
      // tag.
      org.omg.CORBA.TypeCode _disTypeCode0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
      org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[2];
      org.omg.CORBA.Any _anyOf_members0;
      org.omg.CORBA.TypeCode _tcOf_members0;
      _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
      // Each member's label is carried in an Any; this one ties discriminator 0 to containerEvent,
      // and the next block ties 1 to propertyChangeEvent.
      _anyOf_members0.insert_long ((int)0);
      _tcOf_members0 = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.type ();
      _members0[0] = new org.omg.CORBA.UnionMember (
        "containerEvent",
        _anyOf_members0,
        _tcOf_members0,
        null);
      _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf_members0.insert_long ((int)1);
      _tcOf_members0 = com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.type ();
      _members0[1] = new org.omg.CORBA.UnionMember (
        "propertyChangeEvent",
        _anyOf_members0,
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (RemoteGuiEventHelper.id (), "RemoteGuiEvent", _disTypeCode0, _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.RemoteGuiEvent value = new com.renvaza.ihivision.model.corba.project.RemoteGuiEvent ();
    int _dis0;
    _dis0 = (int) 0;
    // The tag is read before anything else because it decides which payload follows, if any.
    _dis0 = istream.read_long ();
    switch (_dis0)
    {
      case (int)0:
      {        com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent _containerEvent;
        _containerEvent = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.read (istream);
        value.containerEvent (_containerEvent);
        break;
      }
      case (int)1:
      {        com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent _propertyChangeEvent;
        _propertyChangeEvent = com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.read (istream);
        value.propertyChangeEvent (_propertyChangeEvent);
        break;
      }
    default:
      // An unknown tag such as 7 produces a union in the default state with discriminator 7, and
      // no payload bytes are consumed.
      value._default (_dis0);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent value)
  {
    // discriminator() throws BAD_OPERATION on an uninitialized union before write_long runs, so
    // nothing is written in that case.
    ostream.write_long (value.discriminator ());
    // For default discriminators neither case matches and only the tag is written, which is
    // exactly what read's default branch expects.
    switch (value.discriminator ())
    {
    case (int)0:
      com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.write (ostream, value.containerEvent ());
      break;
    case (int)1:
      com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.write (ostream, value.propertyChangeEvent ());
      break;
    }
  }

}
