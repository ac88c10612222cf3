/*
 * Streamable holder for a single MonitoredPropertyCorba, used as a CORBA out or inout parameter.
 * Each stream operation and the type code pass to MonitoredPropertyCorbaHelper, and _read replaces
 * the value with a new struct.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MonitoredPropertyCorbaHolder implements Streamable
{
	public MonitoredPropertyCorba value = null;

	public MonitoredPropertyCorbaHolder()
	{
	}

	public MonitoredPropertyCorbaHolder( MonitoredPropertyCorba initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (MonitoredPropertyCorba) MonitoredPropertyCorbaHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		MonitoredPropertyCorbaHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return MonitoredPropertyCorbaHelper.type();
	}
}
