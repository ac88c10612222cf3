/*
 * Record of one preference change holding the preference name with its value before and after; all
 * three fields stay null unless the constructor or a caller sets them.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class RemoteUserPrefsChangeEvent implements org.omg.CORBA.portable.IDLEntity
{
  public String userPrefName = null;
  public PrefValue oldValue = null;
  public PrefValue newValue = null;

  public RemoteUserPrefsChangeEvent ()
  {
  } // ctor

  public RemoteUserPrefsChangeEvent (String _userPrefName, PrefValue _oldValue, PrefValue _newValue)
  {
    userPrefName = _userPrefName;
    oldValue = _oldValue;
    newValue = _newValue;
  } // ctor

} // class RemoteUserPrefsChangeEvent
