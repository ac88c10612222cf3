/*
 * Reports a device's moving-average ping response time by walking from the device's model
 * container down to its Ping protocol entry.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PingResponseTime extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl pingGuiContainer = lookup((Long)tag.data, LookupType.Device);
		if(pingGuiContainer == null)
			return null;
		ModelContainer ping = pingGuiContainer.getModelContainer();
		if(ping==null)
			return null;
		// The path runs Protocols, then the Protocol instance named Ping, then
		// ProtocolMovingAverageResponseTime, and a missing step at any point returns null instead
		// of a value.
		ModelContainer protocols = ping.getContainer("Protocols");
		if(protocols==null)
			return null;
		ping = protocols.getContainerWithInstance("Protocol","Ping");
		if(ping==null)
			return null;
		ModelContainer responseTime = ping.getContainer("ProtocolMovingAverageResponseTime");
		if(responseTime==null)
			return null;

		// The raw value goes through ConversionUtils.convertToInt with 0 as the fallback argument.
		return new DashboardValue<>(ConversionUtils.convertToInt(responseTime.getValue(), 0),DashboardStatus.Ok);
	}
}
