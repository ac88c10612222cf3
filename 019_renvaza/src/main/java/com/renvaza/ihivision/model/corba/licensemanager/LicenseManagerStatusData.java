/*
 * Plain struct of license status counts and flags. LicenseManagerStatusDataHelper marshals it
 * field by field, and getStatusData returns it to remote callers.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.portable.IDLEntity;

public final class LicenseManagerStatusData implements IDLEntity {
	public int keyNodes = 0;
	public int usedNodes = 0;
	public int demoDaysNodes = 0;
	public int nodesForFree = 0;
	public int leasedNodes = 0;
	public int demoDaysLeft = 0;
	public int demoDays = 0;
	/**
	 * Defaults to null, while the numeric fields start at zero; the no-argument constructor leaves
	 * it unset until it is assigned or read from a stream.
	 */
	public LicensingType licensingType = null;
	public boolean isOnlyPromoLicInstalled = false;

	public LicenseManagerStatusData() {
	}

	public LicenseManagerStatusData(int _keyNodes, int _usedNodes,
			int _demoDaysNodes, int _nodesForFree, int _leasedNodes,
			int _demoDaysLeft, int _demoDays, LicensingType _licensingType,
			boolean _isOnlyPromoLicInstalled) {
		keyNodes = _keyNodes;
		usedNodes = _usedNodes;
		demoDaysNodes = _demoDaysNodes;
		nodesForFree = _nodesForFree;
		leasedNodes = _leasedNodes;
		demoDaysLeft = _demoDaysLeft;
		demoDays = _demoDays;
		licensingType = _licensingType;
		isOnlyPromoLicInstalled = _isOnlyPromoLicInstalled;
	}
}
