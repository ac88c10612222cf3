/*
 * Carries one InfluxDbTestOperationResult through out and inout CORBA parameters as a Streamable,
 * leaving marshalling, unmarshalling and the type code to InfluxDbTestOperationResultHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL enum "InfluxDbTestOperationResult".
 */

public final class InfluxDbTestOperationResultHolder
	implements Streamable
{
	public InfluxDbTestOperationResult value = null;

	public InfluxDbTestOperationResultHolder ()
	{
	}

	public InfluxDbTestOperationResultHolder (final InfluxDbTestOperationResult initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = InfluxDbTestOperationResultHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		// Called when this holder is marshalled; the held value goes to the helper unchanged.
		InfluxDbTestOperationResultHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return InfluxDbTestOperationResultHelper.type ();
	}

}
