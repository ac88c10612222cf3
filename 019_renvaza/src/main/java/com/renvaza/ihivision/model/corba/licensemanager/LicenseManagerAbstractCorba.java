/*
 * Makes the operations of LicenseManagerAbstractCorbaOperations callable through a CORBA object
 * reference.
 */
package com.renvaza.ihivision.model.corba.licensemanager;


public interface LicenseManagerAbstractCorba extends LicenseManagerAbstractCorbaOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface LicenseManagerAbstractCorba
