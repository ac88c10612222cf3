/*
 * Remote listener reference joining the ListenerOperations callbacks with the ORB object contract
 * and IhvServiceCorbaClient.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


public interface Listener extends ListenerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient
{
} // interface Listener
