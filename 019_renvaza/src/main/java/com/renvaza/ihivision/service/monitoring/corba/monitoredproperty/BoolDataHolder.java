/*
 * Wraps a boolean array so that CORBA calls can pass it as an out or inout parameter. Reading,
 * writing and the type code all go through BoolDataHelper, and _read replaces the held array.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BoolDataHolder implements Streamable
{
	public boolean value[] = null;

	public BoolDataHolder()
	{
	}

	public BoolDataHolder( boolean[] initialValue )
	{
	  value = initialValue;
	}

	public void _read(InputStream i) {
	  value = BoolDataHelper.read(i);
	}

	public void _write(OutputStream o) {
	  BoolDataHelper.write(o, value);
	}

	public TypeCode _type() {
	  return BoolDataHelper.type();
	}
}
