/*
 * Mutable wrapper that carries a HiDiscoveryDevice object reference as an out or inout parameter.
 * Reading narrows the decoded reference via HiDiscoveryDeviceHelper, writing emits the reference,
 * and _type returns the interface TypeCode.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 * Interface definition: HiDiscoveryDevice.
 */
public final class HiDiscoveryDeviceHolder
	implements Streamable
{
	// Instance variable
	public HiDiscoveryDevice value = null;

	// Constructors
	public HiDiscoveryDeviceHolder()
	{
	}

	public HiDiscoveryDeviceHolder(HiDiscoveryDevice initialValue)
	{
		value = initialValue;
	}

	public
	void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = HiDiscoveryDeviceHelper.read(istream);
	}

	public
	void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		HiDiscoveryDeviceHelper.write(ostream, value);
	}

	public
	TypeCode _type()
	{
		return HiDiscoveryDeviceHelper.type();
	}
}
