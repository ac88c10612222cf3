/*
 * Plain data holder describing one capture device: name, description, loopback flag, MAC address
 * and its Address array, set directly or via the constructor and marshalled by CaptureDeviceHelper
 * in this order.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.portable.IDLEntity;

public final class CaptureDevice
	implements IDLEntity
{
	// Instance variables
	public String name = null;
	public String description = null;
	public boolean loopback = false;
	public String macAddress = null;
	public Address[] addressList = null;

	// Constructors
	public
	CaptureDevice()
	{
	}

	public
	CaptureDevice(
		String _name,
		String _description,
		boolean _loopback,
		String _macAddress,
		Address[] _addressList)
	{
		name = _name;
		description = _description;
		loopback = _loopback;
		macAddress = _macAddress;
		addressList = _addressList;
	}
}
