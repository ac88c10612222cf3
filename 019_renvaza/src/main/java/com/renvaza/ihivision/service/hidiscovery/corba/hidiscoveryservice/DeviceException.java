/*
 * User exception for device errors whose message is the repository id, then two spaces and the
 * reason.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.UserException;

public final class DeviceException
	extends UserException
{
	public
	DeviceException()
	{
		super(DeviceExceptionHelper.id());
	}

	public
	DeviceException(String errorReason)
	{
		super(DeviceExceptionHelper.id() + "  " + errorReason);
	}
}
