/*
 * Holds a CategoryUpdate array, the Java form of the CategoryUpdateList sequence, as a CORBA
 * Streamable; all stream work and the type code come from CategoryUpdateListHelper.
 */
package com.renvaza.ihivision.model.corba.export;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL sequence "CategoryUpdateList".
 */

public final class CategoryUpdateListHolder
	implements Streamable
{
	public CategoryUpdate value[] = null;

	public CategoryUpdateListHolder ()
	{
	}

	public CategoryUpdateListHolder (final CategoryUpdate[] initialValue)
	{
		// Keeps the caller's array itself, so later changes to that array show through this
		// holder.
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = CategoryUpdateListHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		CategoryUpdateListHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return CategoryUpdateListHelper.type ();
	}

}
