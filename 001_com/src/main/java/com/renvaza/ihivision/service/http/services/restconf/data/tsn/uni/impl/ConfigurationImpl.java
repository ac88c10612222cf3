/*
 * Serves one stream's current configuration and the POST actions on it: deploy, undeploy, delete,
 * add listener and remove listener. Each action first checks that a configuration exists. It then
 * wraps the single stream in a list, converts it to CNC stream status through
 * DefaultStreamRequestHandler, and calls a new handler. Except for delete, it then copies the
 * static DefaultStreamRequestHandler.streamStatus back into the stream. Every action finishes with
 * an InteractionLogImpl entry. The shared state involved is the owning StreamListImpl's
 * streamList, the static TsnUniImpl.tsnUni stream list and the handler's static streamStatus.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.NetworksImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.northbound.StreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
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

/**
 * Implementation of the Configuration class.  
 */
public class ConfigurationImpl {

    /**
     * Owning stream resource. Every method reads and changes its streamList, so an instance is
     * bound to exactly one stream.
     */
    private StreamListImpl streamListImpl = null;

    public ConfigurationImpl(StreamListImpl streamListImpl) {
        this.streamListImpl = streamListImpl;
    }

    /**
     * Provides access to the configuration of the stream.
     *
     * @return state of the configuration.
     */
    @GET
    @Produces("application/json")
    public Map<String, Configuration> get() {
        // Returns the stream's current configuration under the "draft-tsn-uni:configuration"
        // label. That value is null once delete-configuration has run.
        return RestconfDataImpl.wrapWithLabel("draft-tsn-uni:configuration",
                this.streamListImpl.streamList.configuration);
    }

    /**
     * Deploys the configuration of the stream.
     *
     * @return scheduler response.
     */
    @POST
    @Path("deploy-configuration")
    @Produces("application/json")
    public SchedulerResponse distributeConfiguration() {
        // Throws IllegalArgumentException before any handler call when the stream has no
        // configuration.
        checkIfConfigurationExists();

        // The stream is wrapped in a new one-element list because the conversion helpers take
        // lists.
        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler
                .getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // Deploys through the handler. The true flag is passed as given; its meaning lies in the
        // handler.
        SchedulerResponse scheduleResponse = handler.distributeConfigurations(cncStatus, true);
        // Must run after the handler call. It copies the handler's static streamStatus back into
        // this stream, so the configuration reflects the deployment.
        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));
        // Set after the sync above, so the response carries the refreshed configuration rather
        // than the one from before deployment.
        scheduleResponse.object = this.streamListImpl.streamList.configuration;

        InteractionLogImpl.log("Configuration for Stream " + this.streamListImpl.streamList.streamId + " deployed.");

        return scheduleResponse;
    }

    /**
     * Undeploys the configuration of the stream.
     *
     * @return scheduler response.
     */
    @POST
    @Path("undeploy-configuration")
    @Produces("application/json")
    public SchedulerResponse undeployStream() {
        checkIfConfigurationExists();

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler
                .getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // Undeploy differs from delete-configuration only by passing true here and by keeping the
        // configuration afterwards. The status is then synced back into the stream.
        SchedulerResponse scheduleResponse = handler.deleteStreams(cncStatus, true);

        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));
        InteractionLogImpl.log("Configuration for Stream " + this.streamListImpl.streamList.streamId + " undeployed.");

        return scheduleResponse;
    }

    /**
     * Deletes the configuration of the stream.
     *
     * @return scheduler response.
     */
    @POST
    @Path("delete-configuration")
    @Produces("application/json")
    public SchedulerResponse deleteStream() {
        checkIfConfigurationExists();

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler
                .getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // Passes false, unlike undeploy. No status is copied back afterwards.
        SchedulerResponse scheduleResponse = handler.deleteStreams(cncStatus, false);

        // Clearing the configuration makes every later action on this stream fail in
        // checkIfConfigurationExists with IllegalArgumentException until a configuration is
        // computed again.
        this.streamListImpl.streamList.configuration = null;
        InteractionLogImpl.log("Configuration for Stream " + this.streamListImpl.streamList.streamId + " deleted.");

        return scheduleResponse;
    }

    /**
     * Adds a listener to the stream. If the listener is already in the stream,
     * an IllegalArgumentException is thrown.
     *
     * @param listener Listener which should added to the stream.
     * @return scheduler response.
     */
    @POST
    @Path("add-listener")
    @Produces("application/json")
    @Consumes("application/json")
    public SchedulerResponse addListener(ListenerRequest listener) {
        checkIfConfigurationExists();

        // Only the first end-station interface is used. Its MAC address becomes the listener
        // identity, and an empty interface list makes get(0) throw IndexOutOfBoundsException.
        Listener cncListener = new Listener(listener.endStationInterfaces.get(0).macAddress);
        cncListener.maxLatency = listener.userToNetworkRequirements.maxLatency;

        StreamRequest cncRequest = null;

        // Finds the stream with the same id in the global TsnUni list, compared without regard to
        // case. It rejects the request if any existing listener's first interface MAC matches the
        // new one, for example "AA:..." against "aa:...". If no stream id matches, cncRequest
        // stays null and is passed on as null.
        for (StreamList stream : TsnUniImpl.tsnUni.streamList) {
            if (stream.streamId.equalsIgnoreCase(this.streamListImpl.streamList.streamId)) {
                for (ListenerStatus lisStat : stream.configuration.listenerList) {
                    if (lisStat.interfaceConfiguration.interfaceList.get(0).macAddress
                            .equalsIgnoreCase(listener.endStationInterfaces.get(0).macAddress)) {
                        throw new IllegalArgumentException("Listener is already configured in the stream.");
                    }
                }

                // Compute the request from UNI to get a cncRequest.
                cncRequest = DefaultStreamRequestHandler
                        .uniRequestsToCncRequests(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)))
                        .get(0);
                // Stops at the first stream whose id matches. The request itself is computed from
                // this resource's stream, not from the matched list entry.
                break;
            }
        }

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler
                .getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // Uses the first converted status as the one for this stream, matching the one-element
        // list built above.
        SchedulerResponse scheduleResponse = handler.addListener(cncListener, cncRequest, cncStatus.get(0));

        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        // findIpByMac turns the MAC into the device's management address for the log message, or
        // returns the MAC itself when no node matches.
        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(listener.endStationInterfaces.get(0).macAddress)
                + " added to Stream " + this.streamListImpl.streamList.streamId + ".");

        return scheduleResponse;
    }

    /**
     * Removes a listener of the stream. If it is the only remaining listener,
     * an IllegalStateException is thrown.
     *
     * @param index Index or MAC address of the listener which should be removed.
     * @return scheduler response.
     */
    @POST
    @Path("listener-list/index={index}/remove-listener")
    @Produces("application/json")
    public SchedulerResponse removeListener(@PathParam("index") String index) {
        checkIfConfigurationExists();

        // Checked before the search, so on a stream with a single listener even an unknown index
        // gets IllegalStateException instead of "Listener not found".
        if (this.streamListImpl.streamList.configuration.listenerList.size() <= 1) {
            throw new IllegalStateException(
                    "Listener can not be removed as it is the only one remaining for this stream.");
        }

        Listener cncListener = null;
        boolean found = false;
        for (ListenerStatus listenerStatus : this.streamListImpl.streamList.configuration.listenerList) {
            // The path value matches either the listener's index as text or its first interface
            // MAC, without regard to case. For example, index 2 matches "2", and a MAC matches in
            // any letter case. The first match wins.
            if (listenerStatus.index.toString().equalsIgnoreCase(index)
                    || listenerStatus.interfaceConfiguration.interfaceList.get(0).macAddress
                            .equalsIgnoreCase(index)) {
                found = true;
                cncListener = new Listener(listenerStatus.interfaceConfiguration.interfaceList.get(0).macAddress);
                break;
            }
        }

        if (!found) {
            // Throws when neither an index nor a MAC matched. No handler call has been made at
            // this point.
            throw new IllegalArgumentException("Listener not found.");
        }

        StreamRequest cncRequest = null;
        // Same lookup as in addListener. It only decides whether a CNC request is computed, and
        // the request is built from this resource's own stream.
        for (StreamList stream : TsnUniImpl.tsnUni.streamList) {
            if (stream.streamId.equalsIgnoreCase(this.streamListImpl.streamList.streamId)) {
                // Compute the request from UNI to get a cncRequest.
                cncRequest = DefaultStreamRequestHandler
                        .uniRequestsToCncRequests(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)))
                        .get(0);
                break;
            }
        }

        ArrayList<StreamStatus> cncStatus = DefaultStreamRequestHandler
                .getCncStatusByUniStatus(new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        StreamRequestHandler handler = new DefaultStreamRequestHandler();
        // The handler receives the removed listener, the recomputed request and this stream's
        // status. The result is then synced back into the stream.
        SchedulerResponse scheduleResponse = handler.removeListener(cncListener, cncRequest, cncStatus.get(0));

        DefaultStreamRequestHandler.cncStatusToUniStatus(DefaultStreamRequestHandler.streamStatus,
                new ArrayList<>(Arrays.asList(this.streamListImpl.streamList)));

        // Logs using the listener built from the matched entry's MAC, shown as an IP address when
        // one is known.
        InteractionLogImpl.log("Listener " + NetworksImpl.findIpByMac(cncListener.id) + " removed from Stream "
                + this.streamListImpl.streamList.streamId + ".");

        return scheduleResponse;
    }

    /**
     * Shared precondition for every POST action on this resource. The error message names the
     * stream through getStreamId.
     */
    private void checkIfConfigurationExists() {
        if (this.streamListImpl.streamList.configuration == null) {
            throw new IllegalArgumentException("No configuration found for stream: " + this.streamListImpl.getStreamId());
        }
    }
}
