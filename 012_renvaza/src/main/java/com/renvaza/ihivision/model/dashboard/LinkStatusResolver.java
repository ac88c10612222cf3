/*
 * Reports the link state of a connection whose database id is the key's data. It looks up the
 * connection, fetches the PortLink parameter of its ports 0 and 1, and returns the value of
 * whichever has the higher status number.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class LinkStatusResolver extends AbstractGuiContainerResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // referred connection
        final GuiContainerImpl connGc = getGcForDbId( (Long) key.data, NodeType.Connection );

        // we need the status of both ports
        final GuiContainerImpl linkGc0 = getPortParam( connGc, 0, "PortLink", "PortLink", false );
        final GuiContainerImpl linkGc1 = getPortParam( connGc, 1, "PortLink", "PortLink", false );

        // find the worst status
        GuiContainerImpl linkGc = null;
        int worstStatus = 0;
        if( linkGc0 != null ) {
            linkGc = linkGc0;
            worstStatus = linkGc.getStatus();
        }
        // Port 1 wins only when port 0 gave nothing or port 1's status is strictly greater, so on
        // a tie, e.g. statuses 2 and 2, port 0's value is shown.
        if( (linkGc1 != null) && ((linkGc == null) || (linkGc1.getStatus() > worstStatus)) ) {
            linkGc = linkGc1;
        }
        if( linkGc != null ) {
            // The int status is used directly as an index into DashboardStatus.values(), so a
            // status outside the enum's range throws here.
            return new DashboardValue<String>( linkGc.getValue(), DashboardStatus.values()[linkGc.getStatus()] );
        }
        // Reached only when both port lookups returned null.
        return null;
    }
}
