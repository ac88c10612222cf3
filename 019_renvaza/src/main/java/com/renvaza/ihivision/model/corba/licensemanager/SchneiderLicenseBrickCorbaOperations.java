/*
 * Declares no operations of its own; all of them come from LicenseManagerAbstractCorbaOperations.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

public interface SchneiderLicenseBrickCorbaOperations extends
		LicenseManagerAbstractCorbaOperations {

}
