/*
 * Keeps the controller's stream state and turns stream operations into calls on the scheduler and
 * the device topology. Two static lists are shared by every instance: schedule, the devices with
 * their filter databases and gate control lists, and streamStatus, the state of each known stream.
 * computeRequests loads the topology on first use and lets Scheduler place new streams in it; the
 * distribute methods then push the schedule through TopologyHandlerIHV, and the delete methods
 * strip entries from the devices before pushing again. addListener and removeListener build a
 * Scheduler on schedule as it stands, without loading it. Static helpers convert between the
 * RESTCONF UNI data classes and the scheduler's request and status model.
 */
package com.renvaza.ihivision.tsn.cnc.api.northbound;

import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntry;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryIEEE802MacAddresses;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryIEEE802VlanTag;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntryTimeAwareOffset;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.EndStationInterface;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ScheduleStatusEnum;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StatusInfo;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StreamList;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TalkerStatus;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandler;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHV;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponseStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Listener;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.StreamRequest;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Talker;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.InterfaceConfiguration;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamScheduleStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.TalkerListenerStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;
import com.renvaza.ihivision.tsn.cnc.scheduler.Scheduler;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class DefaultStreamRequestHandler implements StreamRequestHandler {
	/**
	 * Static, so every handler instance works on the same device list; computeRequests fills it
	 * when empty and deleteAllStreams always replaces it.
	 */
	public static ArrayList<TsnDevice> schedule = new ArrayList<>();
	/**
	 * Entries are looked up by id without regard to case; deleteAllStreams without keepSchedule
	 * swaps in a new empty list.
	 */
	public static ArrayList<StreamStatus> streamStatus = new ArrayList<>();

	@Override
	public SchedulerResponse distributeAllConfigurations(boolean commit) {
		// Pushes every known stream with the same commit flag.
		return distributeConfigurations(streamStatus, commit);
	}

	/**
	 * The whole shared schedule is sent, while streams lists only those whose state is reported;
	 * an empty list is rejected before any device is contacted.
	 */
	@Override
	public SchedulerResponse distributeConfigurations(ArrayList<StreamStatus> streams, boolean commit) {
		SchedulerResponse response = new SchedulerResponse();
		// Send new schedule to each network device
		TopologyHandler topologyHandler = new TopologyHandlerIHV();
		// Every stream is marked CONFIGURED before sending, and the mark stays when sending
		// returns false.
		StreamScheduleStatus targetStatus = StreamScheduleStatus.CONFIGURED;
		// Each id is added with a leading separator, so ids a and b give ", a, b", and
		// substring(2) later yields "a, b"; the empty-list check guarantees at least one id.
		String streamIds = "";

		if (streams.isEmpty()) {
			return response.finish(SchedulerResponseStatus.ERROR, "There are no streams to distribute.");
		}

		for(StreamStatus stream : streams) {
			stream.scheduleStatus = targetStatus;
			streamIds += ", " + stream.id;
		}

		// The final false is the flag that deleteAllStreams passes as true.
		if (topologyHandler.sendConfigurationToTopology(schedule, commit, streams, false)) {
			return response.finish(SchedulerResponseStatus.SUCCESS,
					"Succesfully distributed and committed the computed schedule for streams: " + streamIds.substring(2));
		}
		return response.finish(SchedulerResponseStatus.ERROR, "Error distributing the computed schedule.");
	}

	/**
	 * On first use the topology is loaded with ignoreState false, so a gate control list with
	 * entries that are not best effort throws IllegalStateException here instead of being
	 * scheduled over.
	 */
	@Override
	public SchedulerResponse computeRequests(ArrayList<StreamRequest> streamRequests) {
		// compute a new schedule with the new requests
		if (schedule.isEmpty()) {
			schedule = loadTopology(false);
		}
		// The scheduler receives the shared list, so whatever it places there is what the
		// distribute methods later send.
		Scheduler scheduler = new Scheduler(schedule);
		return scheduler.scheduleStreamRequests(streamRequests);
	}

	/**
	 * Both the stored request and status of the stream are needed; otherwise an error response
	 * names the status id, or null when status is missing.
	 */
	@Override
	public SchedulerResponse addListener(Listener listener, StreamRequest request, StreamStatus status) {
		if (request != null && status != null) {
			Scheduler scheduler = new Scheduler(schedule);
			// Scheduler.addListener takes the status before the request; removeListener below
			// takes them the other way round.
			return scheduler.addListener(listener, status, request);

		} else {
			SchedulerResponse schedulerResponse = new SchedulerResponse();
			return schedulerResponse.finish(SchedulerResponseStatus.ERROR, "Did not find request and status for stream: " + (status != null ? status.id : null));
		}
	}

	/**
	 * Same precondition and error message as addListener, but delegating to
	 * Scheduler.removeListener.
	 */
	@Override
	public SchedulerResponse removeListener(Listener listener, StreamRequest request, StreamStatus status) {
		if (request != null && status != null) {
			Scheduler scheduler = new Scheduler(schedule);
			return scheduler.removeListener(listener, request, status);

		} else {
			SchedulerResponse schedulerResponse = new SchedulerResponse();
			return schedulerResponse.finish(SchedulerResponseStatus.ERROR, "Did not find request and status for stream: " + (status != null ? status.id : null));
		}
	}

	/**
	 * Reloads the topology with ignoreState true, so entries the controller did not create are
	 * read without throwing and then cleared together with its own ones. Every device loses its
	 * filter database, and each TSN port gets a gate control list built from no streams. The
	 * result is sent with commit true, an empty stream list and the final flag true.
	 */
	@Override
	public SchedulerResponse deleteAllStreams(boolean keepSchedule) {
		// Remove schedule from all network devices
		//load schedule because we have to delete all known and unknown entries
		schedule = loadTopology(true);
		SchedulerResponse response = new SchedulerResponse();
		//actually reset fdb and gate control list
		//check each device of topology
		for (TsnDevice device : schedule) {
			// Replacing the map drops all forwarding entries of the device at once.
			device.setFdb(new HashMap<>());
			//check each port of each device
			for(TsnDevicePort port : device.getTsnPorts()) {
				if(port.isTsnPort()) {
					//delete gate control list
					port.setGateControlList(port.createSpecificGateControlList(new ArrayList<>()));
				}
			}
		}
		TopologyHandler topologyHandler = new TopologyHandlerIHV();

		// The stream list changes before sending and is not restored when the push fails; with
		// keepSchedule the streams stay known but drop back to COMPUTED.
		if (keepSchedule) {
			for (StreamStatus stream : streamStatus) {
				stream.scheduleStatus = StreamScheduleStatus.COMPUTED;
			}
		} else {
			streamStatus = new ArrayList<>();
		}
		if (topologyHandler.sendConfigurationToTopology(schedule, true, new ArrayList<StreamStatus>(), true)) {
			return response.finish(SchedulerResponseStatus.SUCCESS, "Removed all streams from network.");
		} else {
			return response.finish(SchedulerResponseStatus.ERROR, "Deleting all streams from the network has failed.");
		}
	}

	/**
	 * Removes the given streams from streamStatus and, unless keepSchedule is set, from each
	 * device's filter database and gate control lists. The network is contacted only when at least
	 * one of them was CONFIGURED. With keepSchedule the streams leave streamStatus only while the
	 * push runs, so the sent stream list leaves them out, and they are added back afterwards as
	 * COMPUTED.
	 */
	@Override
	public SchedulerResponse deleteStreams(ArrayList<StreamStatus> deletedStreams, boolean keepSchedule) {
		//delete selected streams from deployed configuration
		SchedulerResponse response = new SchedulerResponse();
		boolean modifyNetwork = false;
		ArrayList<StreamStatus> keepScheduleStreams = new ArrayList<>();
		//store the ones to keep and delete the others
		for (StreamStatus stream : deletedStreams) {
			// A stream only COMPUTED was never pushed, so dropping it from the model is enough.
			if (stream.scheduleStatus.equals(StreamScheduleStatus.CONFIGURED)) {
				//stream has to be deleted from the network, else it is enough to delete it from our model
				modifyNetwork = true;
			}
			if (keepSchedule) {
				//store the streams which have to stay in schedule
				keepScheduleStreams.add(stream);
			}
			//remove stream from stream list in any case
			streamStatus.remove(stream);
		}
		//check each device of topology
		if (!keepSchedule) {
			for (TsnDevice device : schedule) {
				//check each stream to delete
				for (StreamStatus stream : deletedStreams) {
					// Filter database keys have the form address-vlan, so streamAddress A with
					// vlanId 5 gives the key A-5.
					String index = stream.streamAddress + "-" + stream.vlanId;
					//control if stream to delete is in filter database of this switch
					if (device.getFdb().containsKey(index)) {
						//if stream does exist in filter database, remove this stream
						device.getFdb().remove(index);
					}
				}
				//check each port of the device for deleted streams
				for (TsnDevicePort port : device.getTsnPorts()) {
					// streamStatus already lacks the deleted streams at this point, so each
					// rebuilt list holds only the streams that remain.
					if (port.isTsnPort()) {
						//compute new schedule without deleted streams and update the gate control list
						port.setGateControlList(port.createSpecificGateControlList(streamStatus));
					}
				}
			}
		}

		if (modifyNetwork) {
			TopologyHandler topologyHandler = new TopologyHandlerIHV();
			try {
				if (!topologyHandler.sendConfigurationToTopology(schedule, true, streamStatus, false)) {
					// On failure the kept streams are added back in their former state.
					streamStatus.addAll(keepScheduleStreams);
					return response.finish(SchedulerResponseStatus.ERROR, "Deleting streams from the network has failed.");
				}
			} catch (RuntimeException e) {
				// A device manager that fails throws; the kept streams are added back here too.
				streamStatus.addAll(keepScheduleStreams);
				// The exception is passed on after the kept streams are restored, so the caller
				// still sees the failure.
				throw e;
			}
		}
		//add all streams to stream status which have to be kept in deployment
		for(StreamStatus stream : keepScheduleStreams) {
			streamStatus.add(stream);
			stream.scheduleStatus = StreamScheduleStatus.COMPUTED;
		}

		if(keepSchedule) {
			return response.finish(SchedulerResponseStatus.SUCCESS, "Undeployed streams from network.");
		} else {
			return response.finish(SchedulerResponseStatus.SUCCESS, "Removed streams from network.");
		}
	}

	/**
	 * Fetches devices through TopologyHandlerIHV and reads their current state into them; an empty
	 * topology throws IllegalStateException. Non-switch devices are skipped. For every switch port
	 * the gate control list is serialized into the port, and unless ignoreState is set, any time
	 * slot whose gate state Scheduler.isBestEffort rejects throws, naming the port and switch.
	 */
	private ArrayList<TsnDevice> loadTopology(boolean ignoreState) {
		TopologyHandler topologyHandler = new TopologyHandlerIHV();
		ArrayList<TsnDevice> topology = topologyHandler.fetchTopology();

		if (topology.isEmpty()) {
			throw new IllegalStateException("Topology not found.");
		}

		topologyHandler.fillTopologyWithState(topology, false);

		// check for foreign entries
		for (TsnDevice d : topology) {
			if (!d.isSwitch()) {
				continue;
			}

			for (TsnDevicePort p : d.getTsnPorts()) {
				p.setSerializedGcl(TsnDevicePort.serializeGcl(p.getGateControlList()));

				if (!ignoreState) {
					for (TimeSlot ts : p.getGateControlList()) {
						if (!Scheduler.isBestEffort(ts.getGateState())) {
							throw new IllegalStateException("The Gate Control List of a Port contains entries which are unknown to the CNC. Please reset the network or run CNC in allowForeignEntries mode. Port " + p.getId() + " on switch " + d.getId() + ".");
						}
					}
				}
			}
		}
		return topology;
	}

	/**
	 * Static lookup in the shared list that ignores letter case, so "S1" matches an entry with id
	 * "s1".
	 */
	public static boolean streamStatusExists(String id) {
		for (StreamStatus status : streamStatus) {
			if (status.id.equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the static list despite being an instance method; gives the first entry matching
	 * without regard to case, or null.
	 */
	public StreamStatus findStatus(String streamId) {
		for (StreamStatus status : streamStatus) {
			if (status.id.equalsIgnoreCase(streamId))
				return status;
		}
		return null;
	}

	/**
	 * Builds one StreamRequest per UNI stream, in input order. The talker and each listener are
	 * identified by the MAC address of their first end-station interface, so an empty interface
	 * list throws IndexOutOfBoundsException. Latency, frame limits and transmit offsets are copied
	 * unchanged; only the interval is converted by calculateCycleTime.
	 */
	public static ArrayList<StreamRequest> uniRequestsToCncRequests(ArrayList<StreamList> uniStreams) {
		ArrayList<StreamRequest> cncRequests = new ArrayList<>();

		for(StreamList streamList : uniStreams) {
			Request request = streamList.request;
			// Create new request with stream id
			StreamRequest cncRequest = new StreamRequest(streamList.streamId);

			// Set talker
			Talker talker = new Talker(request.talker.endStationInterfaces.get(0).macAddress);
			talker.cycleTime = calculateCycleTime(request.talker.trafficSpecification.interval.numerator, request.talker.trafficSpecification.interval.denominator);
			talker.earliestTransmitOffset = request.talker.trafficSpecification.timeAware.earliestTransmitOffset;
			talker.latestTransmitOffset = request.talker.trafficSpecification.timeAware.latestTransmitOffset;
			talker.maxFrameSize = request.talker.trafficSpecification.maxFrameSize;
			talker.maxFramesPerInterval = request.talker.trafficSpecification.maxFramesPerInterval;
			talker.maxLatency = request.talker.userToNetworkRequirements.maxLatency;

			cncRequest.talker = talker;

			// add listeners
			for(ListenerRequest lis : request.listenerList) {
				Listener listener = new Listener(lis.endStationInterfaces.get(0).macAddress);
				listener.maxLatency = lis.userToNetworkRequirements.maxLatency;
				cncRequest.listeners.add(listener);
			}


			cncRequests.add(cncRequest);
		}

		return cncRequests;
	}

	/**
	 * Gives the first status matching each UNI stream id, ignoring case, in the order of
	 * uniStreams; ids with no status are skipped, so the result can be shorter than the input.
	 */
	public static ArrayList<StreamStatus> getCncStatusByUniStatus(ArrayList<StreamList> uniStreams) {
		ArrayList<StreamStatus> cncStatus = new ArrayList<>();
		// Search the stream status entry of each uni stream
		for (StreamList uniStream : uniStreams) {
			for (StreamStatus cncStat : streamStatus) {
				if (cncStat.id.equalsIgnoreCase(uniStream.streamId)) {
					cncStatus.add(cncStat);
					break;
				}
			}
		}

		return cncStatus;
	}

	/**
	 * Writes a Configuration into every StreamList whose id matches a status, ignoring case;
	 * statuses with no matching stream build a configuration that is then discarded. COMPUTED maps
	 * to COMPUTED and every other status, CONFIGURED included, to DEPLOYED. The talker gets MAC,
	 * VLAN and time-aware offset entries at indexes 0, 1 and 2.
	 */
	public static void cncStatusToUniStatus(ArrayList<StreamStatus> cncStatus, ArrayList<StreamList> uniStreams) {

		for (StreamStatus cncStat : cncStatus) {
			Configuration uniStat = new Configuration();
			uniStat.statusInfo = new StatusInfo();
			uniStat.statusInfo.scheduleStatus = (cncStat.scheduleStatus == StreamScheduleStatus.COMPUTED ? ScheduleStatusEnum.COMPUTED : ScheduleStatusEnum.DEPLOYED);
			for (TsnDevicePort failedPort : cncStat.failedInterfaces) {
				EndStationInterface failedInterface = new EndStationInterface();
				failedInterface.macAddress = failedPort.getId();
				// TODO: Get interface name
				failedInterface.interfaceName = "";
				uniStat.failedInterfaces.add(failedInterface);
			}

			// Set talker status
			InterfaceList intfListEntry = new InterfaceList();
			// Uses the entry the talker's configuration map yields first, so the map must not be
			// empty or next throws NoSuchElementException.
			InterfaceConfiguration intfConf = cncStat.talker.interfaceConfiguration.entrySet().iterator().next().getValue();
			ConfigListEntryIEEE802MacAddresses clMac = new ConfigListEntryIEEE802MacAddresses();
			clMac.index = 0;
			clMac.ieee802MacAddress.destinationMacAddress = intfConf.ieee802MacAddressDestination;
			clMac.ieee802MacAddress.sourceMacAddress = intfConf.ieee802MacAddressSoure;

			ConfigListEntryIEEE802VlanTag clVlan = new ConfigListEntryIEEE802VlanTag();
			clVlan.index = 1;
			clVlan.ieee802vlanTag.priorityCodePoint = intfConf.ieee802VlanTagPcp;
			clVlan.ieee802vlanTag.vlanId = intfConf.ieee802VlanTagId;

			ConfigListEntryTimeAwareOffset tao = new ConfigListEntryTimeAwareOffset();
			tao.timeAwareOffset = intfConf.timeAwareOffset;
			tao.index = 2;

			ArrayList<ConfigListEntry> clList = new ArrayList<>();
			clList.add(clMac);
			clList.add(clVlan);
			clList.add(tao);

			intfListEntry.configList = clList;
			intfListEntry.macAddress = intfConf.macAddress;

			uniStat.talker = new TalkerStatus();
			uniStat.talker.interfaceConfiguration = new com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceConfiguration();
			uniStat.talker.interfaceConfiguration.interfaceList = new ArrayList<>();
			uniStat.talker.interfaceConfiguration.interfaceList.add(intfListEntry);
			uniStat.talker.accumulatedLatency = cncStat.talker.accumulatedLatency;


			// Listeners get a config list holding only the MAC and VLAN entries, with no
			// time-aware offset; every listener shares this one list and the same entry objects as
			// the talker.
			clList = new ArrayList<>();
			clList.add(clMac);
			clList.add(clVlan);

			//Set listener status
			for (TalkerListenerStatus l : cncStat.listeners) {
				ListenerStatus listener = new ListenerStatus();
				listener.interfaceConfiguration = new com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceConfiguration();
				// indexOf returns the position of the first listener equal to l, so equal
				// listeners would share one index.
				listener.index = cncStat.listeners.indexOf(l);

				intfListEntry = new InterfaceList();
				intfConf = l.interfaceConfiguration.entrySet().iterator().next().getValue();
				intfListEntry.configList = clList;
				intfListEntry.macAddress = intfConf.macAddress;

				listener.interfaceConfiguration.interfaceList = new ArrayList<>();
				listener.interfaceConfiguration.interfaceList.add(intfListEntry);
				listener.accumulatedLatency = l.accumulatedLatency;
				uniStat.listenerList.add(listener);
			}

			// Find appropriate entry in list
			for (StreamList uniStream : uniStreams) {
				if (uniStream.streamId.equalsIgnoreCase(cncStat.id)) {
					uniStream.configuration = uniStat;
				}
			}
		}
	}

	/**
	 * Converts an interval given as numerator over denominator into a cycle time in the units of
	 * Constants.SECOND. The product is formed as a BigInteger so it cannot overflow, and the
	 * quotient is truncated; numerator 1 and denominator 1000 give SECOND/1000. A zero denominator
	 * throws ArithmeticException, and intValue keeps only the low 32 bits of a quotient too large
	 * for an int.
	 */
	public static Integer calculateCycleTime(Integer numerator, Integer denominator) {
		BigInteger num = BigInteger.valueOf(numerator).multiply(new BigInteger(Constants.SECOND.toString()));
		BigInteger denom = BigInteger.valueOf(denominator);
		return num.divide(denom).intValue();
	}

	/**
	 * Strips at most two trailing groups of 000 and picks the unit to match: 1500 gives "1500 ns",
	 * 2000 gives "2 us", 3000000 gives "3 ms", and 1000000000 gives "1000 ms". Zero gives "0 ns".
	 */
	public static String parseNanoSeconds(Integer timeInNs)
	{
		String time = timeInNs.toString();
		if(!time.endsWith("000"))
		{
			return time+" "+"ns";
		}
		time = time.substring(0, time.length()-3);
		if(!time.endsWith("000"))
		{
			return time+" "+"us";
		}
		time = time.substring(0, time.length()-3);
		return time+" "+"ms";
	}
}
