/*
 * Combines its operations interface with LicenseManagerAbstractCorba into one CORBA object type.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.portable.IDLEntity;

public interface SchneiderLicenseBrickCorba extends
		SchneiderLicenseBrickCorbaOperations, LicenseManagerAbstractCorba,
		IDLEntity {

}
