/*
 * Mutable wrapper for a CaptureDevice array, the result type of getCaptureDeviceList; the skeleton
 * writes that array with CaptureDeviceListHelper, and this holder streams it and reports its
 * TypeCode through the same helper.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public final class CaptureDeviceListHolder
	implements Streamable
{
	// Instance variable
	public CaptureDevice[] value = null;

	// Constructors
	public CaptureDeviceListHolder()
	{
	}

	public CaptureDeviceListHolder(CaptureDevice[] initialValue)
	{
		value = initialValue;
	}

	public
	void _read(org.omg.CORBA.portable.InputStream istream)
	{
		value = CaptureDeviceListHelper.read(istream);
	}

	public
	void _write(org.omg.CORBA.portable.OutputStream ostream)
	{
		CaptureDeviceListHelper.write(ostream, value);
	}

	public
	TypeCode _type()
	{
		return CaptureDeviceListHelper.type();
	}
}
