/*
 * Declares the remote calls: test and update take and return nothing, and getStatusData returns a
 * LicenseManagerStatusData.
 */
package com.renvaza.ihivision.model.corba.licensemanager;


public interface LicenseManagerAbstractCorbaOperations
{
  void test ();
  void update ();
  com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData getStatusData ();
} // interface LicenseManagerAbstractCorbaOperations
