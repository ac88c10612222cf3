/*
 * Plain data record describing one PSM module and an action attached to it. It is passed across
 * CORBA with its public fields read and written directly.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmInfo implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * PsmInfoHelper reads and writes these twelve fields in exactly this order, so a new or moved
   * field needs a matching change there and in its type code.
   */
  public String psmModuleId = null;
  public String psmName = null;
  public String psmVersion = null;
  public String psmVendor = null;
  public String psmCopyright = null;
  public String psmTermsOfUse = null;
  public boolean isTrusted = false;
  public boolean isRemovable = false;
  public String loadedPsmFileName = null;
  public String newPsmFileName = null;
  public PsmAction psmAction = null;
  public String reason = null;

  public PsmInfo ()
  {
  } // ctor

  /**
   * Assigns each argument to the matching field with no checks, so null strings and a null action
   * are stored as given.
   */
  public PsmInfo (String _psmModuleId, String _psmName, String _psmVersion, String _psmVendor, String _psmCopyright, String _psmTermsOfUse, boolean _isTrusted, boolean _isRemovable, String _loadedPsmFileName, String _newPsmFileName, PsmAction _psmAction, String _reason)
  {
    psmModuleId = _psmModuleId;
    psmName = _psmName;
    psmVersion = _psmVersion;
    psmVendor = _psmVendor;
    psmCopyright = _psmCopyright;
    psmTermsOfUse = _psmTermsOfUse;
    isTrusted = _isTrusted;
    isRemovable = _isRemovable;
    loadedPsmFileName = _loadedPsmFileName;
    newPsmFileName = _newPsmFileName;
    psmAction = _psmAction;
    reason = _reason;
  } // ctor

} // class PsmInfo
