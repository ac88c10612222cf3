package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

/**
 * Interface for vlan checks on connections
 */

public interface VlanConnectionCheck {
	
	public static class ConnectionCheckResult {
		public final CheckResult result;
		/**
		 * This is null unless a check blames one side; VlanCheckMultipleUntagged sets "A" or "B".
		 */
		public final String affectedPort;
		public ConnectionCheckResult(CheckResult result, String affectedPort) {
			this.result = result;
			this.affectedPort = affectedPort;
		}
	}

	public ConnectionCheckResult check(int pvid1, String vlanMembership1, int pvid2, String vlanMembership2);

}
