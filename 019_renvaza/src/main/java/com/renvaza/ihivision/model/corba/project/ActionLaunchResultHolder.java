/*
 * Streamable box for one ActionLaunchResult, used as an out or inout argument. _read and _write go
 * through ActionLaunchResultHelper, so they keep its fixed six-field order.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ActionLaunchResultHolder implements org.omg.CORBA.portable.Streamable
{
  public ActionLaunchResult value = null;

  public ActionLaunchResultHolder ()
  {
  }

  public ActionLaunchResultHolder (ActionLaunchResult initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ActionLaunchResultHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ActionLaunchResultHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ActionLaunchResultHelper.type ();
  }

}
