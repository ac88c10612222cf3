package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.standard.ChangeConnectionEndHandle;

/** Handle used to change the end point of a connection. 
 *
 * @see ConnectionFigure
 */

public class EthernetChangeConnectionEndHandle extends ChangeConnectionEndHandle {

    public EthernetChangeConnectionEndHandle(EthernetLineDirect owner) {
        super(owner);
    }

    /**
     * The end point is moved before connecting, so the connection is updated from the final
     * position. The target may be null when dropped on empty space. Hiding the target's connectors
     * and clearing fTarget leaves no highlight for the next drag.
     */
    public void invokeEnd(int x, int y, int anchorX, int anchorY,
            DrawingView view) {
        Connector target = findConnectionTarget(x, y, view.drawing());
        setPoint(x, y);
        connect(target);
        fConnection.updateConnection();
        if (fTarget != null) {
            fTarget.connectorVisibility(false);
            fTarget = null;
        }
    }
    
    /**
     * Informs the container figure that the connection
     * end point has been changed.
     */
    protected void connect(Connector c)
    {
        super.connect(c);
        EthernetLineDirect container = (EthernetLineDirect) owner();
        // Index 1 tells the line that the end was changed.
        container.connectionChanged(1, c);
    }

}
