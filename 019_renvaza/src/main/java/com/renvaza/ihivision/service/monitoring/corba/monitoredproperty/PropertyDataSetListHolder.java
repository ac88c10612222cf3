/*
 * Streamable holder for an array of PropertyDataSet, so that samples for several properties can
 * come back through one out or inout CORBA parameter. Marshalling is done by
 * PropertyDataSetListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataSetListHolder implements Streamable
{
	public PropertyDataSet[] value = null;

	public PropertyDataSetListHolder()
	{
	}

	public PropertyDataSetListHolder( PropertyDataSet[] initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (PropertyDataSet[]) PropertyDataSetListHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		PropertyDataSetListHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return PropertyDataSetListHelper.type();
	}
}
