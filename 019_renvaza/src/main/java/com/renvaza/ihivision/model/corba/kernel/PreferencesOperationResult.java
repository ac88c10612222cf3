/*
 * Models a closed set of four result codes as singleton objects carrying an int value, and maps
 * wire integers back to those singletons. Each constructor call records its instance in a static
 * array indexed by its value, and from_int looks values up there.
 */
package com.renvaza.ihivision.model.corba.kernel;


public class PreferencesOperationResult implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * Declared before the constants so the array exists when each constant's constructor stores
   * itself into it; placed after them, it would still be null during those calls.
   */
  private static com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult[] __array = new com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult [__size];

  public static final int _PREFERENCES_EXPORT_OK = 0;
  public static final com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult PREFERENCES_EXPORT_OK = new com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult(_PREFERENCES_EXPORT_OK);
  public static final int _PREFERENCES_EXPORT_FAILED = 1;
  public static final com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult PREFERENCES_EXPORT_FAILED = new com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult(_PREFERENCES_EXPORT_FAILED);
  public static final int _PREFERENCES_IMPORT_OK = 2;
  public static final com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult PREFERENCES_IMPORT_OK = new com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult(_PREFERENCES_IMPORT_OK);
  public static final int _PREFERENCES_IMPORT_FAILED = 3;
  public static final com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult PREFERENCES_IMPORT_FAILED = new com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult(_PREFERENCES_IMPORT_FAILED);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult from_int (int value)
  {
    // Accepts only 0 to 3; for example, from_int(2) returns PREFERENCES_IMPORT_OK, while
    // from_int(4) or from_int(-1) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected PreferencesOperationResult (int value)
  {
    __value = value;
    // Registers this instance as the one returned for its value, so from_int always hands back the
    // same object for a given number.
    __array[__value] = this;
  }
} // class PreferencesOperationResult
