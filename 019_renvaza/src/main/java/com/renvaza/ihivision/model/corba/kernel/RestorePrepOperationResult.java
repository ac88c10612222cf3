/*
 * Encodes six result codes as singleton objects with int values 0 to 5, so callers can compare
 * them by identity. Constructing each constant stores it in a static table indexed by its code,
 * and from_int looks up that table.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class RestorePrepOperationResult implements IDLEntity
{
  private        int        __value;
  /**
   * Must equal the number of constants, because a constant with code 6 would fail in its
   * constructor when writing past the end of __array.
   */
  private static int               __size = 6;
  /**
   * Declared before the constants so the table exists when their constructors run during class
   * initialisation.
   */
  private static RestorePrepOperationResult[] __array = new RestorePrepOperationResult [__size];
  
  public static final int _BVR_OK         = 0;
  public static final RestorePrepOperationResult BVR_OK         = new RestorePrepOperationResult (_BVR_OK);
  public static final int _BVR_OPP_NOT_ALLOWED = 1;
  public static final RestorePrepOperationResult BVR_OPP_NOT_ALLOWED = new RestorePrepOperationResult (_BVR_OPP_NOT_ALLOWED);
  public static final int _BVR_IOERROR    = 2;
  public static final RestorePrepOperationResult BVR_IOERROR    = new RestorePrepOperationResult (_BVR_IOERROR);
  public static final int _BVR_NOT_SUPPORTED = 3;
  public static final RestorePrepOperationResult BVR_NOT_SUPPORTED = new RestorePrepOperationResult (_BVR_NOT_SUPPORTED);
  public static final int _BVR_UNKNOWN    = 4;
  public static final RestorePrepOperationResult BVR_UNKNOWN    = new RestorePrepOperationResult (_BVR_UNKNOWN);
  public static final int _BVR_PSM_MODULE_NOT_READY = 5;	
  public static final RestorePrepOperationResult BVR_PSM_MODULE_NOT_READY    = new RestorePrepOperationResult (_BVR_PSM_MODULE_NOT_READY);
  
  public int value ()
  {
    return __value;
  }
  
  public static RestorePrepOperationResult from_int (int value)
  {
    // from_int(5) returns BVR_PSM_MODULE_NOT_READY, while 6 or any negative code throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }
  
  protected RestorePrepOperationResult (int value)
  {
    __value = value;
    // Filling the table here is what lets from_int map each code back to its one shared instance.
    __array[__value] = this;
  }
}
