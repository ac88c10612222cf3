/*
 * Holds one ActionStatus as a CORBA Streamable for out and inout arguments, delegating reading,
 * writing and the type code to ActionStatusHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL enum "ActionStatus".
 */

public final class ActionStatusHolder
	implements Streamable
{
	public ActionStatus value = null;

	public ActionStatusHolder ()
	{
	}

	public ActionStatusHolder (final ActionStatus initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		// Replaces the held reference with the instance the helper reads back.
		value = ActionStatusHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		ActionStatusHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return ActionStatusHelper.type ();
	}

}
