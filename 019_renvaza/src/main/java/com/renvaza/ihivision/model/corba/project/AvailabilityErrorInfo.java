/*
 * Public mutable struct of an int, a string and two booleans. The no-argument constructor leaves
 * the int zero, the string null and both flags false, and the other constructor sets all four.
 */
package com.renvaza.ihivision.model.corba.project;

public final class AvailabilityErrorInfo implements org.omg.CORBA.portable.IDLEntity
{
  public int guiContainer = 0;
  public String errorToken = null;
  public boolean useDefaults = false;
  public boolean isConnection = false;

  public AvailabilityErrorInfo ()
  {
  } // ctor

  public AvailabilityErrorInfo (int _guiContainer, String _errorToken, boolean _useDefaults, boolean _isConnection)
  {
    guiContainer = _guiContainer;
    errorToken = _errorToken;
    useDefaults = _useDefaults;
    isConnection = _isConnection;
  } // ctor

} // class AvailabilityErrorInfo
