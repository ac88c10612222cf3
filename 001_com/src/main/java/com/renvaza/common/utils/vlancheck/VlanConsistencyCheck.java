/*
 * Runs each VLAN check in a fixed order and returns the first answer other than Undecided, for a
 * single port or for a connection between two ports. The order of the arrays therefore sets
 * precedence: the all-tagged verdict comes before the untagged-count test, which comes before the
 * PVID test.
 */
package com.renvaza.common.utils.vlancheck;

public class VlanConsistencyCheck {
	
	static public enum CheckResult{
		Ok,
		Error,
		Inconsistent,
		Undecided
	}
	/**
	 * The two arrays hold separate instances of the same three classes, because each class
	 * implements both interfaces.
	 */
	public static final VlanConnectionCheck CONNECTION_CHECKS[] = { new VlanCheckAllTagged(), new VlanCheckMultipleUntagged(), new VlanCheckUntaggedPvid() };
	public static final VlanPortCheck PORT_CHECKS[] = { new VlanCheckAllTagged(), new VlanCheckMultipleUntagged(), new VlanCheckUntaggedPvid() };
	
	public static VlanConnectionCheck.ConnectionCheckResult checkConnection(int vid1, final String ts1, int vid2, final String ts2) {
		
		for (final VlanConnectionCheck currentvlancheck : CONNECTION_CHECKS) {
			
			final VlanConnectionCheck.ConnectionCheckResult cc = currentvlancheck.check(vid1, ts1, vid2, ts2);
			if (cc.result != CheckResult.Undecided) {
				return cc;
			}
		}
		return new VlanConnectionCheck.ConnectionCheckResult(CheckResult.Undecided, null);
	}
	
	public static CheckResult checkPort(int vid, String ts){
		
		for(final VlanPortCheck currentvlancheck : PORT_CHECKS){
			final CheckResult cc = currentvlancheck.check(vid, ts);
			if(cc != CheckResult.Undecided){
				return cc;
			}
		}
		return CheckResult.Undecided;
	}
}
