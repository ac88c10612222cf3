package com.renvaza.ihivision.tsn.cnc.path;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.LinkedList;

/**
 * Looks up one route for a stream between two TSN ports, returned as ports in order.
 */
public interface PathFinding {

    /**
     * Calculates path from one listener of a stream to it's talker
     *
     * @param sourceId      Tsn output port of first tsn bridge
     * @param destinationId Tsn input port of last tsn bridge
     * @return Shortest path between given Ports
     */
    LinkedList<TsnDevicePort> findSinglePathForStream(String sourceId, String destinationId);

}
