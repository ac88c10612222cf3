/*
 * Mutable wrapper that carries a DeviceException as an out or inout parameter; _read, _write and
 * _type go through DeviceExceptionHelper, the same helper the skeleton uses to write exception
 * replies.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class DeviceExceptionHolder
	implements Streamable
{
	// Instance variable
	public DeviceException value = null;

	// Constructors
	public DeviceExceptionHolder()
	{
	}

	public DeviceExceptionHolder(DeviceException initialValue)
	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = DeviceExceptionHelper.read(istream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		DeviceExceptionHelper.write(ostream, value);
	}

	public TypeCode _type()
	{
		return DeviceExceptionHelper.type();
	}
}
