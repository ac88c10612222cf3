package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * A DTO object to be used to pass modified password.
 */
public final class UserModifiedPasswordCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Both fields stay null when the no-argument constructor is used.
   */
  public String passwordNew = null;
  public String passwordOld = null;

  public UserModifiedPasswordCorba ()
  {
  } // ctor

  /**
   * Argument order is new password first, then old password.
   */
  public UserModifiedPasswordCorba (String _passwordNew, String _passwordOld)
  {
    passwordNew = _passwordNew;
    passwordOld = _passwordOld;
  } // ctor

} // class UserModifiedPasswordCorba
