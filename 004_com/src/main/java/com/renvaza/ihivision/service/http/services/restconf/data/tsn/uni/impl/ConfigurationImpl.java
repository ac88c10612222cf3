/*
 * Handles actions on the computed configuration of one TSN stream, reached through StreamListImpl,
 * whose streamList it reads and changes. Each action first requires a configuration and finds the
 * stream's StreamConfiguration through StreamScheduler.findStreams on a one-element list. It then
 * calls a StreamScheduler operation, copies the scheduler's shared streams back onto the stream
 * with attachConfigurations, and writes an interaction log entry. Delete instead clears the
 * configuration. The listener actions also read the shared TsnUniImpl.tsnUni list to locate the
 * stream's path data.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.stream.schedule.StreamScheduler;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.request.ListenerEndpoint;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.request.PathInfo;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.ActionResult;
import com.renvaza.ihivision.scheduling.tsn.model.stream.schedule.config.StreamConfiguration;
import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.NetworksImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;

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
     * The parent resource, whose public streamList field is the stream that every action here
     * reads and mutates.
     */
    private StreamListImpl streamListImpl = null;

    public ConfigurationImpl(StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Configuration> get() {
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:configuration", streamListImpl.streamList.configuration);
    }

    @POST
    @Path("deploy-configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult distributeConfiguration() {
        checkIfConfigurationExists();
        ArrayList<StreamConfiguration> streamParams;
        // findStreams takes a list, so the single stream is wrapped in a one-element ArrayList;
        // the same wrapping recurs in every action below.
        streamParams = StreamScheduler.findStreams(new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));
        StreamScheduler toStreamScheduler = new StreamScheduler();
        ActionResult result = toStreamScheduler.deployStreamList(streamParams, true);
        // Copies the scheduler's static stream state back onto this stream, so the result's
        // configuration on the next line is the one just attached.
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));
        result.configuration = streamListImpl.streamList.configuration;

        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " deployed.");

        return result;
    }

    @POST
    @Path("undeploy-configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult undeployStream() {
        checkIfConfigurationExists();
        ArrayList<StreamConfiguration> streamParams;
        streamParams = StreamScheduler.findStreams(new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));
        StreamScheduler toStreamScheduler = new StreamScheduler();
        // Same removal call as delete-configuration but with the flag set to true. Unlike delete,
        // the configuration stays on the stream and is refreshed from the scheduler afterwards.
        ActionResult result = toStreamScheduler.removeStreamList(streamParams, true);
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));

        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " undeployed.");

        return result;
    }

    @POST
    @Path("delete-configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult deleteStream() {
        checkIfConfigurationExists();
        ArrayList<StreamConfiguration> streamParams;
        streamParams = StreamScheduler.findStreams(new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));
        StreamScheduler toStreamScheduler = new StreamScheduler();
        // The flag is false here but true in undeploy. Afterwards the stream's configuration is
        // set to null instead of being reattached, so later actions on this stream fail
        // checkIfConfigurationExists and StreamListImpl.delete no longer refuses the stream.
        ActionResult result = toStreamScheduler.removeStreamList(streamParams, false);
        streamListImpl.streamList.configuration = null;

        InteractionLogImpl.log("Configuration for Stream " + streamListImpl.streamList.streamId + " deleted.");

        return result;
    }

    @POST
    @Path("add-listener")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ActionResult addListener(ListenerRequest body) {
        checkIfConfigurationExists();

        // Only the first end-station interface counts: its MAC identifies the new listener, and
        // the body's maxLatency is set on the endpoint.
        ListenerEndpoint endpoint = new ListenerEndpoint(body.endStationInterfaces.get(0).macAddress);
        endpoint.maxLatency = body.userToNetworkRequirements.maxLatency;
        PathInfo pathInfo = null;

        // Scans the shared stream list for this stream's id; if no entry matches, pathInfo stays
        // null and is passed on as null.
        for (StreamList s : TsnUniImpl.tsnUni.streamList) {
            if (s.streamId.equalsIgnoreCase(streamListImpl.streamList.streamId)) {
                // Check if listener is already configured in stream
                for (ListenerStatus l : s.configuration.listenerList) {
                    // Listeners are compared by the MAC of their first interface, ignoring case,
                    // so adding the same MAC again throws before anything reaches the scheduler.
                    if (l.interfaceConfiguration.interfaceList.get(0).macAddress.equalsIgnoreCase(body.endStationInterfaces.get(0).macAddress)) {
                        throw new IllegalArgumentException("Listener is already configured in the stream.");
                    }
                }
                // Get PathInfo from existing stream
                pathInfo = (StreamScheduler.toStreamRequests(new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList))))
                        .get(0);
                break;
            }
        }
        // Get StreamConfiguration from existing stream
        ArrayList<StreamConfiguration> streamParams = StreamScheduler.findStreams(new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));

        // Add listener to StreamConfiguration
        StreamScheduler toStreamScheduler = new StreamScheduler();
        // Only the first StreamConfiguration found for the stream is used.
        ActionResult result = toStreamScheduler.validateStreamRequest(endpoint, pathInfo, streamParams.get(0));
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                new ArrayList<StreamList>(Arrays.asList(streamListImpl.streamList)));

        // The log names the listener by the IP that NetworksImpl maps to its MAC.
        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(body.endStationInterfaces.get(0).macAddress) + " added to Stream " + streamListImpl.streamList.streamId + ".");

        return result;
    }

    @POST
    @Path("listener-list/index={index}/remove-listener")
    @Produces(MediaType.APPLICATION_JSON)
    public ActionResult removeListener(@PathParam("index") String index) {
        checkIfConfigurationExists();

        // A stream must keep at least one listener, so with one or zero listeners the request
        // throws IllegalStateException before any lookup.
        if (this.streamListImpl.streamList.configuration.listenerList.size() <= 1) {
            throw new IllegalStateException("Listener can not be removed as it is the only one remaining for this stream.");
        }

        ListenerEndpoint endpoint = null;
        boolean found = false;

        for (ListenerStatus l : this.streamListImpl.streamList.configuration.listenerList) {
            // The path value may be either the listener's index or its first interface's MAC, both
            // compared ignoring case; for index 2 the value 2 matches. The first listener in list
            // order that matches either way is taken.
            if (l.index.toString().equalsIgnoreCase(index)
                    || l.interfaceConfiguration.interfaceList.get(0).macAddress.equalsIgnoreCase(index)) {
                found = true;
                endpoint = new ListenerEndpoint(l.interfaceConfiguration.interfaceList.get(0).macAddress);
                break;
            }
        }

        if (!found) {
            throw new IllegalArgumentException("Listener not found.");
        }

        PathInfo pathInfo = null;
        for (StreamList s : TsnUniImpl.tsnUni.streamList) {
            if (s.streamId.equalsIgnoreCase(this.streamListImpl.streamList.streamId)) {
                // Path data is rebuilt from this stream's own request through toStreamRequests;
                // the loop only decides whether it is built at all.
                pathInfo = (StreamScheduler.toStreamRequests(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList))))
                        .get(0);
                break;
            }
        }

        // Get StreamConfiguration from existing stream
        ArrayList<StreamConfiguration> streamParams = StreamScheduler.findStreams(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        // Remove listener from StreamConfiguration
        StreamScheduler toStreamScheduler = new StreamScheduler();
        // Removal goes through confirmStreamRequest, using the endpoint built from the matched
        // listener's MAC.
        ActionResult result = toStreamScheduler.confirmStreamRequest(endpoint, pathInfo, streamParams.get(0));
        StreamScheduler.attachConfigurations(
                StreamScheduler.streams,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(endpoint.macAddress) + " removed from Stream " + this.streamListImpl.streamList.streamId + ".");

        return result;
    }

    /**
     * Shared guard for every action. The message embeds the labelled map that getStreamId returns
     * rather than the bare id.
     */
    private void checkIfConfigurationExists() {
        if (this.streamListImpl.streamList.configuration == null) {
            throw new IllegalArgumentException("No configuration found for stream: " + streamListImpl.getStreamId());
        }
    }
}
