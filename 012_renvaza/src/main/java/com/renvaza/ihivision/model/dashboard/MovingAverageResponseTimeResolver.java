/*
 * Returns a device's moving average ping response time as an integer. The key's data is taken as
 * the device's database id, and the code walks from the device's model container to Protocols,
 * then to the Protocol container whose instance is Ping, then to its
 * ProtocolMovingAverageResponseTime child. A missing link anywhere on that path yields null
 * instead of a value.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class MovingAverageResponseTimeResolver extends AbstractGuiContainerResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // referred device
        final GuiContainerImpl deviceGc = getGcForDbId( (Long) key.data, NodeType.Device );
        if( deviceGc != null ) {
            final ModelContainer deviceMc = deviceGc.getModelContainer();
            if( deviceMc != null ) {
                // protocols category
                final ModelContainer protocolsMc = deviceMc.getContainer( "Protocols" );
                if( protocolsMc != null ) {
                    // ping protocol
                    final ModelContainer protocolPingMc = protocolsMc.getContainerWithInstance( "Protocol", "Ping" );
                    if( protocolPingMc != null ) {
                        // moving average ping response time
                        final ModelContainer movAvgpingRespTimeMc = protocolPingMc.getContainer( "ProtocolMovingAverageResponseTime" );
                        if( movAvgpingRespTimeMc != null ) {
                            // The status is always Ok; no threshold is applied to the response
                            // time.
                            return new DashboardValue<Integer>( ConversionUtils.convertToInt( movAvgpingRespTimeMc.getValue(), 0 ),
                                                                DashboardStatus.Ok );
                        }
                    }
                }
            }
        }
        // Reached when the device, its model container or any container on the Protocols, Ping,
        // ProtocolMovingAverageResponseTime path is missing.
        return null;
    }
}
