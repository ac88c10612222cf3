/*
 * Marshals DomainService object references to and from CORBA streams and Any values, and converts
 * plain CORBA references to the DomainService type. read takes a reference from the stream with
 * _DomainServiceStub as the stub class and passes it through narrow. write puts the reference on
 * the stream as a CORBA Object. type() builds and caches an interface TypeCode carrying this
 * repository id.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;


abstract public class DomainServiceHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/domain/corba/domainservice/DomainService:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.domain.corba.domainservice.DomainService that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Loading the written reference back makes the Any hold it under the interface TypeCode set
    // just before.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.domain.corba.domainservice.DomainService extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built only on the first call; synchronized keeps two threads from building it at the same
   * time.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.domain.corba.domainservice.DomainServiceHelper.id (), "DomainService");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.domain.corba.domainservice.DomainService read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_DomainServiceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.domain.corba.domainservice.DomainService value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * Returns null for null, and the object itself if it already implements DomainService. Otherwise
   * it asks the object through _is_a whether it supports this id and throws BAD_PARAM if not. If
   * it does, the object's delegate is wrapped in a new _DomainServiceStub, so calls reach the same
   * remote object.
   */
  public static com.renvaza.ihivision.service.domain.corba.domainservice.DomainService narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.domain.corba.domainservice.DomainService)
      return (com.renvaza.ihivision.service.domain.corba.domainservice.DomainService)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.domain.corba.domainservice._DomainServiceStub stub = new com.renvaza.ihivision.service.domain.corba.domainservice._DomainServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow without the _is_a check, so a reference of another type is wrapped in a stub
   * without being tested.
   */
  public static com.renvaza.ihivision.service.domain.corba.domainservice.DomainService unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.domain.corba.domainservice.DomainService)
      return (com.renvaza.ihivision.service.domain.corba.domainservice.DomainService)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.domain.corba.domainservice._DomainServiceStub stub = new com.renvaza.ihivision.service.domain.corba.domainservice._DomainServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
