/*
 * Turns a property, addressed by the database id in the key's data, into a numeric dashboard
 * value: it finds the property's GUI container, reads the value of its model container and
 * converts it to a double with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumericPropertyValueResolver extends AbstractGuiContainerResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final GuiContainerImpl propertyGc = getGcForDbId( (Long) key.data, NodeType.Property );
        if( propertyGc != null ) {
            final ModelContainer propertyMc = propertyGc.getModelContainer();
            if( propertyMc != null ) {
                try {
                    return new DashboardValue<Double>( ConversionUtils.convertToDouble( propertyMc.getValue() ),
                                                       DashboardStatus.Ok );
                }
                catch( final NumberFormatException ex ) {
                    // silently ignore - we simply have no resolvable property
                }
            }
        }
        // Null covers a missing container, a missing model container and a value that fails to
        // parse as a number, so callers cannot tell these cases apart.
        return null;
    }
}
