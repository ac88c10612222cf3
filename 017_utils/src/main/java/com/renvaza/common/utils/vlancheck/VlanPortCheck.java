package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

/**
 * Interface for vlan checks on port level
 */

public interface VlanPortCheck {
		
	/**
	 * Return Undecided to let the next check in the chain decide.
	 */
	public CheckResult check(int pvid, String vlanMembership);

}
