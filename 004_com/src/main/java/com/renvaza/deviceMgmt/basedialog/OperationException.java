package com.renvaza.deviceMgmt.basedialog;

/**
 * An operation failed for a reason that the dialog explains itself. The error dialog takes its
 * title from the operation ("errorDialog.title." plus the operation name).
 */
public class OperationException extends Exception {

    private final Operation operation;

    public OperationException(Operation operation, String message) {
        super(message);
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }
}
