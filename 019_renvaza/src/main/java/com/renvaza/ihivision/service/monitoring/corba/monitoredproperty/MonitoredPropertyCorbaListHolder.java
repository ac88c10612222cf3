/*
 * Streamable holder for a MonitoredPropertyCorba array, used to pass whole property lists as out
 * or inout CORBA parameters. Reading, writing and the type code all go through
 * MonitoredPropertyCorbaListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MonitoredPropertyCorbaListHolder implements Streamable
{
	public MonitoredPropertyCorba[] value = null;

	public MonitoredPropertyCorbaListHolder()
	{
	}

	public MonitoredPropertyCorbaListHolder( MonitoredPropertyCorba[] initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (MonitoredPropertyCorba[]) MonitoredPropertyCorbaListHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		MonitoredPropertyCorbaListHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return MonitoredPropertyCorbaListHelper.type();
	}
}
