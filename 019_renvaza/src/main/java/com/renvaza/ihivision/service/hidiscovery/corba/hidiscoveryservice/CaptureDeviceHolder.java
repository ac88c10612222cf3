/*
 * Mutable wrapper that lets one CaptureDevice be passed as an out or inout parameter; reading,
 * writing and the TypeCode are all delegated to CaptureDeviceHelper, and value starts as null.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class CaptureDeviceHolder
	implements Streamable
{
	// Instance variable
	public CaptureDevice value = null;

	// Constructors
	public CaptureDeviceHolder()
	{
	}

	public CaptureDeviceHolder(CaptureDevice initialValue)
	{
		value = initialValue;
	}

	public
	void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = CaptureDeviceHelper.read(istream);
	}

	public
	void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		CaptureDeviceHelper.write(ostream, value);
	}

	public
	TypeCode _type()
	{
		return CaptureDeviceHelper.type();
	}
}
