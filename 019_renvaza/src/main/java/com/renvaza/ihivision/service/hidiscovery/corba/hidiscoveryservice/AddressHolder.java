/*
 * Mutable wrapper that lets an Address travel as an out or inout parameter; _read, _write and
 * _type all delegate to AddressHelper, and value stays null until it is assigned or read.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class AddressHolder
	implements Streamable
{
	// Instance variable
	public Address value = null;

	// Constructors
	public AddressHolder()
	{
	}

	public AddressHolder(Address initialValue)
	{
		value = initialValue;
	}

	public
	void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = AddressHelper.read(istream);
	}

	public
	void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		AddressHelper.write(ostream, value);
	}

	public
	TypeCode _type()
	{
		return AddressHelper.type();
	}
}
