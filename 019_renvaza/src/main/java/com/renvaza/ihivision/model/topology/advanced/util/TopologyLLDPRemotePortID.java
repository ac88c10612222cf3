/*
 * Key for a remote LLDP port, given by chassis id and port id strings; two keys are equal when
 * both strings are equal. The hash uses only the port id, so keys that differ only in chassis id
 * share a hash but stay distinct.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

public class TopologyLLDPRemotePortID
{
	public final String chassisId;
	public final String portId;
	
	public TopologyLLDPRemotePortID(String chassisId, String portId)
	{
		this.portId = portId;
		this.chassisId = chassisId;
	}
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof TopologyLLDPRemotePortID)
		{
			try {
				TopologyLLDPRemotePortID p = (TopologyLLDPRemotePortID)o;
				return p.chassisId.equals(this.chassisId) && p.portId.equals(this.portId);
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		return "" + this.chassisId + "/" + this.portId;
	}
	
	@Override
	public int hashCode()
	{
		return this.portId.hashCode();
	}
}
