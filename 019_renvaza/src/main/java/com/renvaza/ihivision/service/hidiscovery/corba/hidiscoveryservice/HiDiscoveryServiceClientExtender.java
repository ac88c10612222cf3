/*
 * Declares the CORBA object reference type whose operations come from
 * HiDiscoveryServiceClientExtenderOperations.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;


public interface HiDiscoveryServiceClientExtender extends HiDiscoveryServiceClientExtenderOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface HiDiscoveryServiceClientExtender
