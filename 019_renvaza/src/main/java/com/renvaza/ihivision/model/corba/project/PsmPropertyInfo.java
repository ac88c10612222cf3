/*
 * Plain data holder pairing a psm, given by psmId, psmLabel and psmModuleId, with one of its
 * properties, given by propertyId, propertyLabel, parentPropertyLabel, propertyName, an int
 * propertyType and statusConfigString.
 */
package com.renvaza.ihivision.model.corba.project;


public final class PsmPropertyInfo implements org.omg.CORBA.portable.IDLEntity
{
  public long psmId = (long)0;
  public long propertyId = (long)0;
  public String psmLabel = null;
  public String psmModuleId = null;
  public String propertyLabel = null;
  public String parentPropertyLabel = null;
  public String propertyName = null;
  public int propertyType = 0;
  public String statusConfigString = null;

  public PsmPropertyInfo ()
  {
  } // ctor

  /**
   * Copies each argument into the field of the same name with no checks, so null strings are kept
   * as given.
   */
  public PsmPropertyInfo (long _psmId, long _propertyId, String _psmLabel, String _psmModuleId, String _propertyLabel, String _parentPropertyLabel, String _propertyName, int _propertyType, String _statusConfigString)
  {
    psmId = _psmId;
    propertyId = _propertyId;
    psmLabel = _psmLabel;
    psmModuleId = _psmModuleId;
    propertyLabel = _propertyLabel;
    parentPropertyLabel = _parentPropertyLabel;
    propertyName = _propertyName;
    propertyType = _propertyType;
    statusConfigString = _statusConfigString;
  } // ctor

} // class PsmPropertyInfo
