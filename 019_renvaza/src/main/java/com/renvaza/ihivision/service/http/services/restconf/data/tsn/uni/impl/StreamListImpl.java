/*
 * Represents one entry of the shared stream list as a JAX-RS resource. TsnUniImpl creates it by
 * id, and it hands out sub-resources for the request and the configuration, passing itself so that
 * they work on the same StreamList. PUT either replaces the request of an existing entry or adds a
 * new entry, giving it a display number, a label and a cycle time. DELETE removes the entry only
 * when it has no configuration.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class StreamListImpl {

    /**
     * This starts as an empty StreamList, so an instance built with the no-arg constructor, which
     * TsnUniImpl uses for unknown ids, still has a non-null streamList.
     */
    public StreamList streamList = new StreamList() ;

    public StreamListImpl() {}

    public StreamListImpl(StreamList streamList) {
        this.streamList = streamList;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String, StreamList> get() {
        // This fires only when the one-arg constructor was given null; an unknown id yields an
        // empty StreamList instead.
        if (streamList == null) {
            throw new IllegalArgumentException("Stream not found");
        }
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-list", streamList);
    }

    @GET
    @Path("stream-id")
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String, String> getStreamId() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-id", streamList.streamId);
    }

    @Path("request")
    @Produces({MediaType.APPLICATION_JSON})
    public RequestImpl getRequest() {
        return new RequestImpl(this);
    }

    @Path("configuration")
    @Produces({MediaType.APPLICATION_JSON})
    public ConfigurationImpl getConfiguration() {
        return new ConfigurationImpl(this);
    }

    @PUT
    @Consumes("application/json")
    public void addStreamListEntry(StreamList streamListEntry, @PathParam("streamId") String streamId) {
        // The body id must equal, ignoring case, the streamId path parameter of the enclosing
        // stream-id={streamId} path.
        if (!streamListEntry.streamId.equalsIgnoreCase(streamId)) {
            throw new IllegalArgumentException("Stream ID in URL does not match StreamID in body.");
        }
        if (streamListEntry.request == null) {
            throw new IllegalArgumentException("Stream does not contain a request.");
        }
        // An existing entry only has its request replaced. Its number, label and cycle time stay
        // as they were, and nothing is logged.
        for (StreamList entry: TsnUniImpl.tsnUni.streamList) {
            if (entry.streamId.equalsIgnoreCase(streamId)){
                entry.request = streamListEntry.request;
                return;
            }
        }
        int nextStreamIdInt = 1;
        // The next number is one above the highest number in the map, and at least 1. Values {1,
        // 3} give 4, and an empty map gives 1. Entries removed by delete stay in streamIdMap, so
        // their numbers are not reused here.
        for (Integer id : TsnUniImpl.streamIdMap.values()) {
            nextStreamIdInt = Math.max(nextStreamIdInt, id + 1);
        }
        TsnUniImpl.tsnUni.streamList.add(streamListEntry);
        // intercept the stream id and create a friendly number which is used for the rendering in the webapp.
        TsnUniImpl.streamIdMap.put(streamId, nextStreamIdInt);
        streamListEntry.hm2StreamIdInt = TsnUniImpl.streamIdMap.get(streamId) + "";
        streamListEntry.hm2StreamLabel = "Stream " + streamListEntry.hm2StreamIdInt;

        // calculate the cycle time.
        Integer cycleTime = DefaultStreamRequestHandler.calculateCycleTime(streamListEntry.request.talker.trafficSpecification.interval.numerator, streamListEntry.request.talker.trafficSpecification.interval.denominator);
        // The cycle time comes from the talker interval's numerator and denominator, and is stored
        // in the form parseNanoSeconds returns.
        streamListEntry.hm2CycleTime = DefaultStreamRequestHandler.parseNanoSeconds(cycleTime);

        // add interaction log message
        InteractionLogImpl.log("Request added for Stream " + streamListEntry.streamId);
    }

    @DELETE
    public void delete() {

        // Only a stream without a configuration can be removed, so delete-configuration or
        // delete-all-configurations must clear it first.
        if(streamList.configuration != null){
            throw new IllegalStateException("Cannot remove Stream " + streamList.streamId + " because it is still computed or configured. ");
        }

        TsnUniImpl.tsnUni.streamList.remove(streamList);

        // add interaction log message
        InteractionLogImpl.log("Stream request " + streamList.streamId + " deleted.");
    }
}
