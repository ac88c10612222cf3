package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface definition: HiDiscoveryDevice.
 */
public interface HiDiscoveryDevice
	extends HiDiscoveryDeviceOperations, IhvServiceCorba, IDLEntity
{
}
