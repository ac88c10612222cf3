/*
 * Holds the forwarding-table variant a device answered with and, for the VLAN-indexed variants,
 * the FDB ids to read; toString gives e.g. dot1q [a,b] for ids a and b.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Oid;

import java.util.List;

public class TopologyFdbInfo {

	public static final boolean BLOCK_DOT1D = false;

	public static enum Fdb {

		dot1d("1.3.6.1.2.1.17.4.3.1.2"),
		dot1q("1.3.6.1.2.1.17.7.1.2.2.1.2"),
		ieee8021QBridge("1.3.111.2.802.1.1.4.1.2.2.1.2");
		final Oid oidPrefix;

		Fdb(String oidPrefix) {
			this.oidPrefix = new Oid(oidPrefix);
		}
	}
	final Fdb fdb;
	/**
	 * Null for dot1d, which is stored without ids.
	 */
	final List<Oid> fdbIds;

	public TopologyFdbInfo(Fdb fdb, List<Oid> fdbIds) {
		this.fdb = fdb;
		this.fdbIds = fdbIds;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(fdb.name());
		if (fdbIds != null && !fdbIds.isEmpty()) {
			sb.append(" [");
			for (Oid i : fdbIds) {
				sb.append(i).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]");
		}
		return sb.toString();
	}
}
