/*
 * Returns the TSN configuration text of a port addressed by the database id in the key's data,
 * read from the PortTsnConfiguration child of the port's model container, always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class TsnConfigurationResolver extends AbstractGuiContainerResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final GuiContainerImpl portGc = getGcForDbId( (Long) key.data, NodeType.Port );
        if( portGc != null ) {
            final ModelContainer portMc = portGc.getModelContainer();
            if( portMc != null ) {
                final ModelContainer tsnGc = portMc.getContainer("PortTsnConfiguration");
                if (tsnGc != null) {
                    final DashboardValue<String> value = new DashboardValue<String>(tsnGc.getValue(), DashboardStatus.Ok);
                    return value;
                }
            }
        }
        // Null when the port, its model container or the PortTsnConfiguration child is missing, so
        // the caller leaves the key out of the response.
        return null;
    }
}
