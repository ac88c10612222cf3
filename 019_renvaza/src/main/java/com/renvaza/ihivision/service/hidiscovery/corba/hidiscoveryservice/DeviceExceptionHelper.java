/*
 * Marshals the DeviceException user exception, which declares no members, so its wire form is only
 * its repository id string. The exception TypeCode is built once, under both this class's lock and
 * the TypeCode class lock.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;


abstract public class DeviceExceptionHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/hidiscovery/corba/hidiscoveryservice/DeviceException:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built, so that re-entry during construction can be detected.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Checked again inside the TypeCode class lock, so only one thread builds the TypeCode even
    // across helpers that share that lock.
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A nested call made during construction gets a recursive TypeCode for this id instead
          // of recursing without end.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Zero members, so the exception TypeCode carries no data beyond its id and name.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [0];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (DeviceExceptionHelper.id (), "DeviceException", _members0);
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

  public static com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException read (org.omg.CORBA.portable.InputStream istream)
  {
    // With no members to fill, the new exception is complete once the id string has been consumed.
    com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException value = new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException ();
    // read and discard the repository ID
    istream.read_string ();
    return value;
  }

  /**
   * Must stay symmetric with read, which consumes exactly one string and nothing else.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException value)
  {
    // write the repository ID
    ostream.write_string (id ());
  }

}
