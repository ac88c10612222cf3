/*
 * Streamable holder for an array of ClosestPropertyValueInfo, used where a CORBA operation returns
 * the list through an out or inout parameter. _read, _write and _type each pass straight to
 * ClosestPropertyValueInfoListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ClosestPropertyValueInfoListHolder implements Streamable
{
	public ClosestPropertyValueInfo[] value = null;

	public ClosestPropertyValueInfoListHolder()
	{
	}

	public ClosestPropertyValueInfoListHolder( ClosestPropertyValueInfo[] initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (ClosestPropertyValueInfo[]) ClosestPropertyValueInfoListHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		ClosestPropertyValueInfoListHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return ClosestPropertyValueInfoListHelper.type();
	}
}
