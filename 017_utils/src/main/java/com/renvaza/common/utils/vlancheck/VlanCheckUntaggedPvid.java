package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

/**
 * In this setting, the untagged vlan id (not prio tagged) of one side must match the pvid of the opposite site.
 * <p>Procedure:<ul>
 * <li>Check if the given pvid exists as "untagged" vlan id. If not, stop - this is an error case
 * <li>Check if the given pvid of the opposit site is equal to the given pvid. If yes - this is an ok-case.
 * <li>If not (different pvids) - the result is inconsistent.
 * </ul>
 */

public class VlanCheckUntaggedPvid implements VlanPortCheck, VlanConnectionCheck {

	VlanCheckUntaggedPvid () {
	}

	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanConnectionCheck#check(int, java.lang.String, int, java.lang.String)
	 */
	public ConnectionCheckResult check(int pvid1, String vlanMembership1, int pvid2, String vlanMembership2) {
		if (check(pvid1, vlanMembership1) == CheckResult.Ok) {
			if (check(pvid2, vlanMembership2) == CheckResult.Ok) {
				if (pvid1 == pvid2) {
					return new ConnectionCheckResult(CheckResult.Ok, null);
				} else {
					// Both sides are valid, but the pvids differ.
					return new ConnectionCheckResult(CheckResult.Inconsistent, null);
				}
			}
		}
		// Error when either side lacks its pvid as an untagged VLAN.
		return new ConnectionCheckResult(CheckResult.Error, null);
	}
	
	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanPortCheck#check(int, java.lang.String)
	 */
	public CheckResult check(int pvid, String vlanMemberships) {
		boolean found = false;
		StringList sl = new StringList(vlanMemberships);
		for (String vm : sl) {
			int l = vm.length();
			char tag = vm.charAt(l-1);
			if (tag == 'U') {
				String vlan = vm.substring(0, l-1);
				// Compares text with the decimal pvid, so "01U" does not match pvid 1.
				if (vlan.equals(String.valueOf(pvid))) {
					found = true;
				}
			}
		}
		// This check never returns Undecided, so it ends any chain it sits in.
		return found ? CheckResult.Ok : CheckResult.Error;
	}

}
