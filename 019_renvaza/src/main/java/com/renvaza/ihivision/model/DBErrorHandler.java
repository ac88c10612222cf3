package com.renvaza.ihivision.model;

/**
 * This interface is implemented by registered listeners that want be notified about
 * errors on the database service.
 */
public interface DBErrorHandler {
    /**
     * Handles Database errors.
     * @param source the source of the error
     * @param fatal if true, the error is so serious that the app cannot continue, if false
     * the error is not such serious and the app can continue to run.
     * @param ex an optional exception, {@code null} otherwise
     */
    public void handleDBError(Object source, boolean fatal, Exception ex);
}
