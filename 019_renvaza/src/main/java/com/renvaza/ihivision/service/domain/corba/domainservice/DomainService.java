/*
 * Joins the domain service operations with CORBA object and IhvServiceCorba typing, adding no
 * members.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;


public interface DomainService extends DomainServiceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba
{
} // interface DomainService
