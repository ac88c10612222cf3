/*
 * Holds a CategoryInfo array, the Java form of the CategoryInfoList sequence, as a CORBA
 * Streamable; marshalling, unmarshalling and the type code all go through CategoryInfoListHelper.
 */
package com.renvaza.ihivision.model.corba.export;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL sequence "CategoryInfoList".
 */

public final class CategoryInfoListHolder
	implements Streamable
{
	public CategoryInfo value[] = null;

	public CategoryInfoListHolder ()
	{
	}

	public CategoryInfoListHolder (final CategoryInfo[] initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		// Replaces the whole array reference rather than filling the existing array.
		value = CategoryInfoListHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		CategoryInfoListHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return CategoryInfoListHelper.type ();
	}

}
