package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * Distinguishes whether a property value is a plain value or a status.
 */
public class PropertyValueType implements IDLEntity {
	/**
	 * Internally stored index.
	 */
	private int			__value;
	/**
	 * Internal count of defined enumeration values.
	 */
	private static int	__size	= 2;
	/**
	 * Instances of the defined enumeration values, by index.
	 */
	private static PropertyValueType[] __array	= new PropertyValueType[__size];

	/**
	 * Returns the index value for the selected PropertyValueType value - is used internally in order to compare values unambiguously.
	 * @return The index value for the selected PropertyValueType
	 */
	public int value() {
		return (__value);
	}

	/**
	 * Retrieves the Enumeration value from a given index.
	 * @param p_intValue
	 * 		A PropertyValueType as an integer.
	 * 
	 * @return PropertyValueType value
	 */
	public static PropertyValueType from_int(final int p_intValue) {
		// Only 0 and 1 are valid indices. Anything else raises BAD_PARAM rather than returning
		// null.
		if ((p_intValue >= 0) && (p_intValue < __size)) {
			return (__array[p_intValue]);
		} else {
			throw new BAD_PARAM();
		}
	}

	/**
	 * Object Constructor that is used internally.
	 * 
	 * @param value Enum value
	 */
	protected PropertyValueType(final int value) {
		__value = value;
		// Registers this instance for from_int. The constants below must stay after __array,
		// because static fields initialise in textual order.
		__array[__value] = this;
	}

	public static final int _VT_VALUE = 0;
	/**
	 * Value.
	 */
	public static final PropertyValueType VT_VALUE = new PropertyValueType(_VT_VALUE);

	/**
	 * This is the highest index. Adding a value means raising __size, or the array store fails.
	 */
	public static final int _VT_STATUS = 1;
	/**
	 * Status.
	 */
	public static final PropertyValueType VT_STATUS = new PropertyValueType(_VT_STATUS);
}// PropertyValueType
