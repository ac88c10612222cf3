/*
 * Marks the end of a synchronous DataPanel operation, stopping doSynchron's event-pumping loop.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.AWTEvent;

class FinishedEvent extends AWTEvent {
    final DataPanel panel;

    FinishedEvent(DataPanel panel) {
        super(new Object(), 0);        
        this.panel = panel;
    }    
}
