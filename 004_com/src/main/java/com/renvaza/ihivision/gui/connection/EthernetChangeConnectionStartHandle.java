/*
 * Handle that moves the start point of an EthernetLineDirect. On release it looks up the connector
 * under the pointer, moves the point there, connects it and updates the connection, then hides the
 * connector highlighted during the drag. Each connect is reported to the owning line with index 0,
 * where the end handle uses 1.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.standard.ChangeConnectionStartHandle;

public class EthernetChangeConnectionStartHandle extends ChangeConnectionStartHandle {

    public EthernetChangeConnectionStartHandle(EthernetLineDirect owner) {
        super(owner);
    }

    public void invokeEnd(int x, int y, int anchorX, int anchorY,
            DrawingView view) {
        Connector target = findConnectionTarget(x, y, view.drawing());
        setPoint(x, y);
        connect(target);
        fConnection.updateConnection();
        // Hides the connector highlighted during the drag, if any, and clears it.
        if (fTarget != null) {
            fTarget.connectorVisibility(false);
            fTarget = null;
        }
    }

    /**
     * Informs the container figure that the connection
     * start point has been changed.
     */
    protected void connect(Connector c)
    {
        super.connect(c);
        EthernetLineDirect container = (EthernetLineDirect) owner();
        container.connectionChanged(0, c);
    }
}
