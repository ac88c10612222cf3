/*
 * Converts IhvServiceCorbaClient references to and from CORBA wire forms. insert and extract move
 * a reference through an Any, and read and write move one through portable streams. narrow turns a
 * plain object reference into the typed interface, wrapping its delegate in a
 * _IhvServiceCorbaClientStub when needed. type and id supply the TypeCode and the repository id
 * that the other methods rely on.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

/**
* IhvServiceCorbaClient Helper Klasse zum bereitstellen des server objects an den client
*/
public abstract class IhvServiceCorbaClientHelper
{
  /**
   * Repository id that narrow checks through _is_a and that type uses to build the TypeCode.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient that)
  {
    // The reference is written into a stream created by the Any and then read back into it, so the
    // Any ends up holding the value together with the interface TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built once, on the first call, from the default ORB; the method is synchronized so that
   * concurrent first calls do not build it twice.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.id (), "IhvServiceCorbaClient");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IhvServiceCorbaClientStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient value)
  {
    // The value is cast to a CORBA object before writing, so it must be one.
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)
      return (com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // A reference that passes the check keeps its delegate, so the new stub talks to the same
      // object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.ihvservice.corba.idlsource._IhvServiceCorbaClientStub stub = new com.renvaza.ihivision.service.ihvservice.corba.idlsource._IhvServiceCorbaClientStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a check, so the object is not asked here and its type is
   * assumed.
   */
  public static com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)
      return (com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.ihvservice.corba.idlsource._IhvServiceCorbaClientStub stub = new com.renvaza.ihivision.service.ihvservice.corba.idlsource._IhvServiceCorbaClientStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
