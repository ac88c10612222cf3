/*
 * Serves an in-memory log kept in one static InteractionLog that all instances and requests share.
 * log appends an entry, GET returns the newest entries, and DELETE replaces the holder with an
 * empty one, so the log grows until it is cleared.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.data.InteractionLog;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.data.LogEntry;

import java.util.ArrayList;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

public class InteractionLogImpl {

    public static InteractionLog interactionLog = new InteractionLog();

    @GET
    @Produces({"application/json"})
    public Response get(@QueryParam("limit") int limit) {
        ArrayList<LogEntry> interaction_log = interactionLog.interactionLog;
        // A missing limit arrives as 0. Zero, a negative limit, or one at least the list size
        // returns the whole list; otherwise the last entries are copied. For size 10 and limit 3,
        // that is indexes 7 to 9.
        if (limit > 0 && limit < interaction_log.size()) {
            interaction_log = new ArrayList(interaction_log.subList(interaction_log.size() - limit, interaction_log.size()));
        }

        return Response.ok().entity(RestconfDataImpl.wrapWithLabel("hm-tsn:interaction-log", interaction_log))
                .header("Access-Control-Allow-Origin", "*")
                .header("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT")
                .allow(new String[]{"OPTIONS"})
                .build();
    }

    @DELETE
    public void clear() {
        interactionLog = new InteractionLog();
    }

    public static void log(String message) {
        interactionLog.interactionLog.add(new LogEntry(message));
    }
}
