package com.renvaza.ihivision.tsn.cnc.data.model.scheduler;

import java.util.ArrayList;

/**
 * Ergebnis der Scheduling Operation wird in den Attributen festgehalten. -
 * successful ... true, wenn ohne Fehler ausgeführt - message ... Nachricht über
 * Ablauf - childResponse ... Zusammenfassung von Unterergebnissen
 * 
 *
 */

public class SchedulerResponse {

	public SchedulerResponseStatus status;
	public String message;

	public Class className = null;
    public Object object = null;

	// Child Responses
	public ArrayList<SchedulerResponse> childResponse = new ArrayList<SchedulerResponse>();

	public SchedulerResponse() {

	}


	public SchedulerResponse(Class className, Object object) {
		this.className = className;
        this.object = object;
	}

	public SchedulerResponse finish(SchedulerResponseStatus status, String message) {
		this.status = status;
		this.message = message;

		return this;
	}

	public boolean successful() {
        // status stays null until finish() or calcStatus() sets it. Before that, this method and
        // toString() throw NullPointerException.
        return this.status.equals(SchedulerResponseStatus.SUCCESS);
    }

	/**
	 * With children present, any status set earlier is overwritten by SUCCESS and then by ERROR if
	 * any child fails. The message changes only on error.
	 */
	public SchedulerResponse calcStatus() {
        // Wenn keine Childs...
	    if (this.childResponse.isEmpty())
	        return this;

	    // Status auf Error setzen, wenn ein Child auf false steht
        this.status = SchedulerResponseStatus.SUCCESS;
        for (SchedulerResponse rsp : this.childResponse) {
            // Children that have children of their own are recomputed first, so an error at any
            // depth reaches the top.
            if (rsp.childResponse.size() > 0)
                rsp.calcStatus();

            if (!rsp.successful()) {
                this.status = SchedulerResponseStatus.ERROR;
                this.message = "Response contains " + "errors in childs:";
            }
        }

        return this;
    }

	@Override
	public String toString() {
		String ret = "";
		if (!this.childResponse.isEmpty()) {
			for (SchedulerResponse rsp : this.childResponse) {
				// The child's own nested lines are not indented further, so all descendants appear
				// three spaces in.
				ret += "\n" + "   " + rsp.toString();
			}
		}

		return this.status.toString() + ": " + this.message + ret;
	}

}
