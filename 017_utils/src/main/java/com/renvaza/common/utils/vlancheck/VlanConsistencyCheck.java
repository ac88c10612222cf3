package com.renvaza.common.utils.vlancheck;

/**
 * Central class for checking possible misreadings of vlan settings.
 * <br>The checks are applied in order; the first result other than <b>Undecided</b> is returned.
 * <br>The possible error cases are:
 * <ul>
 * <li><b>Inconsistent</b> Both sides have their pvid as untagged vlan, but the pvids differ.
 * <li><b>Error</b> The given pvid is not found as untagged vlan, multiple untagged vlans exist,
 * or all-tagged memberships of both sides differ.
 * </ul>
 */

public class VlanConsistencyCheck {
	    
	public enum CheckResult { Ok, Error, Inconsistent, Undecided };

		
    /**
     * Order decides the result because the first non-Undecided result wins. VlanCheckUntaggedPvid
     * never returns Undecided, so any check placed after it would never run.
     */
    public static final VlanConnectionCheck[] CONNECTION_CHECKS = {
    	new VlanCheckAllTagged(),
     	new VlanCheckMultipleUntagged(),
      	new VlanCheckUntaggedPvid()
      									};

    /**
     * These are separate instances, kept in the same order as CONNECTION_CHECKS.
     */
    public static final VlanPortCheck[] PORT_CHECKS = {
      	new VlanCheckAllTagged(),
      	new VlanCheckMultipleUntagged(),
       	new VlanCheckUntaggedPvid()
      									};
      									
	public static VlanConnectionCheck.ConnectionCheckResult checkConnection(int pvid1, String vlanMembership1, int pvid2, String vlanMembership2) {
		for (VlanConnectionCheck check : CONNECTION_CHECKS) {
			VlanConnectionCheck.ConnectionCheckResult result = check.check(pvid1, vlanMembership1, pvid2, vlanMembership2);
			if (result.result != CheckResult.Undecided) return result;
		}
		// With the current arrays this is never reached, because the last check always decides.
		return new VlanConnectionCheck.ConnectionCheckResult(CheckResult.Undecided, null);
	}

	public static CheckResult checkPort(int pvid, String vlanMembership) {
		for (VlanPortCheck check : PORT_CHECKS) {
			CheckResult result = check.check(pvid, vlanMembership);
			if (result != CheckResult.Undecided) return result;
		}
		return CheckResult.Undecided;
	}

}
