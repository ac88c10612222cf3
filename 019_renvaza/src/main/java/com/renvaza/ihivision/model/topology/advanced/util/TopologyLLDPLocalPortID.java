/*
 * Key for a local LLDP port: two keys are equal when they refer to the same Device instance (by
 * identity, not equals) and have the same port id. The hash uses only the port id, which equal
 * keys share.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.ihivision.model.Device;

public class TopologyLLDPLocalPortID
{
	Device device;
	int portId;
	public TopologyLLDPLocalPortID(Device device, int portId)
	{
		this.device = device;
		this.portId = portId;
	}
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof TopologyLLDPLocalPortID)
		{
			try {
				TopologyLLDPLocalPortID p = (TopologyLLDPLocalPortID)o;
				return p.device == this.device && p.portId == this.portId;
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
		return "" + this.device.getDescriptionString(false) + "/" + portId;
	}
	
	@Override
	public int hashCode()
	{
		return this.portId;
	}
}
