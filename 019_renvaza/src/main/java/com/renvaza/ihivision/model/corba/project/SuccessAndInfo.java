/*
 * Result struct pairing a success flag with an info string; the no-argument form leaves them false
 * and null.
 */
package com.renvaza.ihivision.model.corba.project;

public final class SuccessAndInfo
  implements org.omg.CORBA.portable.IDLEntity
{
  public boolean success = false;
  public String info = null;

  public SuccessAndInfo ()
  {
  }

  public SuccessAndInfo (boolean _success, String _info)
  {
    success = _success;
    info = _info;
  }
}
