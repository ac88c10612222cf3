/*
 * Feeds the top-ten resolver with each device's moving average response time for one protocol. The
 * value is read from the container path Protocols, then the Protocol instance named by the key,
 * then ProtocolMovingAverageResponseTime, and is paired with the root device's IP address.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardConfigParamEnum;
import hmi.dashboard.model.DashboardDataKey;

public class Top10MovingAverageResponseTimeResolver extends
		AbstractTop10Resolver {

	public Top10MovingAverageResponseTimeResolver() {
		super(
				new AbstractTop10Resolver.DeviceValueResolver() {

					@Override
					public IntegerValueHolder resolve(final Device device,
							final DashboardDataKey key) {
						// key.data must be a DashboardConfigParamEnum; its label selects the
						// protocol instance under Protocols.
						final String protocol = DashboardConfigParamEnum.class
								.cast(key.data).label;

						final ModelContainer deviceMc = device.getDevice();
						if (deviceMc != null) {

							final ModelContainer protocolsMc = deviceMc
									.getContainer("Protocols");
							if (protocolsMc != null) {

								final ModelContainer protocolPingMc = protocolsMc
										.getContainerWithInstance(
												"Protocol", protocol);
								if (protocolPingMc != null) {

									final ModelContainer movAvgRespTimeMc = protocolPingMc
											.getContainer("ProtocolMovingAverageResponseTime");
									if (movAvgRespTimeMc != null) {

										// The raw value goes through ConversionUtils.convertToInt
										// with 0 as the second argument, together with the IP
										// address of the container's root device.
										return new IntegerValueHolder(ConversionUtils
												.convertToInt(
														movAvgRespTimeMc
																.getValue(), 0),
														movAvgRespTimeMc.getRootDevice().getIpAddr());
									}
								}
							}
						}

						// Reached when any container on the path is missing, so the device yields
						// no value.
						return null;
					}
				});
	}
}
