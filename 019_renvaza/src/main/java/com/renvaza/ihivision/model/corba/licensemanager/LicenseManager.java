/*
 * Merges LicenseManagerOperations and LicenseManagerAbstractCorba into one CORBA object type with
 * no members of its own.
 */
package com.renvaza.ihivision.model.corba.licensemanager;


public interface LicenseManager extends LicenseManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba
{
} // interface LicenseManager
