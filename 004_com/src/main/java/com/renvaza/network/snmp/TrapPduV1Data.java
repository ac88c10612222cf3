/*
 * Holds one SNMPv1 trap as public fields and renders it as multi-line text. The numeric fields
 * start at -1 until they are assigned, and the arrays start null. toString prints each null array
 * as an empty value.
 */
package com.renvaza.network.snmp;

public class TrapPduV1Data {

	/**
	 * This is a non-static inner class, so each instance needs an enclosing TrapPduV1Data. asnType
	 * is never printed by toString.
	 */
	public class VarBind {
		public int[] oid;
		public byte asnType;
		public long longVal;
		public byte bStreamVal[];
		public int iStreamVal[];
	}

	/**
	 * OID of the entity that has generated the trap
	 */
	public int[] enterprise;

	/**
	 * IP address of the agent that has generated the trap
	 */
	public byte[] ipAddr;

	/**
	 * generic trap id
	 */
	public int genTrapId = -1;

	/**
	 * specific trap id
	 */
	public int specTrapId = -1;

	/**
	 * timeTicks: time in 1/100 seconds at which the trap has been generated
	 */
	public long timeTicks = -1;

	/**
	 * List of trapped OIDs and their values
	 */
	public VarBind[] varBindList;

	@Override
	@SuppressWarnings("PMD.ProperLogger")
	public String toString() {
		final StringBuffer sb = new StringBuffer(getClass().getName()).append(':');

		StringBuffer oidsb = new StringBuffer();
		if (enterprise != null) {
			for (int i=0;i<enterprise.length;i++) {
				oidsb.append('.').append(enterprise[i]);
			}
		}
		StringBuffer ipsb = new StringBuffer();
		if (ipAddr != null) {
			for (int i=0;i<ipAddr.length;i++) {
				// Java bytes are signed, so an octet above 127 prints as a negative number; for
				// example, 192 prints as -64.
				ipsb.append('.').append(ipAddr[i]);
			}
		}
		sb.append("\nenterprise = ").append(oidsb);
		sb.append("\nipAddr = ").append(ipsb);
		sb.append("\ngenTrapId = ").append(genTrapId);
		sb.append("\nspecTrapId = ").append(specTrapId);
		sb.append("\ntimeTicks = ").append(timeTicks);
		sb.append("\nVarBindList:");
		if (varBindList != null) {
			// An empty list gets an explicit note, while a null list leaves nothing after the
			// header.
			if (varBindList.length == 0) {
				sb.append("\n\t").append("VarBindList is empty");
			}
			for (int i=0;i<varBindList.length;i++) {
				sb.append("\n\tVariable ").append(i).append(':');
				VarBind vb = varBindList[i];
				oidsb = new StringBuffer();
				if (vb.oid != null) {
					for (int j=0;j<vb.oid.length;j++) {
						oidsb.append('.').append(vb.oid[j]);
					}
				}
				sb.append("\n\t\tOid = ").append(oidsb);
				StringBuffer valSb = new StringBuffer();
				// bStreamVal takes precedence, then iStreamVal; longVal is printed only when both
				// arrays are null.
				if (vb.bStreamVal != null) {
					for (int j=0;j<vb.bStreamVal.length;j++) {
						valSb.append('.').append(vb.bStreamVal[j]);
					}
				} else {
					if (vb.iStreamVal != null) {
						for (int j=0;j<vb.iStreamVal.length;j++) {
							valSb.append('.').append(vb.iStreamVal[j]);
						}
					} else {
						valSb.append(vb.longVal);
					}
				}
				sb.append("\n\t\tValue = ").append(valSb);
			}
		}

		return sb.toString();
	}
}
