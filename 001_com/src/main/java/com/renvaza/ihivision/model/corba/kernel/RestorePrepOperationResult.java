/*
 * Represents the five outcomes of preparing a restore from a backup file as fixed shared
 * instances, each tied to an int code for transfer. The constructor stores each instance in a
 * static table indexed by its code. from_int reads that table to turn a received code back into
 * the same shared instance, so results can be compared with ==.
 */
package com.renvaza.ihivision.model.corba.kernel;

public class RestorePrepOperationResult implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 5;
  /**
   * This must come before the constants. Static fields initialize in text order, and each
   * constant's constructor writes into this array, so it has to exist first.
   */
  private static com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult[] __array = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult [__size];

  public static final int _BVR_OK = 0;
  public static final com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult BVR_OK = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult(_BVR_OK);
  public static final int _BVR_OPP_NOT_ALLOWED = 1;
  public static final com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult BVR_OPP_NOT_ALLOWED = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult(_BVR_OPP_NOT_ALLOWED);
  public static final int _BVR_IOERROR = 2;
  public static final com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult BVR_IOERROR = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult(_BVR_IOERROR);
  public static final int _BVR_NOT_SUPPORTED = 3;
  public static final com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult BVR_NOT_SUPPORTED = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult(_BVR_NOT_SUPPORTED);
  public static final int _BVR_UNKNOWN = 4;
  public static final com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult BVR_UNKNOWN = new com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult(_BVR_UNKNOWN);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult from_int (int value)
  {
    // Codes 0 through 4 are valid. For example, from_int(3) returns BVR_NOT_SUPPORTED, while 5 or
    // any negative value raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected RestorePrepOperationResult (int value)
  {
    __value = value;
    // Storing the instance at its own code is what lets from_int hand back the same constant
    // object.
    __array[__value] = this;
  }
} // class RestorePrepOperationResult
