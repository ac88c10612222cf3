/*
 * Streamable holder that carries a LicenseMechanism as a CORBA holder value. Reading, writing and
 * the type code are delegated to LicenseMechanismHelper.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder for the license mechanism.
 */

public final class LicenseMechanismHolder implements Streamable
{
	//  Instance variables
	public LicenseMechanism value = null;

	//  Constructors
	public LicenseMechanismHolder ()
	{
	}

	public LicenseMechanismHolder (final LicenseMechanism initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream i)
	{
		// Replaces the held value with the mechanism unmarshalled from the stream.
		value = LicenseMechanismHelper.read (i);
	}

	public void _write (final OutputStream o)
	{
		LicenseMechanismHelper.write (o,value);
	}

	public TypeCode _type ()
	{
		return LicenseMechanismHelper.type ();
	}
}
