package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

/**
 * In this setting, a device is checked, whose uplinks are all tagged.
 * <p>Checks if all vlan membership entries ends with an <code>T</code> (tagged), when connecting two ports, it compares, if the vlan membership is
 * completely identical.
 *
 */

public class VlanCheckAllTagged implements VlanPortCheck, VlanConnectionCheck {

	VlanCheckAllTagged () {
	}

	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanConnectionCheck#check(int, java.lang.String, int, java.lang.String)
	 */
	public ConnectionCheckResult check(int pvid1, String vlanMembership1, int pvid2, String vlanMembership2) {
		if (check(pvid1, vlanMembership1) == CheckResult.Ok) {
			if (check(pvid2, vlanMembership2) == CheckResult.Ok) {
				// Memberships are compared as exact strings, so the same VLANs listed in another
				// order count as different.
				if (vlanMembership1.equals(vlanMembership2)) {
					return new ConnectionCheckResult(CheckResult.Ok, null);
				} else {
					return new ConnectionCheckResult(CheckResult.Error, null);
				}
			}
		}
		// Undecided is returned when either side is not all tagged, so later checks in the chain
		// get to decide.
		return new ConnectionCheckResult(CheckResult.Undecided, null);
	}
	
	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanPortCheck#check(int, java.lang.String)
	 */
	public CheckResult check(int pvid, String vlanMemberships) {
		// Needs at least one "T" and no "U" anywhere in the string. An empty string is Undecided.
		boolean allTagged = !vlanMemberships.contains("U") && vlanMemberships.contains("T");
		return allTagged ? CheckResult.Ok : CheckResult.Undecided;
	}


}
