/*
 * Streamable holder that lets one ClosestPropertyValueInfo travel as an out or inout CORBA
 * parameter. Marshalling is done by ClosestPropertyValueInfoHelper. _read drops the old value and
 * keeps the newly read struct.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ClosestPropertyValueInfoHolder implements Streamable
{
	public ClosestPropertyValueInfo value = null;

	public ClosestPropertyValueInfoHolder()
	{
	}

	public ClosestPropertyValueInfoHolder( ClosestPropertyValueInfo initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (ClosestPropertyValueInfo) ClosestPropertyValueInfoHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		ClosestPropertyValueInfoHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return ClosestPropertyValueInfoHelper.type();
	}
}
