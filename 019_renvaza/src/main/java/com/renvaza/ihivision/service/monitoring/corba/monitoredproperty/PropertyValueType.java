/*
 * Models an IDL enumeration of two property kinds, an analog value and a status, as shared
 * instances keyed by an int code. Each constructor call records its instance in __array at its own
 * code, so from_int can turn a wire integer back into the same object and callers may compare with
 * ==.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

/**
	 *  Valid property value types.<BR>
	 *  A property can have a value (e.g. temperature (°C))
	 *  or a status (e.g. DIP switch 1 state)<BR>
	 */


public class PropertyValueType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 2;
  /**
   * __array must be created before the constants below, because static initializers run in textual
   * order and each constructor writes into it.
   */
  private static com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType[] __array = new com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType [__size];

        /**
		 * This property contains an analog value.
		 */

  public static final int _VT_VALUE = 0;
  public static final com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType VT_VALUE = new com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType(_VT_VALUE);

  public static final int _VT_STATUS = 1;
  public static final com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType VT_STATUS = new com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType(_VT_STATUS);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType from_int (int value)
  {
    // Only 0 and 1 pass; for example from_int(2) fails the check against __size and throws
    // BAD_PARAM instead of indexing the array.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected PropertyValueType (int value)
  {
    __value = value;
    // Registration by code is what makes from_int return this exact instance later.
    __array[__value] = this;
  }
}
