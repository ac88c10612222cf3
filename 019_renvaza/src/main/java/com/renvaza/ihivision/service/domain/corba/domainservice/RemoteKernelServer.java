/*
 * Declares the CORBA object reference type whose operations come from
 * RemoteKernelServerOperations.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;


/**
 * Marked as an IDLEntity so the ORB can marshal references of this type.
 */
public interface RemoteKernelServer extends RemoteKernelServerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteKernelServer
