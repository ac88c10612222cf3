/*
 * Streamable holder for one PropertyDataSet, used as a CORBA out or inout parameter. _read, _write
 * and _type all pass to PropertyDataSetHelper, and _read replaces the held set.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataSetHolder implements Streamable
{
	public PropertyDataSet value = null;

	public PropertyDataSetHolder()
	{
	}

	public PropertyDataSetHolder( PropertyDataSet initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (PropertyDataSet) PropertyDataSetHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		PropertyDataSetHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return PropertyDataSetHelper.type();
	}
}
