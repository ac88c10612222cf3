/*
 * Maps each of the thirteen integer codes, 0 to 12, to one shared instance that reports the
 * outcome of an InfluxDB connection test, in the IDL enum style used for CORBA. Each static
 * constant is built once during class initialization, and its constructor stores it in a static
 * array at its own index. from_int then looks codes up in that array, so a code read off the wire
 * resolves to the same object as the named constant, and instances can be compared with ==.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class InfluxDbTestOperationResult implements IDLEntity
{
  /**
   * Only the static initializers below call this. Storing this at __array[value] depends on
   * __array already existing, which holds because __size and __array are declared, and so
   * initialized, before the constants.
   */
  protected InfluxDbTestOperationResult(int value) 
  {
    //
    // Enum classes cannot have public constructors.
    //
    __value = value;
    __array[__value] = this;
  }

  public int value()
  {
    return __value;
  }

  /**
   * Returns the shared instance for a code, e.g. from_int(6) gives ITOR_AUTHENTICATION_FAILED. A
   * negative code or one of 13 or more raises BAD_PARAM instead of an array index exception.
   */
  public static InfluxDbTestOperationResult from_int(int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM();
  }

  private int __value;
  /**
   * Must equal the number of constants below; a constant whose code reached __size would overflow
   * __array during class initialization.
   */
  private static int __size = 13;
  private static InfluxDbTestOperationResult[] __array = new InfluxDbTestOperationResult[__size];

  public static final int _ITOR_OK = 0;
  public static final InfluxDbTestOperationResult ITOR_OK = new InfluxDbTestOperationResult( _ITOR_OK);
  public static final int _ITOR_OPP_NOT_ALLOWED = 1;
  public static final InfluxDbTestOperationResult ITOR_OPP_NOT_ALLOWED = new InfluxDbTestOperationResult( _ITOR_OPP_NOT_ALLOWED);
  public static final int _ITOR_OPP_ERROR = 2;
  public static final InfluxDbTestOperationResult ITOR_OPP_ERROR = new InfluxDbTestOperationResult( _ITOR_OPP_ERROR);
  public static final int _ITOR_SSL_ERROR = 3;
  public static final InfluxDbTestOperationResult ITOR_SSL_ERROR = new InfluxDbTestOperationResult( _ITOR_SSL_ERROR);
  public static final int _ITOR_CONNECTION_NOT_ESTABLISHED = 4;
  public static final InfluxDbTestOperationResult ITOR_CONNECTION_NOT_ESTABLISHED = new InfluxDbTestOperationResult( _ITOR_CONNECTION_NOT_ESTABLISHED);
  public static final int _ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = 5;
  public static final InfluxDbTestOperationResult ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = new InfluxDbTestOperationResult( _ITOR_CCERTIFICATE_NEEDS_CONFIRMATION);
  public static final int _ITOR_AUTHENTICATION_FAILED = 6;
  public static final InfluxDbTestOperationResult ITOR_AUTHENTICATION_FAILED = new InfluxDbTestOperationResult( _ITOR_AUTHENTICATION_FAILED);
  public static final int _ITOR_WRONG_PROTOCOL = 7;
  public static final InfluxDbTestOperationResult ITOR_WRONG_PROTOCOL = new InfluxDbTestOperationResult( _ITOR_WRONG_PROTOCOL);
  public static final int _ITOR_NO_WRITE_PERMISSION = 8;
  public static final InfluxDbTestOperationResult ITOR_NO_WRITE_PERMISSION = new InfluxDbTestOperationResult( _ITOR_NO_WRITE_PERMISSION);
  public static final int _ITOR_UNSUPPORTED_DB_VERSION = 9;
  public static final InfluxDbTestOperationResult ITOR_UNSUPPORTED_DB_VERSION = new InfluxDbTestOperationResult( _ITOR_UNSUPPORTED_DB_VERSION);
  public static final int _ITOR_ORGANIZATION_NOT_FOUND = 10;
  public static final InfluxDbTestOperationResult ITOR_ORGANIZATION_NOT_FOUND = new InfluxDbTestOperationResult( _ITOR_ORGANIZATION_NOT_FOUND);
  public static final int _ITOR_COULD_NOT_CREATE_BUCKET = 11;
  public static final InfluxDbTestOperationResult ITOR_COULD_NOT_CREATE_BUCKET = new InfluxDbTestOperationResult( _ITOR_COULD_NOT_CREATE_BUCKET);
  public static final int _ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS = 12;
  public static final InfluxDbTestOperationResult ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS = new InfluxDbTestOperationResult( _ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS);


} // enum InfluxDbTestOperationResult
