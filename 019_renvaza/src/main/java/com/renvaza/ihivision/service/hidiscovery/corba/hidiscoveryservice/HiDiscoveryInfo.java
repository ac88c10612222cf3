/*
 * Plain data holder for one discovery result: IP and MAC address strings, a reachability flag, a
 * 64-bit timestamp and an error token, set field by field or via the all-fields constructor.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.portable.IDLEntity;

public final class HiDiscoveryInfo
	implements IDLEntity
{
	// Instance variables
	public String ipAddress = null;
	public String macAddress = null;
	public boolean reachable = false;
	public long timeStamp = 0;
	public String errorToken = null;

	// Constructors
	public
	HiDiscoveryInfo()
	{
	}

	public
	HiDiscoveryInfo(
		String _ipAddress,
		String _macAddress,
		boolean _reachable,
		long _timeStamp,
		String _errorToken)
	{
		ipAddress = _ipAddress;
		macAddress = _macAddress;
		reachable = _reachable;
		timeStamp = _timeStamp;
		errorToken = _errorToken;
	}
}
