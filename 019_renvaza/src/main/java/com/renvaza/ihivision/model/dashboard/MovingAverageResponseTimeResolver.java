/*
 * Reports a device's moving-average ping response time as an integer, read from a nested path of
 * model containers.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class MovingAverageResponseTimeResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl deviceGc = getGcForDbId((Long) key.data, AbstractGuiContainerResolver.NodeType.Device);
		// Walks from the device to Protocols, then to the Protocol container whose instance is
		// Ping, then to ProtocolMovingAverageResponseTime. A null at any step ends in the null
		// return below.
		if (deviceGc != null) {
			ModelContainer deviceMc = deviceGc.getModelContainer();
			if (null != deviceMc) {
				ModelContainer protocolsMc = deviceMc.getContainer("Protocols");
				if (null != protocolsMc) {
					ModelContainer protocolPingMc = protocolsMc.getContainerWithInstance("Protocol", "Ping");
					if (null != protocolPingMc) {
						ModelContainer movAvgpingRespTimeMc = protocolPingMc.getContainer("ProtocolMovingAverageResponseTime");
						if (null != movAvgpingRespTimeMc) {
							// The raw value goes through ConversionUtils.convertToInt with 0 as
							// the second argument, and the status is always Ok whatever the time
							// is.
							return new DashboardValue(ConversionUtils.convertToInt(movAvgpingRespTimeMc.getValue(), 0),
									DashboardStatus.Ok, new Integer[0]);
						}
					}
				}
			}
		}
		return null;
	}

}
