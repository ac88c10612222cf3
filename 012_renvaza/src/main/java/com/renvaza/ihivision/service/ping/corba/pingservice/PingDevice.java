/*
 * Remote ping device reference joining PingDeviceOperations with the ORB object contract and
 * IhvServiceCorba.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


public interface PingDevice extends PingDeviceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba
{
} // interface PingDevice
