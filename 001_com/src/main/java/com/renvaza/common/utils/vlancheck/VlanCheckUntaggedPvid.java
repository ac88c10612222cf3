/*
 * Requires the port's PVID to appear among its untagged entries, and for a connection requires
 * both ends to share the same PVID. Unlike the other two checks it never answers Undecided, so in
 * VlanConsistencyCheck it ends the chain with a verdict.
 */
package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

import java.util.Iterator;

public class VlanCheckUntaggedPvid implements VlanConnectionCheck, VlanPortCheck {

	VlanCheckUntaggedPvid(){
		
	}
	
	@Override
	public ConnectionCheckResult check(final int pvid1, final String ts1, final int pvid2, final String ts2) {
		if ((check(pvid1, ts1) == CheckResult.Ok) && (check(pvid2, ts2) == CheckResult.Ok)) {
			if (pvid1 == pvid2) {
				return new ConnectionCheckResult(CheckResult.Ok, null);
			}
			return new ConnectionCheckResult(CheckResult.Inconsistent, null);
		}
		return new ConnectionCheckResult(CheckResult.Error, null);

	}

	@Override
	public CheckResult check(int pvid, String ts) {
		String part;
		StringList parts = new StringList(ts);
		int partlen;
		boolean u_found = false;
		for (Iterator iter = parts.iterator(); iter.hasNext();) {
			part = (String) iter.next();
			partlen = part.length();
			if (part.charAt(partlen - 1) == 'U') { // last char = tag state ? = U
				// Compares the entry without its last character to the decimal PVID: with pvid 5,
				// "5U" matches, while "05U" and "5T" do not.
				if (part.substring(0, partlen - 1).equals(String.valueOf(pvid))) {
					u_found = true;
				}
			}
		}
		return u_found ? CheckResult.Ok : CheckResult.Error;
	}
}
