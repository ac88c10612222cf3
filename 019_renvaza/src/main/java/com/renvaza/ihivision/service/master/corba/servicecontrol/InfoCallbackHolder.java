/*
 * Carries an InfoCallback for out and inout parameters. value starts as null, and _read and _write
 * delegate to InfoCallbackHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public final class InfoCallbackHolder implements org.omg.CORBA.portable.Streamable
{
  public InfoCallback value = null;

  public InfoCallbackHolder ()
  {
  }

  public InfoCallbackHolder (InfoCallback initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = InfoCallbackHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    InfoCallbackHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return InfoCallbackHelper.type ();
  }

}
