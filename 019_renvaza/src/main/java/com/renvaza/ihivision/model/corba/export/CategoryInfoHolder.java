/*
 * Holds one CategoryInfo as a CORBA Streamable, so it can travel as an out or inout argument;
 * reading, writing and the type code are all delegated to CategoryInfoHelper.
 */
package com.renvaza.ihivision.model.corba.export;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL struct "CategoryInfo".
 */

public final class CategoryInfoHolder
	implements Streamable
{
	public CategoryInfo value = null;

	public CategoryInfoHolder ()
	{
	}

	public CategoryInfoHolder (final CategoryInfo initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		// Replaces the held value with the one CategoryInfoHelper unmarshals from the stream.
		value = CategoryInfoHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		CategoryInfoHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return CategoryInfoHelper.type ();
	}

}
