/*
 * Mutable wrapper that carries an Address array as an out or inout parameter; streaming and the
 * TypeCode come from AddressListHelper, and value stays null until it is assigned or read.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

public final class AddressListHolder
	implements org.omg.CORBA.portable.Streamable
{
	// Instance variable
	public Address[] value = null;

	// Constructors
	public AddressListHolder()
	{
	}

	public AddressListHolder(Address[] initialValue)
	{
		value = initialValue;
	}

	public
	void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = AddressListHelper.read(istream);
	}

	public
	void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		AddressListHelper.write(ostream, value);
	}

	public
	org.omg.CORBA.TypeCode _type()
	{
		return AddressListHelper.type();
	}
}
