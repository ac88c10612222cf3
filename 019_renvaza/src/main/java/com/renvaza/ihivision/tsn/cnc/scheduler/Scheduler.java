package com.renvaza.ihivision.tsn.cnc.scheduler;

import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponseStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Listener;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.StreamRequest;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamScheduleStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.TalkerListenerStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;
import com.renvaza.ihivision.tsn.cnc.path.PathFinding;
import com.renvaza.ihivision.tsn.cnc.path.PathFindingDijkstra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Scheduler main purpouse is to calculate and reserve time slots necessary
 * to fulfill given stream requests.
 */
public class Scheduler {

  private ArrayList<TsnDevice> topology = new ArrayList<>();

  public Scheduler(ArrayList<TsnDevice> tsnDevices) {
    // The caller's list is stored itself. Scheduling changes the FDBs and gate control lists of
    // the devices in it.
    this.topology = tsnDevices;
  }

  public SchedulerResponse scheduleStreamRequests(ArrayList<StreamRequest> requests) {
    SchedulerResponse response = new SchedulerResponse(null, null);

    //If there are no requests supplied, directly return
    if (requests.isEmpty()) {
      // An empty batch is an error. Otherwise each request is scheduled on its own, a failed
      // request does not stop the rest, and calcStatus combines the child results.
      return response.finish(SchedulerResponseStatus.ERROR, "There are no stream requests to compute.");
    }

    for (StreamRequest request : requests) {
      SchedulerResponse scheduleRequestResponse = scheduleStreamRequest(request);
      response.childResponse.add(scheduleRequestResponse);
    }
    return response.calcStatus();
  }

  /**
   * Steps needed to reserve a path between talker and listener
   * 1. Find Paths between listeners and talker
   * 2. Check for latency constraints for shortest path and fail if constraints not fullfilled
   * 3. Calculate all path schedules
   * 4. Normalize path schedules on bridge delay by shifting, break paths up into single links (if bridge delay is applied, shift still necessary?)
   * 5. Intersect the free vectors of all normalized single links
   * 6. Apply the narrowed free vector on the path with the highest bridge delay
   * 7. Reverse the operations on free vector done in 5. Now we have a reserved timeslot from talker to the listener
   * 8. Repeat for every listener on the talker -> start stream
   */
  private SchedulerResponse scheduleStreamRequest(StreamRequest request) {

    SchedulerResponse response = new SchedulerResponse();

    // Each stream starts as COMPUTED. It is registered only after all checks succeed.
    StreamStatus streamStatus = new StreamStatus(request.id, StreamScheduleStatus.COMPUTED, request.talker.cycleTime);
    HashMap<Listener, Integer> listenerLatencyMap = new HashMap<Listener, Integer>();
    ArrayList<Integer> cycleTimes = new ArrayList<>();
    ArrayList<LinkedList<TimeSlot>> freeVectors = new ArrayList<>();
    HashMap<Listener, LinkedList<TsnDevicePort>> pathMap = new HashMap<Listener, LinkedList<TsnDevicePort>>();
    HashMap<Listener, PathScheduleNormalizor> normalizorMap = new HashMap<Listener, PathScheduleNormalizor>();

    int maxGateOpenDuration = 0;
    int firstPeerDelay = 0;

    // Duplicate stream ids are rejected before any path or schedule work is done.
    if (DefaultStreamRequestHandler.streamStatusExists(request.id)) {
      return response.finish(SchedulerResponseStatus.STREAM_ALREADY_EXISTS,
              "Stream with id: " + request.id + " already exists. Please remove it first.");
    }

    //	    1. Find Paths
    for (Listener listener : request.listeners) {
      PathFinding pathFinding = new PathFindingDijkstra(topology);
      LinkedList<TsnDevicePort> orderedPorts = pathFinding.findSinglePathForStream(request.talker.id, listener.id);
      if (orderedPorts.size() <= 0) {
        return response.finish(SchedulerResponseStatus.NO_PATH_FOUND,
                "No path found from: " + request.talker.id + " to " + listener.id);
      }

      //Derivate the latency time from our path
      firstPeerDelay = orderedPorts.get(0).getOponent().getPropagationDelay();
      int latency = orderedPorts.get(0).getOponent().getPropagationDelay();

      //Remove the first port, its delay is already accounted for in the first talker-port timeslot
      orderedPorts.removeFirst();
      //Remove the last port, the streams gets forwarded but the destination of the frame, so there is no timeslot necessary
      orderedPorts.removeLast();

      //if there is only the talker and listener in the fdb, no need to do anything
      if (orderedPorts.size() <= 0) {
        return response.finish(SchedulerResponseStatus.NO_PATH_FOUND,
                "No path found from: " + request.talker.id + " to " + listener.id);
      }

      pathMap.put(listener, orderedPorts);
      for (TsnDevicePort tsnPort : orderedPorts) {
        latency += tsnPort.getTsnDevice().getBridgeDelay() + tsnPort.getPropagationDelay();
      }

      //	    2. Check for latency constraints
      if (listener.maxLatency < latency) {
        return response.finish(SchedulerResponseStatus.LATENCY_EXCEEDED,
                "Latency for this path is: " + latency + " - required was listener latency of max " + listener.maxLatency);
      }
      listenerLatencyMap.put(listener, (Integer) latency);

      //	    Add cycle times for harmonization
      cycleTimes.add(request.talker.cycleTime);
      for (TsnDevicePort tsnPort : orderedPorts) {
        cycleTimes.add(tsnPort.getCycleTime());
      }
    }

    int pathScheduleCycleTime = calculateCommonCycleTime(cycleTimes);

    //    3. Calculate all path schedules
    //    4. Normalize path schedules on bridge delay by shifting, break paths up into single links (if bridge delay is applied, shift still necessary?)
    for (Listener listener : request.listeners) {
      PathScheduleNormalizor normalizator = new PathScheduleNormalizor();
      LinkedList<TimeSlot> norminatedBusyPathSchedule = normalizator.norminatePath(pathMap.get(listener),
              request.talker.cycleTime, firstPeerDelay, request.talker.getTotalBytesSend(), pathScheduleCycleTime);
      // The widest gate opening over all listener paths sets the size of the shared window.
      maxGateOpenDuration = maxGateOpenDuration >= normalizator.maxGateOpenDuration ?
              maxGateOpenDuration : normalizator.maxGateOpenDuration;

      LinkedList<TimeSlot> freeVector = PathScheduleNormalizor.calculateFreeVector(norminatedBusyPathSchedule, pathScheduleCycleTime);
      normalizorMap.put(listener, normalizator);

      if (freeVector.size() <= 0) {
        return response.finish(SchedulerResponseStatus.INSUFFICIENT_BANDWIDTH, "No window for data transmission found.");
      }

      freeVectors.add(freeVector);
    }

    //    5. Intersect the free vectors of all normalized single links
    LinkedList<TimeSlot> freeVector = new LinkedList<TimeSlot>();
    // On the first pass the list is seeded with the first vector, which is then intersected with
    // itself. From the second listener on, the result narrows to the slots free on every path.
    for (LinkedList<TimeSlot> vector : freeVectors) {
      if (vector == freeVectors.get(0)) {
        freeVector.addAll(vector);
      }
      freeVector = TimeSlot.intersectTimeSlotLists(freeVector, vector);
    }

    // minimal necessary check
    if (request.talker.latestTransmitOffset + maxGateOpenDuration > request.talker.cycleTime) {
      throw new IllegalStateException(
              "The current implementation only supports a talkers latest transmit offset which is smaller"
                      + "than the cycle time (" + request.talker.cycleTime + " ns)"
                      + " subtracted by the transmission duration (" + maxGateOpenDuration + " ns)");
    }

    // The smallest latest offset over all listeners becomes the upper bound for the window search.
    // This lets one shared window satisfy every listener.
    Integer latestTransmitOffset = findMinLatestTransmitOffset(
            request.listeners,
            listenerLatencyMap,
            maxGateOpenDuration,
            request.talker.latestTransmitOffset
    );

    //    6. Apply the narrowed free vector on the path with the highest bridge delay
    TimeSlot selectedTransmissionWindow;
    selectedTransmissionWindow = PathScheduleNormalizor.selectTransmissionOnFreeVector(freeVector,
            request.talker.earliestTransmitOffset, latestTransmitOffset, maxGateOpenDuration, request.talker.cycleTime, pathScheduleCycleTime);

    if (selectedTransmissionWindow == null) {
      return response.finish(SchedulerResponseStatus.INSUFFICIENT_BANDWIDTH, "No sufficient window for data transmission found.");
    }

    selectedTransmissionWindow.setStreamStatus(streamStatus);

    //PCP, streamAddress and VLAN-ID generation
    String streamAddress = createRandomMulticastMac();
    Integer vlanId = Constants.VLAN_ID;
    Integer pcp = Constants.PCP;

    streamStatus.streamAddress = streamAddress;
    streamStatus.vlanId = vlanId;

    //    7. Reverse the operations on free vector done in 5. Now we have a reserved timeslot from talker to the listener
    ArrayList<TsnDevicePort> visitedPorts = new ArrayList<TsnDevicePort>();
    Integer worstCaseLatency = 0;
    for (Listener listener : request.listeners) {
      // The same visitedPorts list is passed for every listener, so each call sees the ports
      // already handled for earlier listeners.
      normalizorMap.get(listener).reverseTransformNewTransmission(pathMap.get(listener), selectedTransmissionWindow, visitedPorts);
      streamStatus.listeners.add(TalkerListenerStatus.createSingleInterfaceStatus(
              listener.id, listener.id, listenerLatencyMap.get(listener),
              listenerLatencyMap.get(listener) + selectedTransmissionWindow.getStart(),
              streamAddress, request.talker.id, pcp, vlanId));

      // The talker's reported latency is the largest latency among all listeners.
      worstCaseLatency = listenerLatencyMap.get(listener) > worstCaseLatency ? listenerLatencyMap.get(listener) : worstCaseLatency;
    }

    if (request.talker.maxLatency < worstCaseLatency) {
      releaseGateEntries(findAffectedPorts(streamStatus.id, topology), streamStatus.id);
      return response.finish(SchedulerResponseStatus.LATENCY_EXCEEDED,
              "Worst case latency for this path is: " + worstCaseLatency + " - required was a talker latency of max " + request.talker.maxLatency);
    }

    streamStatus.talker = TalkerListenerStatus.createSingleInterfaceStatus(
            request.talker.id, request.talker.id, worstCaseLatency,
            selectedTransmissionWindow.getStart(), streamAddress, request.talker.id, pcp, vlanId);

    // This runs after step 7, so the entries just added are counted. The whole topology is
    // checked, not only this stream's path.
    TsnDevicePort gclsValid = maxEntriesGclValid();
    if (gclsValid != null) {
      SchedulerResponse failed = response.finish(SchedulerResponseStatus.RESOURCES_EXCEEDED,
              "Gate Control List of port " + gclsValid.getId() + "does only support " + gclsValid.getSupportedListMax() + " entries. Given are " + gclsValid.getGateControlList().size());
      releaseGateEntries(findAffectedPorts(streamStatus.id, topology), streamStatus.id);
      return failed;
    }

    // The FDBs are set up and the stream is registered only once every check has passed.
    // Registering it is what makes streamStatusExists report this id later.
    setupFdbs(pathMap, streamAddress, vlanId);
    DefaultStreamRequestHandler.streamStatus.add(streamStatus);

    return response.finish(SchedulerResponseStatus.SUCCESS, "Scheduling successful for StreamID: " + request.id);
  }


  public SchedulerResponse addListener(Listener listener, StreamStatus streamStatus, StreamRequest request) {
    SchedulerResponse response = new SchedulerResponse();

    PathFinding pathFinding = new PathFindingDijkstra(topology);
    LinkedList<TsnDevicePort> orderedPorts = pathFinding.findSinglePathForStream(request.talker.id, listener.id);
    if (orderedPorts.size() <= 0) {
      return response.finish(SchedulerResponseStatus.NO_PATH_FOUND,
              "No path found from: " + request.talker.id + " to " + listener.id);
    }

    //Derivate the latency time from our path
    int firstPeerDelay = orderedPorts.get(0).getOponent().getPropagationDelay();
    int latency = orderedPorts.get(0).getOponent().getPropagationDelay();
    int gateOpenTime = firstPeerDelay + orderedPorts.get(0).getOponent().getTsnDevice().getBridgeDelay();

    //Remove the first port, its delay is already accounted for in the first talker-port timeslot
    orderedPorts.removeFirst();
    //Remove the last port, the streams gets forwarded but the destination of the frame, so there is no timeslot necessary
    orderedPorts.removeLast();

    //if there is only the talker and listener in the fdb, no need to do anything
    if (orderedPorts.size() <= 0) {
      return response.finish(SchedulerResponseStatus.NO_PATH_FOUND,
              "No path found from: " + request.talker.id + " to " + listener.id);
    }

    for (TsnDevicePort tsnPort : orderedPorts) {
      latency += tsnPort.getTsnDevice().getBridgeDelay() + tsnPort.getPropagationDelay();
    }

    //	    2. Check for latency constraints
    if (listener.maxLatency < latency) {
      return response.finish(SchedulerResponseStatus.LATENCY_EXCEEDED,
              "Latency for this path is: " + latency + " - required was listener latency of max " + listener.maxLatency);
    }

    if (request.talker.maxLatency < latency) {
      return response.finish(SchedulerResponseStatus.LATENCY_EXCEEDED,
              "Latency for this path is: " + latency + " - required was listener latency of max " + listener.maxLatency);

    }

    // A port appears once for each gate entry of this stream, so the list may contain duplicates.
    ArrayList<TsnDevicePort> usedPorts = findAffectedPorts(streamStatus.id, topology);
    TsnDevicePort lastPort = null;

    //Check for intersections, maybe there are already some ports used
    for (TsnDevicePort newPort : orderedPorts) {
      if (usedPorts.contains(newPort)) {
        lastPort = newPort;
      }
    }

    //if there is a match
    if (lastPort != null) {
      for (TimeSlot gclEntry : lastPort.getGateControlList()) {
        if (gclEntry.getStreamStatus() != null && gclEntry.getStreamStatus().id.equalsIgnoreCase(streamStatus.id)) {
          // The new hops must open when the frame arrives: the existing gate start plus link
          // propagation plus the next device's bridge delay.
          gateOpenTime = gclEntry.getStart() + lastPort.getPropagationDelay() + lastPort.getOponent().getTsnDevice().getBridgeDelay();
          break;
        }
      }

      int index = orderedPorts.indexOf(lastPort);
      // This removes index + 1 ports from the front, including the branch port itself. Example:
      // index 2 drops three ports, so only the hops that are not yet reserved remain.
      for (int i = 0; i <= index; i++) {
        orderedPorts.removeFirst();
      }
    }

    //	    Add cycle times for harmonization
    ArrayList<Integer> cycleTimes = new ArrayList<Integer>();
    cycleTimes.add(request.talker.cycleTime);
    for (TsnDevicePort port : orderedPorts) {
      cycleTimes.add(port.getCycleTime());
    }

    int pathScheduleCycleTime = calculateCommonCycleTime(cycleTimes);

    //    3. Calculate all path schedules
    PathScheduleNormalizor normalizator = new PathScheduleNormalizor();
    LinkedList<TimeSlot> norminatedBusyPathSchedule = normalizator.norminatePath(orderedPorts,
            request.talker.cycleTime, firstPeerDelay, request.talker.getTotalBytesSend(), pathScheduleCycleTime);
    int maxGateOpenDuration = normalizator.maxGateOpenDuration;
    // Moves gateOpenTime into the normalized time base of the first remaining port.
    gateOpenTime -= normalizator.delayToNorm.get(orderedPorts.get(0));

    LinkedList<TimeSlot> freeVector = PathScheduleNormalizor.calculateFreeVector(norminatedBusyPathSchedule, pathScheduleCycleTime);

    if (freeVector.size() <= 0) {
      return response.finish(SchedulerResponseStatus.INSUFFICIENT_BANDWIDTH, "No window for data transmission found.");
    }

    TimeSlot selectedTransmissionWindow;
    // Earliest and latest are both gateOpenTime, so the window is pinned to the one offset that
    // lines up with the hops already reserved.
    selectedTransmissionWindow = PathScheduleNormalizor.selectTransmissionOnFreeVector(freeVector,
            gateOpenTime, gateOpenTime, maxGateOpenDuration, request.talker.cycleTime, pathScheduleCycleTime);

    if (selectedTransmissionWindow == null) {
      return response.finish(SchedulerResponseStatus.INSUFFICIENT_BANDWIDTH, "No sufficient window for data transmission found.");
    }

    selectedTransmissionWindow.setStreamStatus(streamStatus);

    //    7. Reverse the operations on free vector done in 5. Now we have a reserved timeslot from talker to the listener
    ArrayList<TsnDevicePort> visitedPorts = new ArrayList<TsnDevicePort>();
    normalizator.reverseTransformNewTransmission(orderedPorts, selectedTransmissionWindow, visitedPorts);

    TsnDevicePort gclsValid = maxEntriesGclValid();
    if (gclsValid != null) {
      SchedulerResponse failed = response.finish(SchedulerResponseStatus.RESOURCES_EXCEEDED,
              "Gate Control List of port " + gclsValid.getId() + "does only support " + gclsValid.getSupportedListMax() + " entries. Given are " + gclsValid.getGateControlList().size());
      releaseGateEntries(orderedPorts, streamStatus.id);
      return failed;
    }

    HashMap<Listener, LinkedList<TsnDevicePort>> pathMap = new HashMap<Listener, LinkedList<TsnDevicePort>>();
    pathMap.put(listener, orderedPorts);
    setupFdbs(pathMap, streamStatus.streamAddress, streamStatus.vlanId);

    // Only streams that are already configured are pushed to the devices now. For other streams
    // the change stays in the model.
    if (streamStatus.scheduleStatus == StreamScheduleStatus.CONFIGURED) {
      //Distribute the changes to configure
      DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();
      ArrayList<StreamStatus> streams = new ArrayList<StreamStatus>();
      streams.add(streamStatus);
      SchedulerResponse distributionStatus = handler.distributeConfigurations(streams, true);
      if (distributionStatus.status != SchedulerResponseStatus.SUCCESS) {
        return distributionStatus;
      }
    }

    streamStatus.listeners.add(TalkerListenerStatus.createSingleInterfaceStatus(
            listener.id, listener.id, latency,
            latency + streamStatus.talker.interfaceConfiguration.get(request.talker.id + request.talker.id).timeAwareOffset,
            streamStatus.streamAddress, request.talker.id, Constants.PCP, Constants.VLAN_ID));


    return response.finish(SchedulerResponseStatus.SUCCESS, "Successfully added listener to Stream: " + streamStatus.id);
  }

  public SchedulerResponse removeListener(Listener listener, StreamRequest request, StreamStatus streamStatus) {
    SchedulerResponse response = new SchedulerResponse();

    PathFinding pathFinding = new PathFindingDijkstra(topology);
    LinkedList<TsnDevicePort> orderedPorts = pathFinding.findSinglePathForStream(request.talker.id, listener.id);
    if (orderedPorts.size() <= 0) {
      return response.finish(SchedulerResponseStatus.NO_PATH_FOUND,
              "No path found from: " + request.talker.id + " to " + listener.id);
    }

    //Remove the first port, its delay is already accounted for in the first talker-port timeslot
    orderedPorts.removeFirst();
    //Remove the last port, the streams gets forwarded but the destination of the frame, so there is no timeslot necessary
    orderedPorts.removeLast();

    ArrayList<TsnDevicePort> usedPorts = findAffectedPorts(streamStatus.id, topology);
    // Every remaining hop to this listener must already carry the stream before anything is
    // removed.
    if (!usedPorts.containsAll(orderedPorts)) {
      return response.finish(SchedulerResponseStatus.INTERNAL_ERROR,
              "Can not remove the listener because there has been a inconsistency in the topology.");
    }

    ArrayList<TsnDevicePort> removals = new ArrayList<TsnDevicePort>();
    // This walks back from the listener toward the talker. Ports whose FDB entry lists only this
    // port are collected for full removal. At the first entry that still has other ports, only
    // this port is taken out and the walk stops, because the hops upstream of it still serve other
    // listeners.
    for (int i = orderedPorts.size() - 1; i >= 0; i--) {
      TsnDevicePort currentPort = orderedPorts.get(i);

      //Delete the FDB entry
      ForwardingDatabaseEntry fdb = currentPort.getTsnDevice().getFdb().get(streamStatus.streamAddress + "-" + streamStatus.vlanId);
      if (fdb.getPorts().size() <= 1) {
        removals.add(currentPort);
      } else {
        orderedPorts.remove(currentPort);
        fdb.getPorts().remove(currentPort);
        releaseGateEntries(List.of(currentPort), streamStatus.id);
        break;
      }
    }

    //We have to delete the gate control list entry and the FDB entry later on, else it has impacts to the fdbs recognisition before
    for (TsnDevicePort port : removals) {
      port.getTsnDevice().getFdb().remove(streamStatus.streamAddress + "-" + streamStatus.vlanId);
    }
    releaseGateEntries(removals, streamStatus.id);

    if (streamStatus.scheduleStatus == StreamScheduleStatus.CONFIGURED) {
      //Distribute the changes to configure
      DefaultStreamRequestHandler handler = new DefaultStreamRequestHandler();
      ArrayList<StreamStatus> streams = new ArrayList<StreamStatus>();
      streams.add(streamStatus);
      SchedulerResponse distributionStatus = handler.distributeConfigurations(streams, true);
      if (distributionStatus.status != SchedulerResponseStatus.SUCCESS) {
        return distributionStatus;
      }
    }

    for (TalkerListenerStatus listenerStatus : streamStatus.listeners) {
      if (listenerStatus.interfaceConfiguration.get(listener.id + listener.id) != null &&
              listenerStatus.interfaceConfiguration.get(listener.id + listener.id).macAddress.equalsIgnoreCase(listener.id)) {
        // The break is required. Removing from the list while a for-each loop continues over it
        // would throw ConcurrentModificationException.
        streamStatus.listeners.remove(listenerStatus);
        break;
      }
    }

    return response.finish(SchedulerResponseStatus.SUCCESS, "Listener has been successfully removed.");
  }

  private void releaseGateEntries(List<TsnDevicePort> ports, String streamId) {
    for (TsnDevicePort port : ports) {
      for (TimeSlot gclEntry : port.getGateControlList()) {
        if (gclEntry.getStreamStatus() != null && gclEntry.getStreamStatus().id.equalsIgnoreCase(streamId)) {
          gclEntry.setStreamStatus(null);
          // This is the gate state that isBestEffort recognises.
          gclEntry.setGateState("11011111");
        }
      }
      TimeSlot.minifyGateControlList(port.getGateControlList(), port.getCycleTime());
    }
  }

  private ArrayList<TsnDevicePort> findAffectedPorts(String streamId, ArrayList<TsnDevice> devices) {
    ArrayList<TsnDevicePort> usedPorts = new ArrayList<TsnDevicePort>();
    for (TsnDevice device : devices) {
      for (TsnDevicePort port : device.getTsnPorts()) {
        for (TimeSlot gclEntry : port.getGateControlList()) {
          if (gclEntry.getStreamStatus() != null && gclEntry.getStreamStatus().id.equalsIgnoreCase(streamId)) {
            usedPorts.add(port);
          }
        }
      }
    }
    return usedPorts;
  }

  /**
   * Returns the first port whose gate control list is longer than it supports, or null when every
   * port fits.
   */
  private TsnDevicePort maxEntriesGclValid() {
    for (TsnDevice device : this.topology) {
      for (TsnDevicePort port : device.getTsnPorts()) {
        if (!port.gateControlListLengthValid()) {
          return port;
        }
      }
    }
    return null;
  }

  private void setupFdbs(HashMap<Listener, LinkedList<TsnDevicePort>> pathMap, String streamAddress, Integer vlanId) {
    //7.5 Set up the Forwarding databases
    for (Map.Entry<Listener, LinkedList<TsnDevicePort>> entry : pathMap.entrySet()) {
      for (TsnDevicePort port : entry.getValue()) {
        //Check if there is already a fdb existing
        String key = streamAddress + "-" + vlanId;
        // There is one entry per device, keyed by address and VLAN. A port is added to it only
        // once, even when several listener paths pass through it.
        if (port.getTsnDevice().getFdb().containsKey(key)) {
          //If the port is not already added to the fdb, add it
          if (!port.getTsnDevice().getFdb().get(key).getPorts().contains(port)) {
            port.getTsnDevice().getFdb().get(key).getPorts().add(port);
          }
        } else {
          ArrayList<TsnDevicePort> ports = new ArrayList<TsnDevicePort>();
          ports.add(port);
          port.getTsnDevice().getFdb().put(key, new ForwardingDatabaseEntry(vlanId, streamAddress, ports));
        }
      }
    }
  }

  public static boolean isBestEffort(String gateStates) {
    return gateStates.equalsIgnoreCase("11011111");
  }

  /**
   * Returns a random MAC multicast address under 01-00-5E-90-00-XX with XX from 4 to FF
   */
  private static String createRandomMulticastMac() {
    String prefix = "01-00-5E-90-00";

    int a = (int) (Math.random() * 16);
    int b = (int) (Math.random() * 16);

    // Suffixes 00 to 03 are shifted up to 04 to 07, so only 252 of the 256 suffixes can occur, and
    // 04 to 07 are drawn twice as often as the others.
    if (a == 0 && b < 4) {
      b = b + 4;
    }

    String multiCastMac = prefix + "-" + Integer.toHexString(a).toUpperCase() + Integer.toHexString(b).toUpperCase();

    //if the generated multicast already exists, generate another one
    for (StreamStatus status : DefaultStreamRequestHandler.streamStatus) {
      if (status.streamAddress.equalsIgnoreCase(multiCastMac)) {
        System.out.println("Creating another Multicast Address since already exists.");
        return createRandomMulticastMac();
      }
    }

    return multiCastMac;
  }


  /**
   * Find the smallest latest transmit offset of the talker that still satisfies every listener's maximum accepted latency.
   */
  protected static Integer findMinLatestTransmitOffset(ArrayList<Listener> listeners, HashMap<Listener, Integer> listenerLatencyMap,
                                                       Integer transmissionDuration, Integer talkerLatestTransmitOffset) {
    Integer currentLatestOffset;
    Integer minLatestTransmitOffset = talkerLatestTransmitOffset;

    for (Listener listener : listeners) {
      // This is the latest start at which this listener still gets the whole transmission within
      // its max latency. Example: maxLatency 100000, path latency 30000 and duration 5000 give
      // 65000. Because the result starts at the talker's own value, it is never larger than that
      // value.
      currentLatestOffset = listener.maxLatency - listenerLatencyMap.get(listener) - transmissionDuration;
      if (currentLatestOffset < minLatestTransmitOffset) {
        minLatestTransmitOffset = currentLatestOffset;
      }
    }
    return minLatestTransmitOffset;
  }

  public static int calculateCommonCycleTime(ArrayList<Integer> cycleTimes) {
    ArrayList<Integer> cycleTimesMicroSeconds = new ArrayList<>();
    for (int cycleTime : cycleTimes) {
      if (cycleTime % Constants.MICRO_SECOND != 0) {
        throw new IllegalArgumentException("Cycle times shall not be fine granularer than micro seconds!");
      }
      // Dividing down to microseconds first keeps the values multiplied inside lcm smaller. Any
      // cycle time that is not a whole number of microseconds is rejected above.
      cycleTimesMicroSeconds.add(cycleTime / Constants.MICRO_SECOND);
    }
    // Example: cycle times of 250 µs and 1000 µs give an lcm of 1000 µs, which is then scaled back
    // to the original unit.
    return lcm(cycleTimesMicroSeconds) * Constants.MICRO_SECOND;
  }

  /**
   * Euclid's algorithm, with gcd(x, 0) = x. Example: gcd(400, 250) goes 400 % 250 = 150, 250 % 150
   * = 100, 150 % 100 = 50, 100 % 50 = 0, giving 50.
   */
  public static int gcd(int x, int y) {
    if (y == 0) {
      return x;
    } else {
      return gcd(y, x % y);
    }
  }

  public static int lcm(ArrayList<Integer> list) {
    // Throws on an empty list. Every caller in this class adds the talker cycle time first, so the
    // list always has at least one entry.
    int ans = list.get(0);
    for (int i = 1; i < list.size(); i++) {
      // The product is formed before the division, in int arithmetic. Example: for 250 and 400,
      // gcd is 50, so the running value becomes 400 * 250 / 50 = 2000.
      ans = list.get(i) * ans / gcd(list.get(i), ans);
    }

    return ans;
  }

}
