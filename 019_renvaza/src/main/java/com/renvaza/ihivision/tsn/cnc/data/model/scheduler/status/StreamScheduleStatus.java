package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status;

/**
 * This enumeration describes the current status the schedule information of a stream.
 */
public enum StreamScheduleStatus {
    /**
     * The stream schedule was computed:<br/>
     * So called Gate Control List (GCL) for each Interface was computed.<br/>
     * This can be the base for a scheduler configuration.
     */
    COMPUTED,

    /**
     * The stream is configured on each interface.<br/>
     * The status was checked after a configuration update.
     */
    CONFIGURED
}
