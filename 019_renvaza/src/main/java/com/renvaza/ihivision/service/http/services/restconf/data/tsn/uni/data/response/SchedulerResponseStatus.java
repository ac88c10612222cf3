/*
 * Lists the result codes a SchedulerResponse carries; the names must match the CNC statuses,
 * because conversion is done by name.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.response;

public enum SchedulerResponseStatus {
    SUCCESS,
    ERROR,
    INTERNAL_ERROR,
    NO_PATH_FOUND,
    INSUFFICIENT_BANDWIDTH,
    LATENCY_EXCEEDED,
    STREAM_ALREADY_EXISTS,
    RESOURCES_EXCEEDED,
    CYCLE_TIME_MISMATCH
}
