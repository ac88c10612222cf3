/*
 * CORBA object type for the remote domains service, built from its operations interface.
 */
package com.renvaza.ihivision.model.corba.domain;


public interface RemoteDomains extends RemoteDomainsOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteDomains
