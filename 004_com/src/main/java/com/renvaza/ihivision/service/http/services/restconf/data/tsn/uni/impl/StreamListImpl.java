/*
 * Represents one entry of the shared TSN stream list, located by TsnUniImpl from the stream-id
 * path segment. GET returns the entry, and the request and configuration paths hand off to
 * RequestImpl and ConfigurationImpl with this object as parent. PUT creates or updates the entry
 * in TsnUniImpl's static list and id map. DELETE removes the entry once it has no configuration.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.stream.schedule.StreamScheduler;
import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;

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
     * Starts as an empty StreamList so that an unknown stream id still yields a target for PUT.
     * The field is public because the child resources read and replace its fields.
     */
    public StreamList streamList = new StreamList();

    public StreamListImpl() {

    }

    public StreamListImpl(StreamList streamList) {
        this.streamList = streamList;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, StreamList> get() {
        if (streamList == null) {
            throw new IllegalArgumentException("Stream not found");
        }

        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-list", streamList);
    }

    @GET
    @Path("stream-id")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getStreamId() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-id", streamList.streamId);
    }

    @Path("request")
    @Produces(MediaType.APPLICATION_JSON)
    public RequestImpl getRequest() {
        return new RequestImpl(this);
    }

    @Path("configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public ConfigurationImpl getConfiguration() {
        return new ConfigurationImpl(this);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public void addStreamListEntry(StreamList streamList, @PathParam("streamId") String urlStreamId) {
        // The streamId path value comes from the enclosing locator path in TsnUniImpl and must
        // equal the body's id, ignoring case.
        if (!(streamList.streamId.equalsIgnoreCase(urlStreamId))) {
            throw new IllegalArgumentException("Stream ID in URL does not match StreamID in body.");
        }
        if (streamList.request == null) {
            throw new IllegalArgumentException("Stream does not contain a request.");
        }
        // An existing entry with this id only gets its request replaced, and the call returns
        // early. Its number, labels, cycle time and log line stay as they were.
        for (StreamList s : TsnUniImpl.tsnUni.streamList) {
            if (s.streamId.equalsIgnoreCase(urlStreamId)) {
                s.request = streamList.request;
                return;
            }
        }
        // A new stream gets one more than the largest number in streamIdMap, starting at 1: values
        // 1 and 3 give 4, and an empty map gives 1.
        int nextStreamIdInt = 1;
        for (Integer id : TsnUniImpl.streamIdMap.values()) {
            nextStreamIdInt = Math.max(nextStreamIdInt, id + 1);
        }
        TsnUniImpl.tsnUni.streamList.add(streamList);
        TsnUniImpl.streamIdMap.put(urlStreamId, nextStreamIdInt);
        streamList.hm2StreamIdInt = TsnUniImpl.streamIdMap.get(urlStreamId) + "";
        streamList.hm2StreamLabel = "Stream " + streamList.hm2StreamIdInt;
        streamList.hm2CycleTime = StreamScheduler.formatTime(StreamScheduler.scaleInterval(streamList.request.talker.trafficSpecification.interval.numerator, streamList.request.talker.trafficSpecification.interval.denominator));

        InteractionLogImpl.log("Request added for Stream " + streamList.streamId);
    }

    @DELETE
    public void delete() {
        // A stream with a configuration, whether computed or deployed, cannot be removed; removal
        // matches by equality against the shared list.
        if (this.streamList.configuration != null) {
            throw new IllegalStateException("Cannot remove Stream " + this.streamList.streamId + " because it is still computed or configured. ");
        }
        TsnUniImpl.tsnUni.streamList.remove(this.streamList);

        InteractionLogImpl.log("Stream request " + streamList.streamId + " deleted.");
    }

}
