/*
 * Streamable holder for one PropertyData sample, so a CORBA operation can hand it back through an
 * out or inout parameter. All marshalling goes through PropertyDataHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataHolder implements Streamable
{
	public PropertyData value = null;

	public PropertyDataHolder()
	{
	}

	public PropertyDataHolder( PropertyData initialValue )
	{
		value = initialValue;
	}

	public void _read( InputStream i )
	{
		value = (PropertyData) PropertyDataHelper.read( i );
	}

	public void _write( OutputStream o )
	{
		PropertyDataHelper.write( o, value );
	}

	public TypeCode _type()
	{
		return PropertyDataHelper.type();
	}
}
