/*
 * Serves the request part of one TSN stream and computes a schedule for that stream alone.
 * computeRequest converts the stream's request into scheduler input and runs
 * StreamScheduler.computeSchedule. It then attaches the resulting configurations back onto the
 * stream and returns the scheduler's result, with the first path carrying that configuration.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.stream.schedule.StreamScheduler;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.ActionResult;
import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class RequestImpl {

    private StreamListImpl streamListImpl = null;

    /**
     * Leaves streamListImpl null; StreamListImpl.getRequest always uses the other constructor.
     */
    public RequestImpl() {

    }

    public RequestImpl(StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Request> get() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:request", streamListImpl.streamList.request);
    }

    @POST
    @Path("compute-request")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult computeRequest() {
        // Without a request there is nothing to convert, so the call is refused with
        // IllegalArgumentException.
        if (this.streamListImpl.streamList.request == null) {
            throw new IllegalArgumentException("Request not found for stream: " + streamListImpl.getStreamId());
        }

        StreamScheduler streamScheduler = new StreamScheduler();
        ActionResult result = streamScheduler.computeSchedule(
                StreamScheduler
                        .toStreamRequests(
                                new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList))
                        )
        );

        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList))
        );
        // Must follow attachConfigurations, because it copies the configuration that call just
        // set. It relies on the result holding at least one path.
        result.paths.get(0).configuration = streamListImpl.streamList.configuration;

        InteractionLogImpl.log("Stream " + streamListImpl.streamList.streamId + " computed.");

        return result;
    }

}
