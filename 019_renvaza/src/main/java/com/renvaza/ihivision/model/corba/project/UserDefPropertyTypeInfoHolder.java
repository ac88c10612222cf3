/*
 * Carries a single UserDefPropertyTypeInfo through CORBA out and inout parameters, handing
 * marshalling and the type code to UserDefPropertyTypeInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyTypeInfoHolder
	implements org.omg.CORBA.portable.Streamable
{
	public UserDefPropertyTypeInfo value = null;

	public UserDefPropertyTypeInfoHolder ()
	{
	}

	public UserDefPropertyTypeInfoHolder (final UserDefPropertyTypeInfo initialValue)
	{
		value = initialValue;
	}

	public void _read (final org.omg.CORBA.portable.InputStream istream)
	{
		// Replaces the held reference with a newly read instance rather than filling the existing
		// one.
		value = UserDefPropertyTypeInfoHelper.read (istream);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream ostream)
	{
		UserDefPropertyTypeInfoHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return UserDefPropertyTypeInfoHelper.type ();
	}
}
