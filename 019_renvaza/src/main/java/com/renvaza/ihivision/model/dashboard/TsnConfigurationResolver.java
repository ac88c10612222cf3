/*
 * Resolves the TSN configuration of a port, found by the database id held in the key, into a
 * dashboard value with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class TsnConfigurationResolver extends AbstractGuiContainerResolver {
    @Override
    public DashboardValue resolveValue(final DashboardDataKey key) {
        // key.data must be a Long, otherwise the cast throws ClassCastException.
        final GuiContainerImpl portGc = getGcForDbId(Long.class.cast(key.data), NodeType.Port);
        if (portGc != null) {
            final ModelContainer portMc = portGc.getModelContainer();
            if (portMc != null) {
                final ModelContainer tsnGc = portMc.getContainer("PortTsnConfiguration");
                if (tsnGc != null) {
                    return new DashboardValue(tsnGc.getValue(), DashboardStatus.Ok, new String[0]);
                }
            }
        }
        // Returned when the port, its model container or the PortTsnConfiguration child is
        // missing; the data source then adds no value for this key.
        return null;
    }
}
