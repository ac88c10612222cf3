/*
 * Carries a RestorePrepOperationResult as a mutable out or inout parameter for CORBA calls. It
 * hands marshalling and the type code to RestorePrepOperationResultHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class RestorePrepOperationResultHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or read, and _write passes whatever it holds to the helper as
   * it is.
   */
  public RestorePrepOperationResult value = null;

  public RestorePrepOperationResultHolder ()
  {
  }

  public RestorePrepOperationResultHolder (RestorePrepOperationResult initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RestorePrepOperationResultHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RestorePrepOperationResultHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RestorePrepOperationResultHelper.type ();
  }

}
