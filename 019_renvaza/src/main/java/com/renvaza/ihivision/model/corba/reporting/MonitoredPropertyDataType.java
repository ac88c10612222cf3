package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * <p>
 * Data type of a property/entry that is monitored for the report.
 * </p>
 */
public class MonitoredPropertyDataType implements IDLEntity {
	/**
	 * Internally stored index.
	 */
	private int			__value;
	/**
	 * Internal count of defined enumeration values.
	 */
	private static int	__size	= 8;
	/**
	 * Instances of the defined enumeration values, by index.
	 */
	private static MonitoredPropertyDataType[] __array	= new MonitoredPropertyDataType[__size];

	/**
	 * Returns the index value for the selected MonitoredPropertyDataType value - is used internally in order to compare values unambiguously.
	 * @return The index value for the selected MonitoredPropertyDataType
	 */
	public int value() {
		return (__value);
	}

	/**
	 * Retrieves the Enumeration value from a given index.
	 * @param p_intValue
	 * 		A MonitoredPropertyDataType as an integer.
	 * 
	 * @return MonitoredPropertyDataType value
	 */
	public static MonitoredPropertyDataType from_int(final int p_intValue) {
		// Valid indices run from 0 to __size - 1 (0 to 7 here). Any other value, including a
		// negative one, raises BAD_PARAM rather than returning null.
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
	protected MonitoredPropertyDataType(final int value) {
		__value = value;
		// Registers this instance so from_int can find it. An index of __size or more would throw
		// ArrayIndexOutOfBoundsException while the class initialises.
		__array[__value] = this;
	}

	/**
	 * The constants must stay below __array. Static fields initialise in textual order, so
	 * constructing one earlier would store into a null array.
	 */
	public static final int _DT_UNKNOWN = 0;
	/**
	 * Unknown data type.
	 */
	public static final MonitoredPropertyDataType DT_UNKNOWN = new MonitoredPropertyDataType(_DT_UNKNOWN);

	public static final int _DT_INT = 1;
	/**
	 * Integer type.
	 */
	public static final MonitoredPropertyDataType DT_INT = new MonitoredPropertyDataType(_DT_INT);

	public static final int _DT_FLOAT = 2;
	/**
	 * Floating-point type.
	 */
	public static final MonitoredPropertyDataType DT_FLOAT = new MonitoredPropertyDataType(_DT_FLOAT);

	public static final int _DT_STRING = 3;
	/**
	 * Character string.
	 */
	public static final MonitoredPropertyDataType DT_STRING = new MonitoredPropertyDataType(_DT_STRING);

	public static final int _DT_IP_ADDRESS = 4;
	/**
	 * IP address type.
	 */
	public static final MonitoredPropertyDataType DT_IP_ADDRESS = new MonitoredPropertyDataType(_DT_IP_ADDRESS);

	public static final int _DT_MAC_ADDRESS = 5;
	/**
	 * MAC address type.
	 */
	public static final MonitoredPropertyDataType DT_MAC_ADDRESS = new MonitoredPropertyDataType(_DT_MAC_ADDRESS);

	public static final int _DT_ENUM = 6;
	/**
	 * Enumeration type.
	 */
	public static final MonitoredPropertyDataType DT_ENUM = new MonitoredPropertyDataType(_DT_ENUM);
	
	/**
	 * This is the highest index. Adding a value means raising __size to match, or the constructor
	 * store fails.
	 */
	public static final int _DT_STATUS = 7;
	/**
	 * Status type.
	 */
	public static final MonitoredPropertyDataType DT_STATUS = new MonitoredPropertyDataType(_DT_STATUS);
}// MonitoredPropertyDataType
