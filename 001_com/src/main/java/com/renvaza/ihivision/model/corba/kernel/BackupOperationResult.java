/*
 * Represents the five outcomes of a backup request as fixed shared instances, each paired with an
 * int code that can be sent over the wire. The constructor registers each instance in a static
 * table indexed by its code. from_int uses that table to turn a received code back into the same
 * shared instance, so callers can compare results with ==.
 */
package com.renvaza.ihivision.model.corba.kernel;

public class BackupOperationResult implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 5;
  /**
   * This must be declared before the constants below. Static initializers run in text order, and
   * each constant's constructor writes into this array, so it has to exist first.
   */
  private static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult[] __array = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult [__size];

  public static final int _BOR_OK = 0;
  public static final com.renvaza.ihivision.model.corba.kernel.BackupOperationResult BOR_OK = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult(_BOR_OK);
  public static final int _BOR_OPP_NOT_ALLOWED = 1;
  public static final com.renvaza.ihivision.model.corba.kernel.BackupOperationResult BOR_OPP_NOT_ALLOWED = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult(_BOR_OPP_NOT_ALLOWED);
  public static final int _BOR_IOERROR = 2;
  public static final com.renvaza.ihivision.model.corba.kernel.BackupOperationResult BOR_IOERROR = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult(_BOR_IOERROR);
  public static final int _BOR_OPERATION_FAILURE = 3;
  public static final com.renvaza.ihivision.model.corba.kernel.BackupOperationResult BOR_OPERATION_FAILURE = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult(_BOR_OPERATION_FAILURE);
  public static final int _BOR_UNKNOWN = 4;
  public static final com.renvaza.ihivision.model.corba.kernel.BackupOperationResult BOR_UNKNOWN = new com.renvaza.ihivision.model.corba.kernel.BackupOperationResult(_BOR_UNKNOWN);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult from_int (int value)
  {
    // Only codes 0 through 4 are accepted. For example, from_int(2) returns BOR_IOERROR, while 5
    // or -1 raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected BackupOperationResult (int value)
  {
    __value = value;
    // Registering here keeps each code and its array slot paired, which is what makes from_int
    // return the constant itself.
    __array[__value] = this;
  }
} // class BackupOperationResult
