/*
 * Streamable holder that carries one MonitoredPropertyDataType constant as a CORBA out or inout
 * parameter. Marshalling and the type code come from MonitoredPropertyDataTypeHelper, and _read
 * swaps in the decoded constant.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MonitoredPropertyDataTypeHolder implements Streamable
{
	public MonitoredPropertyDataType value = null;

	public MonitoredPropertyDataTypeHolder()
	{
	}

	public MonitoredPropertyDataTypeHolder( MonitoredPropertyDataType initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = MonitoredPropertyDataTypeHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		MonitoredPropertyDataTypeHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return MonitoredPropertyDataTypeHelper.type();
	}
}
