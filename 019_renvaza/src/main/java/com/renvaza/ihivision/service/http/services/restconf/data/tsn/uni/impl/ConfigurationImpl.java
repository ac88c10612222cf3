/*
 * Serves the configuration of one stream as a JAX-RS sub-resource reached through StreamListImpl.
 * Each POST action follows the same path. It checks that a configuration exists, wraps the single
 * stream in a one-element list and converts its UNI status into CNC status. It then calls a new
 * DefaultStreamRequestHandler and converts the result into the REST SchedulerResponse. After the
 * handler call, most actions copy the handler's static streamStatus back onto the stream.
 * delete-configuration instead sets the configuration to null. Every action writes an interaction
 * log entry.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.NetworksImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.response.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Listener;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.StreamRequest;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class ConfigurationImpl {

    /**
     * This is the parent resource; its streamList.configuration is the state that every action
     * here reads or changes.
     */
    private StreamListImpl streamListImpl = null;

    public ConfigurationImpl (StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Map<String, Configuration> get() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:configuration", streamListImpl.streamList.configuration);
    }

    @POST
    @Path("deploy-configuration")
    @Produces("application/json")
    public SchedulerResponse distributeConfiguration() {
        // The action fails before any handler work when the stream has no configuration, for
        // example after delete-configuration has set it to null.
        checkIfConfigurationExists();
        // The one-element list holds only this stream, so the returned status list holds only this
        // stream's CNC status.
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // The handler result, including all its child responses, is converted into the REST
        // response type.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.distributeConfigurations(cncStatus, true));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, new ArrayList<>(Arrays.asList(streamListImpl.streamList)));

        // Add calculated configuration to the response object.
        scheduleResponse.object = streamListImpl.streamList.configuration;

        // add interaction log message
        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " deployed.");
        // By this point the UNI status has been refreshed from the handler's static streamStatus.
        // The object field now holds the stream's configuration and replaces whatever the handler
        // put there.
        return scheduleResponse;
    }


    @POST
    @Path("undeploy-configuration")
    @Produces("application/json")
    public SchedulerResponse undeployStream() {
        checkIfConfigurationExists();
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // This is the same deleteStreams call that delete-configuration makes, but with true. The
        // configuration is kept, and only the status is copied back afterwards.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.deleteStreams(cncStatus, true));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, new ArrayList<>(Arrays.asList(streamListImpl.streamList)));

        // add interaction log message
        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " undeployed.");
        return scheduleResponse;
    }


    @POST
    @Path("delete-configuration")
    @Produces("application/json")
    public SchedulerResponse deleteStream() {
        checkIfConfigurationExists();
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // This call passes false and copies no status back. Instead the configuration is set to
        // null afterwards. Later configuration actions on this stream then fail in
        // checkIfConfigurationExists, and StreamListImpl.delete becomes allowed.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.deleteStreams(cncStatus, false));

        // Clear the UNI Stream configuration
        streamListImpl.streamList.configuration = null;

        // add interaction log message
        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " deleted.");
        return scheduleResponse;
    }


    @POST
    @Path("add-listener")
    @Produces("application/json")
    @Consumes("application/json")
    public SchedulerResponse addListener(ListenerRequest listener) {
        checkIfConfigurationExists();

        // Only the first end-station interface is used. An empty endStationInterfaces list throws
        // IndexOutOfBoundsException here.
        Listener listenerCnc = new Listener(listener.endStationInterfaces.get(0).macAddress);
        listenerCnc.maxLatency = listener.userToNetworkRequirements.maxLatency;
        // Find the corresponding request in the existing requests.
        StreamRequest requestCnc = null;
        // The stream is looked up in the shared TsnUniImpl list by id, ignoring case. If nothing
        // matches, requestCnc stays null and is passed to the handler unchanged.
        for (StreamList streamList: TsnUniImpl.tsnUni.streamList) {
            if (streamList.streamId.equalsIgnoreCase(streamListImpl.streamList.streamId)) {
                // A listener is rejected when its first interface MAC matches, ignoring case, the
                // first interface MAC of any listener already configured for the matching entry.
                for (ListenerStatus listenerStatus : streamList.configuration.listenerList) {
                    if (listenerStatus.interfaceConfiguration.interfaceList.get(0).macAddress.equalsIgnoreCase(listener.endStationInterfaces.get(0).macAddress)) {
                        throw new IllegalArgumentException("Listener is already configured in the stream.");
                    }
                }

                //Convert streamlist request into an cnc request object.
                ArrayList<StreamRequest> requests = DefaultStreamRequestHandler.uniRequestsToCncRequests(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
                // The converted list was built from this stream alone, so its first element is
                // this stream's request.
                requestCnc = requests.get(0);
                break;
            }
        }

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // cncStatus.get(0) is this stream's status, for the same one-element reason.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.addListener(listenerCnc, requestCnc, cncStatus.get(0)));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, new ArrayList<>(Arrays.asList(streamListImpl.streamList)));

        // add interaction log message
        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(listener.endStationInterfaces.get(0).macAddress) + " added to Stream " + streamListImpl.streamList.streamId + ".");
        return scheduleResponse;
    }


    @POST
    @Path("listener-list/index={index}/remove-listener")
    @Produces("application/json")
    public SchedulerResponse removeListener(@PathParam("index") String index) {
        checkIfConfigurationExists();
        // At least one listener must remain. A list of size 1 or 0 is refused before any lookup; a
        // list of size 2 proceeds.
        if(streamListImpl.streamList.configuration.listenerList.size() <= 1) {
            throw new IllegalStateException("Listener can not be removed as it is the only one remaining for this stream.");
        }
        boolean found = false;
        Listener listenerCnc = null;
        for (ListenerStatus listenerStatus : streamListImpl.streamList.configuration.listenerList) {
            // The path value matches either the listener's index compared as text, or its first
            // interface MAC, ignoring case in both. For example, index=2 selects the listener
            // whose index prints as 2. The first match wins.
            if (listenerStatus.index.toString().equalsIgnoreCase(index) || listenerStatus.interfaceConfiguration.interfaceList.get(0).macAddress.equalsIgnoreCase(index)) {
                found = true;
                // Only the MAC of the matched listener is carried into the CNC Listener; the
                // latency is not set here, unlike in addListener.
                listenerCnc = new Listener(listenerStatus.interfaceConfiguration.interfaceList.get(0).macAddress);
                break;
            }
        }
        if(!found){
            throw new IllegalArgumentException("Listener not found.");
        }

        StreamRequest requestCnc = null;
        // This is the same lookup and conversion as in addListener, without the duplicate check.
        for (StreamList streamList: TsnUniImpl.tsnUni.streamList) {
            if (streamList.streamId.equalsIgnoreCase(streamListImpl.streamList.streamId)) {
                //Convert streamlist request into an cnc request object.
                ArrayList<StreamRequest> requests = DefaultStreamRequestHandler.uniRequestsToCncRequests(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
                requestCnc = requests.get(0);
                break;
            }
        }

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler.getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(streamListImpl.streamList)));
        StreamRequestHandler streamRequestHandler = new DefaultStreamRequestHandler();
        // The handler receives the listener, this stream's request and this stream's status, all
        // taken from one-element lists.
        SchedulerResponse scheduleResponse = new SchedulerResponse(streamRequestHandler.removeListener(listenerCnc, requestCnc, cncStatus.get(0)));

        // Set UNI Stream Status
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus, new ArrayList<>(Arrays.asList(streamListImpl.streamList)));

        // add interaction log message
        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(listenerCnc.id) + " removed from Stream " + streamListImpl.streamList.streamId + ".");
        return scheduleResponse;
    }


    /**
     * This is the shared precondition of every POST action in this class: it throws
     * IllegalArgumentException naming the stream when its configuration is null.
     */
    private void checkIfConfigurationExists() {
        if(streamListImpl.streamList.configuration == null) {
            throw new IllegalArgumentException("No configuration found for stream: " + streamListImpl.getStreamId());
        }
    }
}
