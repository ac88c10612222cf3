/*
 * Wraps one UserModifiedPasswordCorba in a public mutable value field so it can travel through
 * CORBA streams as a Streamable. Reading, writing and the type code are all handed to
 * UserModifiedPasswordCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * Holder for passing a UserModifiedPasswordCorba through CORBA streams.
 */
public final class UserModifiedPasswordCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null unless the constructor, _read or the caller sets it; _write sends whatever it
   * holds at that moment.
   */
  public com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba value = null;

  public UserModifiedPasswordCorbaHolder ()
  {
  }

  public UserModifiedPasswordCorbaHolder (com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorbaHelper.type ();
  }

}
