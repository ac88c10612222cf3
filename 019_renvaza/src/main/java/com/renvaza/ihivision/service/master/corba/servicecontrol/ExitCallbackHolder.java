/*
 * Carries an ExitCallback for out and inout parameters. value starts as null, and _read and _write
 * delegate to ExitCallbackHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public final class ExitCallbackHolder implements org.omg.CORBA.portable.Streamable
{
  public ExitCallback value = null;

  public ExitCallbackHolder ()
  {
  }

  public ExitCallbackHolder (ExitCallback initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ExitCallbackHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ExitCallbackHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ExitCallbackHelper.type ();
  }

}
