/*
 * Holds one CheckWebAccessResult as a CORBA Streamable for out and inout parameters; _read, _write
 * and _type forward to CheckWebAccessResultHelper, and callers read the public value field
 * afterwards.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL enum "CheckWebAccessResult".
 */

public final class CheckWebAccessResultHolder
	implements Streamable
{
	public CheckWebAccessResult value = null;

	public CheckWebAccessResultHolder ()
	{
	}

	public CheckWebAccessResultHolder (final CheckWebAccessResult initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = CheckWebAccessResultHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		CheckWebAccessResultHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		// Gives the ORB the enum's type code, as built by the helper.
		return CheckWebAccessResultHelper.type ();
	}

}
