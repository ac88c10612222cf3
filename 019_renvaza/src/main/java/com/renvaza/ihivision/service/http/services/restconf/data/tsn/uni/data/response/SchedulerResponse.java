/*
 * Builds a client-facing copy of a CNC scheduler response. The copy keeps the status, message,
 * class and payload reference, and it converts each child response recursively, so a whole result
 * tree can be returned as JSON.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.response;

import java.util.ArrayList;

public class SchedulerResponse {

    public SchedulerResponseStatus status;
    public String message;

    public Class className = null;
    public Object object = null;
    public ArrayList<SchedulerResponse> childResponse = new ArrayList<>();

    public SchedulerResponse(com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse schedulerResponse) {
        // The status is mapped by constant name, so a CNC status that has no constant of the same
        // name here makes valueOf throw IllegalArgumentException.
        this.status = SchedulerResponseStatus.valueOf(schedulerResponse.status.name());
        this.message = schedulerResponse.message;

        this.className = schedulerResponse.className;
        this.object = schedulerResponse.object;

        for(com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse childResponse: schedulerResponse.childResponse) {
            this.childResponse.add(new SchedulerResponse(childResponse));
        }
    }
}
