/*
 * Gives the label of an object of any node type, found by the database id in the key's data:
 * objects inside an IP device show their description label, others their display label, and an
 * unknown id yields null.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ObjectLabelResolver extends AbstractGuiContainerResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final GuiContainerImpl gc = getGcForDbId( (Long) key.data, null );
        if( gc != null ) {
            final String label = gc.isInIpDevice() ? gc.getDescriptionLabel() : gc.getDisplayLabel();
            return new DashboardValue<String>( label, DashboardStatus.Ok );
        }
        return null;
    }
}
