/*
 * Serves the root of the TSN UNI data. It holds the only in-memory stream list and the
 * id-to-number map in static fields, and every resource in this package reads and changes them.
 * Bulk endpoints replace, clear, compute, deploy, undeploy or delete all streams. Each bulk action
 * creates a DefaultStreamRequestHandler and converts its result into the REST SchedulerResponse.
 * Most bulk actions then copy the handler's static streamStatus back onto the UNI streams. A
 * sub-resource locator hands out a StreamListImpl for a single stream.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TsnUni;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.response.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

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
     * This single store is shared by all resource instances through static access.
     */
    public static TsnUni tsnUni = new TsnUni();
    /**
     * Maps a stream id to the display number shown as hm2StreamIdInt; entries are only added or
     * overwritten here.
     */
    public static HashMap<String, Integer> streamIdMap = new HashMap<>();

    /**
     * Get the top-level container for Request and Configuration data
     * @return{@link Response} containing {@link TsnUni}
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get() {
        // Unlike the other GET endpoints, this one adds CORS headers that allow any origin and the
        // listed methods.
        return Response.ok()
                .entity(RestconfDataImpl.wrapWithLabel("draft-tsn-uni:tsn-uni", tsnUni))
                .header("Access-Control-Allow-Origin", "*")
                .header("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT")
                .allow("OPTIONS")
                .build();
    }

    /**
     * Get all Simplified Stream Requests
     * @return{@link Map} containing the {@link ArrayList} of {@link StreamList}
     */
    @GET
    @Path("stream-list")
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String, ArrayList<StreamList>> getStreamList() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-list", tsnUni.streamList);
    }

    /**
     * Delete all Simplified Stream Requests that have no configuration
     */
    @DELETE
    @Path("stream-list")
    public void deleteRequestList(){
        // Entries are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException. Streams that still have a
        // configuration are kept.
        ArrayList<StreamList> removals = new ArrayList<>();
        // add interaction log message
        InteractionLogImpl.log("All Stream Requests deleted.");

        for (StreamList streamList: tsnUni.streamList) {
            if(streamList.configuration == null) {
                removals.add(streamList);
            }
        }

        tsnUni.streamList.removeAll(removals);

    }

    /**
     * Set all Simplified Stream Requests
     */
    @PUT
    @Path("stream-list")
    @Consumes("application/json")
    public void setRequestList(ArrayList<StreamList> streamList) {
        // The client's list replaces the store completely. Numbers then come from position, so the
        // third entry gets 3 and the label Stream 3, overwriting any earlier number for that id.
        // Map entries for ids missing from the new list remain.
        tsnUni.streamList = streamList;

        // intercept the stream id and create a friendly number which is used for the rendering in the webapp.
        for (StreamList streamListEntry: tsnUni.streamList) {
            streamIdMap.put(streamListEntry.streamId, tsnUni.streamList.indexOf(streamListEntry) + 1);
            streamListEntry.hm2StreamIdInt = streamIdMap.get(streamListEntry.streamId) + "";
            streamListEntry.hm2StreamLabel = "Stream " + streamListEntry.hm2StreamIdInt;

            // calculate the cycle time.
            if (streamListEntry.request != null) {
                Integer cycleTime = DefaultStreamRequestHandler.calculateCycleTime(streamListEntry.request.talker.trafficSpecification.interval.numerator, streamListEntry.request.talker.trafficSpecification.interval.denominator);
                streamListEntry.hm2CycleTime = DefaultStreamRequestHandler.parseNanoSeconds(cycleTime);
            }

            // add interaction log message
            InteractionLogImpl.log("New Stream Request " + streamListEntry.streamId + " added.");
        }



    }

    @Path("stream-list/stream-id={streamId}")
    public StreamListImpl getRequestListEntry(@PathParam("streamId") String streamId) {
        // The first entry whose id matches, ignoring case, is wrapped. Otherwise an empty
        // StreamListImpl is returned, so PUT can create the stream, while reads on it see an empty
        // StreamList.
        for (StreamList streamList: tsnUni.streamList) {
            if (streamList.streamId.equalsIgnoreCase(streamId)) {
                return new StreamListImpl(streamList);
            }
        }
        return new StreamListImpl();
    }

    /**
     * Trigger the Compute action for all Streams
     *
     * @return a {@link SchedulerResponse} object indicating success or an error with description
     */
    @POST
    @Path("compute-all-requests")
    @Produces("application/json")
    public SchedulerResponse computeAllRequests() {
        // add interaction log message
        InteractionLogImpl.log("Computation of all requests started.");

        //Convert streamlist requests into cnc request objects.
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // All streams are converted and computed in one handler call. Afterwards the handler's
        // static streamStatus is copied onto the UNI streams.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.computeRequests(DefaultStreamRequestHandler.uniRequestsToCncRequests(tsnUni.streamList)));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, tsnUni.streamList);
        return scheduleResponse;
    }

    @POST
    @Path("deploy-all-configurations")
    @Produces("application/json")
    public SchedulerResponse distributeAllConfigurations() {
        // add interaction log message
        InteractionLogImpl.log("All stream configurations deployed.");

        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // Unlike undeploy-all-configurations, no status list is built from the UNI streams; only
        // the flag true is passed. The log entry is written before this call.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.distributeAllConfigurations(true));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, tsnUni.streamList);
        return scheduleResponse;
    }


    @POST
    @Path("undeploy-all-configurations")
    @Produces("application/json")
    public SchedulerResponse undeployAllStreams() {
        // add interaction log message
        InteractionLogImpl.log("All stream configurations undeployed.");

        // The CNC status of every stream is passed together with true, the same flag
        // undeploy-configuration uses for a single stream. Configurations are kept.
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(tsnUni.streamList);
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.deleteStreams(cncStatus, true));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, tsnUni.streamList);
        return scheduleResponse;
    }


    @POST
    @Path("delete-all-configurations")
    @Produces("application/json")
    public SchedulerResponse deleteAllStreams() {
        // add interaction log message
        InteractionLogImpl.log("All stream configurations deleted.");

        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // deleteAllStreams is called with false. Then every stream's configuration is set to null,
        // whatever status the response carries, which lets the stream-list DELETE and the
        // per-stream delete remove these streams.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.deleteAllStreams(false));

        // Clear the UNI Stream configurations
        for(StreamList streamList: tsnUni.streamList) {
            streamList.configuration = null;
        }
        return scheduleResponse;
    }

}
