/*
 * Exposes a JAX-RS resource over one stream-request list held in the static TsnUni. PUT replaces
 * the list and numbers its entries, GET returns it, and the per-stream path hands matching entries
 * to StreamListImpl. The POST actions pass the list to DefaultStreamRequestHandler to compute,
 * deploy, undeploy or delete configurations. Most of those actions then copy the handler's static
 * streamStatus back into the list entries.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TsnUni;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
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
     * Static, so every request and resource instance reads and replaces the same model; nothing
     * here synchronizes access.
     */
    public static TsnUni tsnUni = new TsnUni();
    /**
     * Maps a stream id to its 1-based position in the list. Entries are only added or overwritten,
     * never removed, so ids from earlier PUTs stay in the map.
     */
    public static HashMap<String,Integer> streamIdMap = new HashMap<String, Integer>();

    /**
     * Wraps the whole model under its module label and adds headers allowing cross-origin calls
     * with the four listed methods.
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get() {return Response.ok().entity(RestconfDataImpl.wrapWithLabel("draft-tsn-uni:tsn-uni",tsnUni)).header("Access-Control-Allow-Origin", "*").header("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT").allow("OPTIONS").build();}

    @GET
    @Path("stream-list")
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String,ArrayList<StreamList>> getStreamList() {return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:stream-list",tsnUni.streamList);}

    /**
     * Despite the log text, only entries without a configuration are removed; configured streams
     * stay in the list.
     */
    @DELETE
    @Path("stream-list")
    public void deleteRequestList()
    {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        ArrayList<StreamList> removals = new ArrayList<StreamList>();

        InteractionLogImpl.log("All Stream Requests deleted.");

        for (StreamList stream : tsnUni.streamList) {
            if (stream.configuration==null) removals.add(stream);
        }
        tsnUni.streamList.removeAll(removals);
    }

    @PUT
    @Path("stream-list")
    @Consumes({MediaType.APPLICATION_JSON})
    public void setRequestList(ArrayList<StreamList> streamList)
    {
        // The incoming list replaces the old one wholesale; old entries are not merged.
        tsnUni.streamList = streamList;
        for (StreamList streamListEntry : tsnUni.streamList) {
            // Update the hm2 extension fields of the entry
            streamIdMap.put(streamListEntry.streamId,tsnUni.streamList.indexOf(streamListEntry)+1);
            // Stored as a string, so for b hm2StreamIdInt is "2" and the label below becomes
            // "Stream 2".
            streamListEntry.hm2StreamIdInt=streamIdMap.get(streamListEntry.streamId)+"";
            streamListEntry.hm2StreamLabel="Stream "+streamListEntry.hm2StreamIdInt;
            // Entries without a request get no cycle time. The interval numerator and denominator
            // are turned into a cycle time, then formatted by parseNanoSeconds.
            if (streamListEntry.request!=null) {
                Integer cycleTime=DefaultStreamRequestHandler.calculateCycleTime(streamListEntry.request.talker.trafficSpecification.interval.numerator,streamListEntry.request.talker.trafficSpecification.interval.denominator);
                streamListEntry.hm2CycleTime=DefaultStreamRequestHandler.parseNanoSeconds(cycleTime);
            }
            InteractionLogImpl.log("New Stream Request "+streamListEntry.streamId+" added.");
        }
    }

    /**
     * No HTTP method annotation, so this is a sub-resource locator. The first entry whose id
     * matches ignoring case is wrapped; with no match, an empty StreamListImpl is returned.
     */
    @Path("stream-list/stream-id={streamId}")
    public StreamListImpl getRequestListEntry(@PathParam("streamId") String streamId)
    {
        for (StreamList stream : tsnUni.streamList) {
            if (stream.streamId.equalsIgnoreCase(streamId)) return new StreamListImpl(stream);
        }
        return new StreamListImpl();
    }

    @POST
    @Path("compute-all-requests")
    @Produces({MediaType.APPLICATION_JSON})
    public SchedulerResponse computeAllRequests()
    {
        InteractionLogImpl.log("Computation of all requests started.");
        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // UNI entries are converted to CNC requests before the handler schedules them.
        SchedulerResponse scheduleResponse = handler.computeRequests(DefaultStreamRequestHandler.uniRequestsToCncRequests(tsnUni.streamList));
        // Runs after computation so each list entry gets the status as the handler left it.
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,tsnUni.streamList);
        return scheduleResponse;
    }

    @POST
    @Path("deploy-all-configurations")
    @Produces({MediaType.APPLICATION_JSON})
    public SchedulerResponse distributeAllConfigurations()
    {
        InteractionLogImpl.log("All stream configurations deployed.");
        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        SchedulerResponse scheduleResponse = handler.distributeAllConfigurations(true);
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,tsnUni.streamList);
        return scheduleResponse;
    }

    @POST
    @Path("undeploy-all-configurations")
    @Produces({MediaType.APPLICATION_JSON})
    public SchedulerResponse undeployAllStreams()
    {
        InteractionLogImpl.log("All stream configurations undeployed.");
        // The CNC status list is built from the entries' current UNI status before anything is
        // undeployed.
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(tsnUni.streamList);
        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        SchedulerResponse scheduleResponse = handler.deleteStreams(cncStatus,true);
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,tsnUni.streamList);
        return scheduleResponse;
    }

    @POST
    @Path("delete-all-configurations")
    @Produces({MediaType.APPLICATION_JSON})
    public SchedulerResponse deleteAllStreams()
    {
        InteractionLogImpl.log("All stream configurations deleted.");
        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        SchedulerResponse scheduleResponse = handler.deleteAllStreams(false);
        // Clearing every configuration means a later DELETE on stream-list removes all entries.
        for (StreamList stream : tsnUni.streamList) {
            stream.configuration=null;
        }
        return scheduleResponse;
    }



}
