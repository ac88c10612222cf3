/*
 * Serves a stream's stored request and the compute-request action on it. computeRequest converts
 * the single stream into CNC requests and runs them through a new DefaultStreamRequestHandler. It
 * then copies the handler's static streamStatus back into the stream and returns the response,
 * which carries the freshly computed configuration. That configuration is what ConfigurationImpl
 * later deploys.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Implementation of the Requests.
 */
public class RequestImpl {

    /**
     * Stays null when the no-argument constructor is used. Both methods dereference it, so it must
     * be supplied through the other constructor before use.
     */
    private StreamListImpl streamListImpl = null;

    public RequestImpl() {
    }

    public RequestImpl(StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    /**
     * Provides access to the request of the stream.
     *
     * @return state of the request.
     */
    @GET
    @Produces("application/json")
    public Map<String, Request> get() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:request",
                this.streamListImpl.streamList.request);
    }

    /**
     * Computes the request of the stream.
     *
     * @return computed Response.
     */
    @POST
    @Path("compute-request")
    @Produces("application/json")
    public SchedulerResponse computeRequest() {
        // Without a request nothing can be computed, so it throws IllegalArgumentException before
        // contacting the handler.
        if (this.streamListImpl.streamList.request == null) {
            throw new IllegalArgumentException("Request not found for stream: "
                    + this.streamListImpl.getStreamId());
        }

        StreamRequestHandler handler = new DefaultStreamRequestHandler();

        // The stream is wrapped in a one-element list for the conversion, and the resulting CNC
        // requests are computed in a single handler call.
        SchedulerResponse scheduleResponse = handler
                .computeRequests(DefaultStreamRequestHandler.uniRequestsToCncRequests(
                        new ArrayList<>(Arrays.asList(this.streamListImpl.streamList))));

        // Runs after the computation so that the stream's configuration holds the computed result.
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        // Assumes the response has at least one child response. The first child receives the
        // updated configuration.
        scheduleResponse.childResponse.get(0).object = this.streamListImpl.streamList.configuration;
        
        InteractionLogImpl.log("Stream " + this.streamListImpl.streamList.streamId + " computed.");

        return scheduleResponse;
    }
}
