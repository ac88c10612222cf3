/*
 * Rejects a port whose tag-state string has more than one entry ending in 'U', and for a
 * connection reports which end does so. It never answers Ok, so it either ends the chain with
 * Error or passes it on as Undecided.
 */
package com.renvaza.common.utils.vlancheck;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.vlancheck.VlanConsistencyCheck.CheckResult;

import java.util.Iterator;

public class VlanCheckMultipleUntagged implements VlanConnectionCheck, VlanPortCheck {

	VlanCheckMultipleUntagged(){
		
	}
	
	@Override
	public ConnectionCheckResult check(final int vid1, final String ts1, final int vid2, final String ts2) {

		// The second end is examined only when the first passes; the detail "A" or "B" names the
		// offending end.
		if(check(vid1, ts1) == CheckResult.Error){
			return new ConnectionCheckResult(CheckResult.Error, "A");
		}
		
		if(check(vid2, ts2) == CheckResult.Error) {
			return new ConnectionCheckResult(CheckResult.Error, "B");
		}
		
		return new ConnectionCheckResult(CheckResult.Undecided, null);
	
}

	@Override
	public CheckResult check(int vid, String ts) {
		String part;
		StringList parts = new StringList(ts);
		int partlen;
		int u_cnt = 0;
		for (Iterator iter = parts.iterator(); iter.hasNext();) {
			part = (String) iter.next();
			partlen = part.length();
			if (part.charAt(partlen - 1) == 'U') { // last char = tag state ? = U
				u_cnt++;
				// Returns as soon as the second untagged entry is seen instead of counting the
				// rest.
				if(u_cnt > 1){
					return CheckResult.Error;
				}
			}
		}
		return CheckResult.Undecided;
	}
	
}
