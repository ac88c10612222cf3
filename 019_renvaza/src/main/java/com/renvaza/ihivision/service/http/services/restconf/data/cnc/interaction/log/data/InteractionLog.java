/*
 * Holds the list of log entries that InteractionLogImpl appends to and serves; the list starts
 * empty.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.data;

import java.util.ArrayList;

public class InteractionLog {
    public ArrayList<LogEntry> interactionLog = new ArrayList();

    public InteractionLog() {
    }
}
