package com.renvaza.ihivision.tsn.cnc.data.model.scheduler;

/**
 * Only SUCCESS passes SchedulerResponse.successful(). Every other value, including the
 * stream-specific ones, makes calcStatus mark the parent as ERROR.
 */
public enum SchedulerResponseStatus {

    /* ------------------------------------------------------------------------
     * General scheduler response status (DO NOT UPDATE)
     * ------------------------------------------------------------------------
     */

    // Generic success code
    SUCCESS,
    // Generic error code
    ERROR,
    // Generic server error code
    INTERNAL_ERROR,

    /* ------------------------------------------------------------------------
     * Stream scheduling response status (EXTEND IF NECESSARY)
     * ------------------------------------------------------------------------
     */

    // Found no path for stream
    NO_PATH_FOUND,
    // Port reports failure to reserve sufficient bandwidth
    INSUFFICIENT_BANDWIDTH,
    // Max latency is exceeded
    LATENCY_EXCEEDED,
    // Stream already exists
    STREAM_ALREADY_EXISTS,
    // Max resources are exceeded
    RESOURCES_EXCEEDED,
    // Cycle time mismatch
    CYCLE_TIME_MISMATCH;
}
