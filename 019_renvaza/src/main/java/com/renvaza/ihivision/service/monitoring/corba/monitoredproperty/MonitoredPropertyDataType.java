/*
 * Int-backed CORBA enumeration of monitored value kinds, from unknown through status, with one
 * shared instance per code. Each constant registers itself in a static table as it is constructed,
 * and from_int uses that table to turn a wire integer back into the same instance.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class MonitoredPropertyDataType implements IDLEntity
{
	private int __value;

	private static int __size = 8;

	/**
	 * Declared before the constants so that the table exists when their constructors store into
	 * it; moving it below them would fail during class initialization.
	 */
	private static MonitoredPropertyDataType __array[] = new MonitoredPropertyDataType[__size];

	public static final int _DT_UNKNOWN = 0;

	public static final MonitoredPropertyDataType DT_UNKNOWN = new MonitoredPropertyDataType( _DT_UNKNOWN );

	public static final int _DT_INT = 1;

	public static final MonitoredPropertyDataType DT_INT = new MonitoredPropertyDataType( _DT_INT );

	public static final int _DT_FLOAT = 2;

	public static final MonitoredPropertyDataType DT_FLOAT = new MonitoredPropertyDataType( _DT_FLOAT );

	public static final int _DT_STRING = 3;

	public static final MonitoredPropertyDataType DT_STRING = new MonitoredPropertyDataType( _DT_STRING );

	public static final int _DT_IP_ADDRESS = 4;

	public static final MonitoredPropertyDataType DT_IP_ADDRESS = new MonitoredPropertyDataType( _DT_IP_ADDRESS );

	public static final int _DT_MAC_ADDRESS = 5;

	public static final MonitoredPropertyDataType DT_MAC_ADDRESS = new MonitoredPropertyDataType( _DT_MAC_ADDRESS );

	public static final int _DT_ENUM = 6;

	public static final MonitoredPropertyDataType DT_ENUM = new MonitoredPropertyDataType( _DT_ENUM );

	public static final int _DT_STATUS = 7;

	public static final MonitoredPropertyDataType DT_STATUS = new MonitoredPropertyDataType( _DT_STATUS );

	public int value()
	{
		return __value;
	}

	public static MonitoredPropertyDataType from_int( int value )
	{
		// Codes 0 to 7 map to their constant, so from_int(3) returns DT_STRING, while 8 or -1
		// throws BAD_PARAM.
		if( value >= 0 && value < __size )
			return __array[value];
		else
			throw new BAD_PARAM();
	}

	protected MonitoredPropertyDataType( int value )
	{
		__value = value;
		__array[__value] = this;
	}
}
