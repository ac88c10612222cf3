package com.renvaza.ihivision.stream.schedule;

import com.renvaza.ihivision.tsn.cnc.model.data.Constants;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.ActionResult;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.ResultStatus;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.request.ListenerEndpoint;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.request.PathInfo;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.request.TalkerEndpoint;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.stream.EndpointConfiguration;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.stream.InterfaceSettings;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.stream.StreamConfiguration;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.stream.StreamState;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.topology.ForwardingEntry;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.topology.GateControlEntry;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.topology.PortInfo;
import com.renvaza.ihivision.tsn.cnc.model.data.entity.topology.TopologyNode;
import com.renvaza.ihivision.tsn.cnc.schedule.TsnScheduler;
import com.renvaza.ihivision.tsn.cnc.service.deploy.Deployer;
import com.renvaza.ihivision.tsn.cnc.service.deploy.NetworkDeployer;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryIEEE802MacAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryIEEE802VlanTag;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryTimeAwareOffset;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.EndStationInterface;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceConfiguration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ScheduleStatusEnum;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StatusInfo;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TalkerStatus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in static fields, so every instance works on the same topology and stream list.
 */
public class StreamScheduler implements StreamManager {

    // Lateststate, including all stream configurations and potential updates.
    public static ArrayList<TopologyNode> topologies = new ArrayList<>();
    // Gathering place for the stream requests converted into a common format used as base for internal computations.
    public static ArrayList<StreamConfiguration> streams = new ArrayList<>();

    /**
     * Deploy all computed or updated streams onto the network.
     * @param commit: Whether the deployment should be committed on success.
     */
    @Override
    public ActionResult deployAllStreams(boolean commit) {
        return deployStreamList(streams, commit);
    }

    /**
     * Deploy all specified streams onto the network.
     * @param commit: Whether the deployment should be committed on success.
     * @param streamList: Streams to deploy onto the network.
     */
    @Override
    public ActionResult deployStreamList(ArrayList<StreamConfiguration> streamList, boolean commit) {
        ActionResult actionResult = new ActionResult();
        Deployer networkDeployer = new NetworkDeployer();
        // Each id is prefixed with ", " and the first two characters are cut off later, e.g. ids a
        // and b give ", a, b" and then "a, b".
        String deployingStreamsString = "";

        // This early return also keeps the later substring(2) from running on an empty string.
        if (streamList.isEmpty()) {
            return actionResult.setResult(ResultStatus.ERROR, "There are no streams to distribute.");
        }

        // Set all streams to CONFIGURED.
        ArrayList<StreamState> previousStates = new ArrayList<>();
        for (StreamConfiguration stream : streamList) {
            // States are switched to CONFIGURED before the deploy and reverted if it fails.
            previousStates.add(stream.state);
            stream.state = StreamState.CONFIGURED;
            deployingStreamsString = deployingStreamsString + ", " + stream.id;
        }

        if (networkDeployer.deploy(topologies, commit, streamList, false)) {
            return actionResult.setResult(ResultStatus.SUCCESS, "Succesfully distributed and committed the computed schedule for streams: "
                    + deployingStreamsString.substring(2));
        }
        for (int i = 0; i < streamList.size(); i++) {
            streamList.get(i).state = previousStates.get(i);
        }
        return actionResult.setResult(ResultStatus.ERROR, "Error distributing the computed schedule.");
    }

    /**
     * Compute the required schedules for the provided requests taking into account already existing streams.
     * @param requests: All or an selected subset of streams to compute.
     */
    @Override
    public ActionResult computeSchedule(ArrayList<PathInfo> requests) {
        // The topology is loaded once, on first use, in strict mode: unknown gate control entries
        // make loadTopologies throw IllegalStateException.
        if (topologies.isEmpty()) {
            topologies = loadTopologies(false);
        }

        return new TsnScheduler(topologies).computeSchedule(requests);
    }

    /**
     * Validate a modified listenerEndpoint for a stream.
     * @param listenerToModify: ListenerEndpoint containing the modifications.
     * @param pathInfo: Request of the modified stream.
     * @param modfiedStream: Modified stream to which the listener accepts this request.
     */
    @Override
    public ActionResult validateStreamRequest(ListenerEndpoint listenerToModify, PathInfo pathInfo, StreamConfiguration modfiedStream) {
        // When the stream is null, the message reads "... stream: null".
        if (pathInfo == null || modfiedStream == null)
            return new ActionResult().setResult(ResultStatus.ERROR, "Did not find request and status for stream: "
                    + (modfiedStream != null ? modfiedStream.id : null));

        return new TsnScheduler(topologies).validateRequest(listenerToModify, modfiedStream, pathInfo);
    }

    /**
     * Finally commit a modified listener Endpoint request to topoly and previous request values.
     * @param listenerToModify: ListenerEndpoint containing the modifications.
     * @param pathInfo: Request of the modified stream.
     * @param modfiedStream: Modified stream to which the listener gave it's final consent to.
     */
    @Override
    public ActionResult confirmStreamRequest(ListenerEndpoint listenerToModify, PathInfo pathInfo, StreamConfiguration modfiedStream) {
        if (pathInfo == null || modfiedStream == null)
            return new ActionResult().setResult(ResultStatus.ERROR, "Did not find request and status for stream: "
                    + (modfiedStream != null ? modfiedStream.id : null));

        return new TsnScheduler(topologies).confirmRequest(listenerToModify, pathInfo, modfiedStream);
    }

    /**
     * Delete all streams configured inside the topology and reset the internal topology to the deployable state.
     * @param undeployFromNetwork: Whether the deletion should be committed onto the network.
     */
    @Override
    public ActionResult removeAllStreams(boolean undeployFromNetwork) {
        // The cached topology is always replaced here, and foreign gate control entries are
        // accepted so that a network with unknown entries can still be reset.
        topologies = loadTopologies(true);
        ActionResult actionResult = new ActionResult();

        // Delete all streams from the topology and reset node and port configurations to the default values.
        for (TopologyNode node : topologies) {
            // Forwarding entries are emptied, and gate control lists are rebuilt from an empty
            // stream list, only on ports with scheduling enabled.
            node.setForwardingEntries(new HashMap<String, ForwardingEntry>());
            for (PortInfo portInfo : node.getPorts()) {
                if (portInfo.isSchedulingEnabled()) {
                    portInfo.setGateControlList(portInfo.computeGateControlList(new ArrayList<StreamConfiguration>()));
                }
            }
        }

        Deployer networkDeployer = new NetworkDeployer();

        // When undeploying, the streams are kept as COMPUTED so they can be deployed again;
        // otherwise they are discarded from memory.
        if (undeployFromNetwork) {
            // Set all streams back to COMPUTED (deployable) state.
            for (StreamConfiguration stream : streams) {
                stream.state = StreamState.COMPUTED;
            }
        } else {
            streams = new ArrayList<>();
        }

        // An empty stream list is deployed and committed in both cases.
        if (networkDeployer.deploy(topologies, true, new ArrayList<StreamConfiguration>(), true)) {
            return actionResult.setResult(ResultStatus.SUCCESS, "Removed all streams from network.");
        }
        return actionResult.setResult(ResultStatus.ERROR, "Deleting all streams from the network has failed.");
    }

    /**
     * Delete a list of given streams configured inside the topology and reset the internal topology to the deployable state.
     * @param streamList: List of streams to delete.
     * @param undeployFromNetwork: Whether the deletion should be committed onto the network.
     */
    @Override
    public ActionResult removeStreamList(ArrayList<StreamConfiguration> streamList, boolean undeployFromNetwork) {
        ActionResult actionResult = new ActionResult();
        boolean deleteBelongsToConfiguredStream = false;
        ArrayList<StreamConfiguration> removedStreams = new ArrayList<>();

        // Remove the streams from the stored list; when only undeploying, remember them so they can be added back afterwards.
        for (StreamConfiguration stream : streamList) {
            // The network is redeployed only when at least one removed stream had been CONFIGURED;
            // removing COMPUTED streams changes memory only.
            if (stream.state.equals(StreamState.CONFIGURED)) {
                deleteBelongsToConfiguredStream = true;
            }

            if (undeployFromNetwork) {
                removedStreams.add(stream);
            }

            // Removal uses equals, so the entries must match those held in streams, as returned by
            // findStreams.
            streams.remove(stream);
        }

        // Forwarding entries and gate control lists in the topology are rewritten only for a
        // permanent delete.
        if (!undeployFromNetwork) {
            for (TopologyNode node : topologies) {
                for (StreamConfiguration delStream : streamList) {
                    // Forwarding entries are keyed by destination address and VLAN id, e.g.
                    // address X with VLAN 5 gives "X-5".
                    String key = delStream.destinationAddress + "-" + delStream.vlanId;
                    if (node.getForwardingEntries().containsKey(key)) {
                        node.getForwardingEntries().remove(key);
                    }
                }

                for (PortInfo portInfo : node.getPorts()) {
                    if (portInfo.isSchedulingEnabled()) {
                        // Gate control lists are rebuilt from the streams that remain after the
                        // removal.
                        portInfo.setGateControlList(portInfo.computeGateControlList(streams));
                    }
                }
            }
        }

        if (deleteBelongsToConfiguredStream) {
            Deployer networkDeployer = new NetworkDeployer();
            if (!networkDeployer.deploy(topologies, true, streams, false)) {
                // On a failed deploy the undeployed streams are added back in their former state.
                streams.addAll(removedStreams);
                return actionResult.setResult(ResultStatus.ERROR, "Deleting streams from the network has failed.");
            }
        }

        // Set back to existing streams and set status to COMPUTED again.
        for (StreamConfiguration stream : removedStreams) {
            streams.add(stream);
            // Re-added streams go to the end of the list, so their order in streams changes.
            stream.state = StreamState.COMPUTED;
        }

        if (undeployFromNetwork) {
            return actionResult.setResult(ResultStatus.SUCCESS, "Undeployed streams from network.");
        }

        return actionResult.setResult(ResultStatus.SUCCESS, "Removed streams from network.");
    }

    /**
     * Loads the topology through the network deployer and cleans the gate control lists of the ports of managed nodes.
     * @param allowForeignEntries: Ignore all cases during port load where entries not managed by this CNC are found.
     * @return the loaded topology nodes.
     */
    private ArrayList<TopologyNode> loadTopologies(boolean allowForeignEntries) {

        Deployer nwDeployer = new NetworkDeployer();
        ArrayList<TopologyNode> topos = nwDeployer.scanTopology();

        // An empty scan is treated as an error rather than as an empty network.
        if (topos.isEmpty()) {
            throw new IllegalStateException("Topology not found.");
        }

        nwDeployer.resolveLinks(topos, false);

        for (TopologyNode topo : topos) {
            // Only managed nodes have their gate control lists cleaned and checked.
            if (!topo.isManaged()) {
                continue;
            }

            for (PortInfo portInfo : topo.getPorts()) {
                // Cleaning happens before the check, so only entries that survive cleaning can
                // cause a rejection.
                portInfo.setGateControlList(PortInfo.cleanGateControlList(portInfo.getGateControlList()));
                if (!allowForeignEntries) {
                    for (GateControlEntry gateControlEntry : portInfo.getGateControlList()) {
                        // Topology is not fully known if some port contains non congruent table entries.
                        if (!TsnScheduler.isKnownEntry(gateControlEntry.getGateStates())) {
                            throw new IllegalStateException("The Gate Control List of a Port contains entries which are unknown to the CNC."
                            + " Please reset the network or run CNC in allowForeignEntries mode. Port "
                            + portInfo.getAddress() + " on switch " + topo.getName() + ".");
                        }
                    }
                }
            }
        }
        return topos;
    }

    /**
     * Returns true when a given stream can be looked up in the internal database of updated or computed streams.
     * @param id: The Id of the stream to check.
     */
    public static boolean hasStream(String id) {
        // Ids are compared ignoring case.
        for (StreamConfiguration stream : streams) {
            if (stream.id.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Try to find and return the stream related to the specified Stream ID.
     * @param id: The Id of the stream to return.
     * @return the stream, or null when it is not present inside the internal stream collection.
     */
    public StreamConfiguration findStream(String id) {
        for (StreamConfiguration storedStream : streams) {
            if(storedStream.id.equalsIgnoreCase(id)) {
                return storedStream;
            }
        }
        return null;
    }

    /**
     * Convert Availability requests into an IEEE model including Talker and Listener (plus their configurations) of a stream.
     * @param streamList: List of streams provided in a common format.
     */
    public static ArrayList<PathInfo> toStreamRequests(ArrayList<StreamList> streamList) {
        ArrayList<PathInfo> pathInfoList = new ArrayList<>();

        for (StreamList streamInfo : streamList) {
            Request request = streamInfo.request;
            PathInfo streamRequest = new PathInfo(streamInfo.streamId);

            // Only the first end station interface is used; an empty interface list throws
            // IndexOutOfBoundsException.
            TalkerEndpoint talker =  new TalkerEndpoint(request.talker.endStationInterfaces.get(0).macAddress);
            talker.interval = StreamScheduler.scaleInterval(request.talker.trafficSpecification.interval.numerator, request.talker.trafficSpecification.interval.denominator);
            talker.earliestTransmitOffset = request.talker.trafficSpecification.timeAware.earliestTransmitOffset;
            talker.latestTransmitOffset = request.talker.trafficSpecification.timeAware.latestTransmitOffset;
            talker.maxFrameSize = request.talker.trafficSpecification.maxFrameSize;
            talker.maxFramesPerInterval = request.talker.trafficSpecification.maxFramesPerInterval;
            talker.maxLatency = request.talker.userToNetworkRequirements.maxLatency;
            streamRequest.talker = talker;

            for (ListenerRequest listenerReq : request.listenerList) {
                ListenerEndpoint listener = new ListenerEndpoint(listenerReq.endStationInterfaces.get(0).macAddress);
                listener.maxLatency = listenerReq.userToNetworkRequirements.maxLatency;
                streamRequest.listeners.add(listener);
            }

            pathInfoList.add(streamRequest);
        }

        return pathInfoList;
    }

    /**
     * Try to find and return all streams related to the specified Stream information.
     * @param streamList: The current list of streams requested by the Restconf Server.
     */
    public static ArrayList<StreamConfiguration> findStreams(ArrayList<StreamList> streamList) {
        ArrayList<StreamConfiguration> foundStreams = new ArrayList<>();

        // Requested ids with no stored stream are skipped silently; the result follows the order
        // of the requests, with at most one match per request.
        for (StreamList streamInfo : streamList) {
            for (StreamConfiguration storedStream : streams) {
                if(storedStream.id.equalsIgnoreCase(streamInfo.streamId)) {
                    foundStreams.add(storedStream);
                    break;
                }
            }
        }

        return foundStreams;
    }

    /**
     * Attached all computed tree mappings, Talker / Listener info and port configurations related to a stream to it's Ieee Model representation.
     * @param streamConfigs: List of computed or deployed streams to update with configuration info.
     * @param streamList: The list of requests to setup a stream path.
     */
    @SuppressWarnings("unchecked")
    public static void attachConfigurations(ArrayList<StreamConfiguration> streamConfigs, ArrayList<StreamList> streamList) {
        for (StreamConfiguration stream : streamConfigs) {
            Configuration streamConfig = new Configuration();
            streamConfig.statusInfo = new StatusInfo();
            // Every state other than COMPUTED is reported as DEPLOYED.
            streamConfig.statusInfo.scheduleStatus = stream.state == StreamState.COMPUTED ?
                    ScheduleStatusEnum.COMPUTED : ScheduleStatusEnum.DEPLOYED;

            for (PortInfo failedInterface : stream.failedPorts){
                EndStationInterface endStationInf = new EndStationInterface();
                endStationInf.macAddress = failedInterface.getAddress();
                // Failed ports are reported by MAC address only, with an empty interface name.
                endStationInf.interfaceName = "";
                streamConfig.failedInterfaces.add(endStationInf);
            }

            InterfaceList intfConf = new InterfaceList();

            // The talker configuration uses the first interface entry.
            InterfaceSettings interfacConfig = (InterfaceSettings) ((Map.Entry) stream.talkerConfiguration.interfaces.entrySet()
                    .iterator().next()).getValue();

            ConfigListEntryIEEE802MacAddress macConfig = new ConfigListEntryIEEE802MacAddress();
            // The indexes 0, 1 and 2 give the positions of the MAC, VLAN and offset entries in the
            // list.
            macConfig.index = 0;
            macConfig.ieee802MacAddress.destinationMacAddress = interfacConfig.destinationMacAddress;
            macConfig.ieee802MacAddress.sourceMacAddress = interfacConfig.sourceMacAddress;

            ConfigListEntryIEEE802VlanTag vLanConfig = new ConfigListEntryIEEE802VlanTag();
            vLanConfig.index = 1;
            vLanConfig.ieee802vlanTag.priorityCodePoint = interfacConfig.priorityCodePoint;
            vLanConfig.ieee802vlanTag.vlanId = interfacConfig.vlanId;

            ConfigListEntryTimeAwareOffset offsetConfig = new ConfigListEntryTimeAwareOffset();
            offsetConfig.timeAwareOffset.timeAwareOffset = interfacConfig.timeAwareOffset;
            offsetConfig.index = 2;

            ArrayList configList = new ArrayList<>();
            configList.add(macConfig);
            configList.add(vLanConfig);
            configList.add(offsetConfig);

            intfConf.configList = configList;
            intfConf.macAddress = interfacConfig.macAddress;

            streamConfig.talker = new TalkerStatus();
            streamConfig.talker.interfaceConfiguration = new InterfaceConfiguration();
            streamConfig.talker.interfaceConfiguration.interfaceList = new ArrayList<>();
            streamConfig.talker.interfaceConfiguration.interfaceList.add(intfConf);
            streamConfig.talker.accumulatedLatency = stream.talkerConfiguration.accumulatedLatency;

            // Listeners get the same MAC and VLAN entry objects as the talker, without the
            // time-aware offset, and all listeners share this one list.
            ArrayList listenerConfigList = new ArrayList<>();
            listenerConfigList.add(macConfig);
            listenerConfigList.add(vLanConfig);

            for (EndpointConfiguration configuredListener : stream.listenerConfigurations) {
                ListenerStatus listenerStatus = new ListenerStatus();
                listenerStatus.interfaceConfiguration = new InterfaceConfiguration();

                // The index is the position of the listener in the stream's listener list.
                listenerStatus.index = stream.listenerConfigurations.indexOf(configuredListener);

                InterfaceList listenerIntdConf = new InterfaceList();
                InterfaceSettings listenerInterfacConfig = (InterfaceSettings) ((Map.Entry) configuredListener.interfaces.entrySet()
                        .iterator().next()).getValue();

                listenerIntdConf.configList = listenerConfigList;
                listenerIntdConf.macAddress = listenerInterfacConfig.macAddress;

                listenerStatus.interfaceConfiguration.interfaceList = new ArrayList<>();
                listenerStatus.interfaceConfiguration.interfaceList.add(listenerIntdConf);
                listenerStatus.accumulatedLatency = configuredListener.accumulatedLatency;

                streamConfig.listenerList.add(listenerStatus);
            }

            // Attach the configuration to the matching requested streams.
            for (StreamList systemStream : streamList) {
                // Every request with a matching id, ignoring case, receives the same Configuration
                // instance.
                if (systemStream.streamId.equalsIgnoreCase(stream.id)) {
                    systemStream.configuration = streamConfig;
                }
            }
        }
    }

    /**
     * Scale the numerator of an interval by the internal interval scale and divide it by the denominator.
     * @param numerator: The numerator value to scale.
     * @param denominator: The denominator of the interval to scale the numerator by.
     * @return A scaled up interval for internal processing.
     */
    public static Integer scaleInterval(Integer numerator, Integer denominator) {
        // The multiplication is done in BigInteger so that it cannot overflow; intValue then keeps
        // only the low 32 bits of a quotient that exceeds int.
        BigInteger integerNumerator = BigInteger.valueOf(numerator);
        integerNumerator = integerNumerator.multiply(new BigInteger(Constants.INTERVAL_SCALE.toString()));

        // The division truncates, e.g. with a scale of 1000 an interval of 1/3 gives 333; a
        // denominator of 0 throws ArithmeticException.
        return integerNumerator.divide(BigInteger.valueOf(denominator)).intValue();
    }

    /**
     * Try to reduce a big time value in nanoseconds to a small time format for better user readability.
     * @param time: Time to reduce to the smallest possible value.
     * @return String containing the scaled value.
     */
    public static String formatTime(Integer time) {
        // Units are chosen by trailing zeros in the decimal text: 250000 gives "250 us", 2000000
        // gives "2 ms" and 1500 gives "1500 ns".
        String timeString = time.toString();
        String suffix = "ns";

        if (timeString.endsWith("000")) {
            String msTime = timeString.substring(0, timeString.length() - 3);
            // Milliseconds is the largest unit, so 1000000000 gives "1000 ms".
            if (msTime.endsWith("000")) {
                msTime = msTime.substring(0, msTime.length() - 3);
                suffix = "ms";
                return msTime + " " + suffix;
            }
            suffix = "us";
            return msTime + " " + suffix;
        }
        return timeString + " " + suffix;
    }
}
