package com.renvaza.deviceMgmt.basedialog;

/**
 * A table already holds as many entries as the agent allows.
 */
public class NoMoreEntriesAllowedException extends RuntimeException {

    public NoMoreEntriesAllowedException(String message) {
        super(message);
    }
}
