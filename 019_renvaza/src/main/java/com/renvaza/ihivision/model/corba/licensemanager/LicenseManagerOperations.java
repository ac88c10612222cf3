/*
 * Declares the license operations a LicenseManager servant must implement, in addition to those it
 * inherits from LicenseManagerAbstractCorbaOperations; LicenseManagerPOA dispatches remote calls
 * to them.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

public interface LicenseManagerOperations extends
		LicenseManagerAbstractCorbaOperations {

	boolean addLicense(String hexLicense);

	boolean removeLicense(String hexLicense);

	LicenseData[] getLicenses();

	boolean mergeLicenses(LicenseData[] mergeList);

	String getHardwareKey();

	int getValidNodes(LicenseData[] licensePool);

	LicenseData validateLicense(LicenseData licData);

}
