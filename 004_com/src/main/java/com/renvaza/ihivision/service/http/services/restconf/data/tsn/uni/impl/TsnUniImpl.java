/*
 * Root of the TSN UNI resource tree, holding in static fields the stream list and the stream-id
 * numbering that StreamListImpl and ConfigurationImpl also read and change. Bulk operations here
 * work on the whole list: replacing it, deleting unconfigured entries, and computing, deploying,
 * undeploying or deleting all schedules through StreamScheduler. Compute, deploy and undeploy are
 * each followed by attachConfigurations to copy the scheduler's shared stream state back onto the
 * entries. Single streams are handed to StreamListImpl by getRequestListEntry.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.stream.schedule.StreamScheduler;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.ActionResult;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.config.StreamConfiguration;
import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TsnUni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class TsnUniImpl {

    /**
     * Static, so every resource instance and every request share this one stream list.
     */
    public static TsnUni tsnUni = new TsnUni();
    /**
     * Maps each stream id to the integer used for its hm2 number and label; StreamListImpl picks
     * new numbers above the largest value.
     */
    public static HashMap<String, Integer> streamIdMap = new HashMap<>();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get() {
        // Only the root GET adds cross-origin headers, allowing any origin and the listed methods.
        return Response.ok().entity(RestconfDataImpl.wrapWithLabel("draft-tsn-uni:tsn-uni", tsnUni))
                .header("Access-Control-Allow-Origin", "*")
                .header("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT")
                .allow("OPTIONS")
                .build();
    }

    @GET
    @Path("stream-list")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, ArrayList<StreamList>> getStreamList() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-list", tsnUni.streamList);
    }

    @DELETE
    @Path("stream-list")
    public void deleteRequestList() {
        // Entries are collected first and removed afterwards, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException. Only streams
        // without a configuration are removed; configured ones stay.
        ArrayList<StreamList> unconfiguredStreams = new ArrayList<>();

        InteractionLogImpl.log("All Stream Requests deleted.");

        for (StreamList s : tsnUni.streamList) {
            if (s.configuration == null) {
                unconfiguredStreams.add(s);
            }
        }
        tsnUni.streamList.removeAll(unconfiguredStreams);
    }

    @PUT
    @Path("stream-list")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setRequestList(ArrayList<StreamList> streamList) {
        // Replaces the list with the request body. streamIdMap is not cleared, so ids from earlier
        // lists keep their numbers and still count when StreamListImpl picks the next one.
        tsnUni.streamList = streamList;

        for (StreamList s : tsnUni.streamList) {
            // Numbers come from list position plus one, so the third entry gets 3. indexOf finds
            // the first equal entry, so equal entries share a number.
            streamIdMap.put(s.streamId, tsnUni.streamList.indexOf(s) + 1);
            s.hm2StreamIdInt = streamIdMap.get(s.streamId) + "";
            s.hm2StreamLabel = "Stream " + s.hm2StreamIdInt;
            s.hm2CycleTime = StreamScheduler.formatTime(StreamScheduler.scaleInterval(s.request.talker.trafficSpecification.interval.numerator, s.request.talker.trafficSpecification.interval.denominator));

            InteractionLogImpl.log("New Stream Request " + s.streamId + " added.");
        }
    }

    @Path("stream-list/stream-id={streamId}")
    public StreamListImpl getRequestListEntry(@PathParam("streamId") String streamId) {
        for (StreamList s : tsnUni.streamList) {
            if (s.streamId.equalsIgnoreCase(streamId)) {
                return new StreamListImpl(s);
            }
        }
        // An unknown id yields an empty StreamListImpl rather than null, so a PUT to it can create
        // the stream.
        return new StreamListImpl();
    }

    @POST
    @Path("compute-all-requests")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult computeAllRequests() {
        // Here and in the other bulk actions, the log entry is written before the scheduler runs,
        // so it appears even if that call throws.
        InteractionLogImpl.log("Computation of all requests started.");

        StreamScheduler streamScheduler = new StreamScheduler();
        ActionResult result = streamScheduler.computeSchedule(StreamScheduler.toStreamRequests(tsnUni.streamList));

        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                tsnUni.streamList
        );
        return result;
    }

    @POST
    @Path("deploy-all-configurations")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult distributeAllConfigurations() {
        InteractionLogImpl.log("All stream configurations deployed.");

        StreamScheduler toStreamScheduler = new StreamScheduler();
        ActionResult result = toStreamScheduler.deployAllStreams(true);
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                tsnUni.streamList
        );
        return result;
    }

    @POST
    @Path("undeploy-all-configurations")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult undeployAllStreams() {
        ArrayList<StreamConfiguration> streams;

        InteractionLogImpl.log("All stream configurations undeployed.");

        streams = StreamScheduler.findStreams(tsnUni.streamList);

        StreamScheduler toStreamScheduler = new StreamScheduler();
        ActionResult result = toStreamScheduler.removeStreamList(streams, true);
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                tsnUni.streamList
        );

        return result;
    }

    @POST
    @Path("delete-all-configurations")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult deleteAllStreams() {
        InteractionLogImpl.log("All stream configurations deleted.");

        StreamScheduler toStreamScheduler = new StreamScheduler();
        // No attachConfigurations follows this call; every entry's configuration is cleared
        // directly, which makes all entries removable.
        ActionResult result = toStreamScheduler.removeAllStreams(false);

        for (StreamList s : tsnUni.streamList) {
            s.configuration = null;
        }

        return result;
    }

}
