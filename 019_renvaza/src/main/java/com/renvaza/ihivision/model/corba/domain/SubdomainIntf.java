/*
 * CORBA object type exposing the subdomain operations, marked as an IDL entity.
 */
package com.renvaza.ihivision.model.corba.domain;


public interface SubdomainIntf extends SubdomainIntfOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface SubdomainIntf
