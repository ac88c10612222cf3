/*
 * Holds one CategoryUpdate as a CORBA Streamable for out and inout arguments, with reading,
 * writing and the type code delegated to CategoryUpdateHelper.
 */
package com.renvaza.ihivision.model.corba.export;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL struct "CategoryUpdate".
 */

public final class CategoryUpdateHolder
	implements Streamable
{
	public CategoryUpdate value = null;

	public CategoryUpdateHolder ()
	{
	}

	public CategoryUpdateHolder (final CategoryUpdate initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = CategoryUpdateHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		// Passes the current value to the helper as is, even if it is still null.
		CategoryUpdateHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return CategoryUpdateHelper.type ();
	}

}
