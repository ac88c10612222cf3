/*
 * Flags ports that are untagged members of more than one vlan. The port check counts elements
 * whose last character is 'U', returns Error as soon as a second one appears, and otherwise
 * returns Undecided, never Ok. The pvid is ignored. The connection check runs the port check on
 * the first side, then the second. It names the failing side as "A" or "B", the first side winning
 * when both fail.
 */
package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

/**
 * Checks whether multiple untagged ports exist.
 */

public class VlanCheckMultipleUntagged implements VlanPortCheck, VlanConnectionCheck {

	VlanCheckMultipleUntagged() {
		super();
	}

	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanConnectionCheck#check(int, java.lang.String, int, java.lang.String)
	 */
	public ConnectionCheckResult check(int pvid1, String vlanMembership1, int pvid2, String vlanMembership2) {
		if (check(pvid1, vlanMembership1) == CheckResult.Error) {
			return new ConnectionCheckResult(CheckResult.Error, "A");
		}
		if (check(pvid2, vlanMembership2) == CheckResult.Error) {
			return new ConnectionCheckResult(CheckResult.Error, "B");
		}
		return new ConnectionCheckResult(CheckResult.Undecided, null);
	}

	/**
	 * @see com.renvaza.common.utils.vlancheck.VlanPortCheck#check(int, java.lang.String)
	 */
	public CheckResult check(int pvid, String vlanMemberships) {
		StringList sl = new StringList(vlanMemberships);
		int countUntagged = 0;
		for (String vm : sl) {
			int l = vm.length();
			char tag = vm.charAt(l-1);
			if (tag == 'U') {
				countUntagged++;
				if (countUntagged > 1) {
					return CheckResult.Error;
				}
			}
		}
		return CheckResult.Undecided;
	}
	
}
