/*
 * Classifies tag-state strings that contain no "U" and at least one "T". A connection whose two
 * ends both qualify is Ok only when the strings are identical, and Error otherwise. Any other
 * input stays Undecided.
 */
package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

public class VlanCheckAllTagged implements VlanConnectionCheck, VlanPortCheck {
	
	VlanCheckAllTagged(){
		
	}

	@Override
	public ConnectionCheckResult check(int vid1, final String tsa, int vid2, final String tsb) {
		if ((check(vid1, tsa) == CheckResult.Ok) && (check(vid2, tsb) == CheckResult.Ok)) {
			if (tsa.equals(tsb)) {
				return new ConnectionCheckResult(CheckResult.Ok, null);
			}
			return new ConnectionCheckResult(CheckResult.Error, null);
		}
		return new ConnectionCheckResult(CheckResult.Undecided, null);
	}
	
	@Override
	public CheckResult check(int vid, String ts){
		// These are plain substring tests and the VLAN id is ignored: a "U" anywhere gives
		// Undecided, and so does a string with no "T".
		if (!ts.contains("U") && ts.contains("T")) {
			return CheckResult.Ok;
		}
		return CheckResult.Undecided;
	}
}
