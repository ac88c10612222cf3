/*
 * Serves the request part of one stream as a JAX-RS sub-resource. It can return the request, or
 * compute a schedule for this stream alone. The computation converts the stream into a CNC request
 * and hands it to a new DefaultStreamRequestHandler. The handler's static status is then copied
 * back, and the resulting configuration is attached to the response.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.response.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class RequestImpl {

    /**
     * The no-arg constructor leaves this null, so get and computeRequest need the one-arg form.
     * StreamListImpl.getRequest uses that form.
     */
    private StreamListImpl streamListImpl = null;

    public RequestImpl () {}

    public RequestImpl (StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String, Request> get() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:request", streamListImpl.streamList.request);
    }

    @POST
    @Path("compute-request")
    @Produces("application/json")
    public SchedulerResponse computeRequest(){
        // Streams loaded through TsnUniImpl.setRequestList may have no request, so compute is
        // refused for them.
        if (streamListImpl.streamList.request == null) {
            throw new IllegalArgumentException("Request not found for stream: " + streamListImpl.getStreamId());
        }
        // The single stream is converted into a one-element CNC request list and computed. The
        // status copied back afterwards is read from the handler's static streamStatus.
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        //Convert streamlist request into an cnc request object.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.computeRequests(DefaultStreamRequestHandler.uniRequestsToCncRequests(new ArrayList<>(Arrays.asList(streamListImpl.streamList)))));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        // return the calculated configuration to the restconf client
        scheduleResponse.childResponse.get(0).object = streamListImpl.streamList.configuration;

        // add interaction log message
        InteractionLogImpl.log("Stream " + streamListImpl.streamList.streamId + " computed.");
        // The first child response is taken to be this stream's result and is given its newly
        // computed configuration. A response with no children would throw
        // IndexOutOfBoundsException.
        return scheduleResponse;
    }
}
