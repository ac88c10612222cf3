/*
 * Receives remote GuiContainer events delivered together as one array per call.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;

public interface GuiContainerListener {
    void remoteGuiContainerEvent(RemoteGuiContainerEvent[] events);
}
