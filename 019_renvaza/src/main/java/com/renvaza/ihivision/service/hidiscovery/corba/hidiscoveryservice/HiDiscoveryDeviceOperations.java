package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations;

/**
 * Interface definition: HiDiscoveryDevice.
 */
public interface HiDiscoveryDeviceOperations
	extends IhvServiceCorbaOperations
{
	/**
	 * sets the HiDiscoveryServiceClientExtender
	 */
	void setHiDiscoveryServiceClientExtender(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender serviceClient);

	/**
	 *@return	CaptureDeviceList 	
	 *
	 *@exception 	DeviceException	Represents the exceptions,
	 *  that can occur in the HiDiscoveryDevice module.
	 */
	com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] getCaptureDeviceList()
		throws com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException;

	/**
	 * starts the hidiscovery service
	 *
	 *@exception 	DeviceException	Represents the exceptions,
	 *  that can occur in the HiDiscoveryDevice module.
	 */
	void start(long pollCycleWaittime)
		throws com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException;

	/**
	 * stops the hidiscovery service
	 */
	void stop();

	/**
	 * sends out hello packets.
	 *
	 *@exception 	DeviceException	Represents the exceptions,
	 *  that can occur in the HiDiscoveryDevice module.
	 */
	void sendHello(String deviceName)
		throws com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException;
}
