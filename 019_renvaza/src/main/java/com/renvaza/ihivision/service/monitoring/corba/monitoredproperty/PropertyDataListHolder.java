/*
 * Streamable holder for a PropertyData array, used where a sequence of samples is returned through
 * an out or inout CORBA parameter. Every stream call goes to PropertyDataListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataListHolder implements Streamable
{
	public PropertyData[] value = null;

	public PropertyDataListHolder()
	{
	}

	public PropertyDataListHolder( PropertyData[] initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (PropertyData[]) PropertyDataListHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		PropertyDataListHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return PropertyDataListHelper.type();
	}
}
