package com.renvaza.deviceMgmt.basedialog;

import java.util.EventListener;

/**
 * Told by a {@link DataPanel} after each operation has finished.
 */
public interface OperationListener extends EventListener {

    void operationOccured(OperationEvent event);
}
