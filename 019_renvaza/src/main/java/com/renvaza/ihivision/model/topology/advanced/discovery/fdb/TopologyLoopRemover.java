package com.renvaza.ihivision.model.topology.advanced.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyTrustLevelComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thins FDB-derived connections by dropping any connection whose ends stay linked through the
 * remaining connections. All members are static.
 */
public class TopologyLoopRemover {
	private static final Logger LOGGER = LogHelper.getMyLogger();


	/**
	 * Removes all potential loops from the given connections.
	 * A connection is removed when a path connecting both sides
	 * if the connection is found when it is removed from the list.
	 *
	 * This also handles the case when a ip device is reachable
	 * from multiple non-ip devices (through potential multiple indirections).
	 * In this case, the weakest mac connection is removed.
	 *
	 * @param connections the input connections.
	 * @param deviceInfoList the device info list of the topology (used to resolve the devices).
	 * @return the remaining connections.
	 */
	static List<TopologyConnectionInfo> removeLoops(
		final List<TopologyConnectionInfo> connections,
		final List<TopologyDeviceInfo> deviceInfoList)
	{
		final Map<Device, TopologyDeviceInfo> deviceInfoByDevice =
			new HashMap<Device, TopologyDeviceInfo>();

		for (final TopologyDeviceInfo tdi : deviceInfoList) {
			deviceInfoByDevice.put(tdi.device, tdi);
		}

		// The sorted copy is iterated while the caller's list is edited, so removals and re-adds
		// never disturb the iterator. The weakest connections are tested first, so when two are
		// redundant the stronger one survives.
		final List<TopologyConnectionInfo> localConnections =
			new ArrayList<TopologyConnectionInfo>(connections);

		// sort from weak connections to strong connections
		Collections.sort(localConnections,
			TopologyTrustLevelComparator
				.ASCENDING_INSTANCE);

		LOGGER.fine("removeLoops: ");

		for (final Iterator<TopologyConnectionInfo> it = localConnections.iterator(); it.hasNext();) {
			final TopologyConnectionInfo con = it.next();
			LOGGER.log(Level.FINE, "   check: {0}", con);

			// remove the connection; if there is still a path from con.port1 to con.port2
			// we know we have a loop or a duplicate connection
			connections.remove(con);

			// A connection that is kept is appended at the end of the list. The caller's list is
			// changed in place and is the one returned.
			if (findPath(con.port1, con.port2, connections, deviceInfoByDevice)) {
				LOGGER.fine("   removed");
			} else {
				connections.add(con);
			}
		}

		return connections;
	}


	/**
	 * Search a path from start to end.
	 * @param start the start port.
	 * @param end the end port.
	 * @return true when such a path was found.
	 */
	private static boolean findPath(
		final TopologyPort start,
		final TopologyPort end,
		final Collection<TopologyConnectionInfo> connections,
		final Map<Device, TopologyDeviceInfo> deviceInfoByDevice)
	{
		// Each check starts with a fresh visited set.
		return gotoNext(start, end, null, connections, new HashSet<Device>(), deviceInfoByDevice);
	}


	/**
	 * Check, if starting from {@code inPort} to {@code start} there is a path to {@code end}.
	 * If {@code end} is a port, look for that port. If {@code end} is a mc,
	 * only look for the {@code device}.
	 * @param start the port of the next step.
	 * @param end the end.
	 * @param inPort the port from which {@code start} was reached. Null, if {@code start} is the first port.
	 * @return true if there is a path from {@code start} to {@code end}.
	 */
	private static boolean gotoNext(
		final TopologyPort start,
		final TopologyPort end,
		final TopologyPort inPort,
		final Collection<TopologyConnectionInfo> connections,
		final Set<Device> visitedDevices,
		final Map<Device, TopologyDeviceInfo> deviceInfoByDevice)
	{
		LOGGER.log(Level.FINER, "      step to: {0} from {1}", new Object[] {
			start, inPort
		});

		// Neighbours are gathered before the device is marked visited. findNeighbourPorts returns
		// none for a visited device, so each device is expanded at most once per search.
		final List<TopologyPort> neighbours = findNeighbourPorts(start.device, inPort, connections,
			visitedDevices, deviceInfoByDevice);
		visitedDevices.add(start.device);

		// If end's mc.isPort() is false, reaching any port on end's device counts as a match.
		final boolean endIsPort = end.mc.isPort();

		for (final TopologyPort neighbour : neighbours) {
			LOGGER.log(Level.FINER, "         neighbour: {0}", neighbour);

			if (endIsPort) {
				if (neighbour == end) {
					return true;
				}
			} else {
				if (neighbour.device == end.device) {
					return true;
				}
			}

			// The neighbour port becomes the in-port of the next step. The search is depth-first
			// and stops at the first match.
			final boolean found = gotoNext(neighbour, end, neighbour, connections, visitedDevices,
				deviceInfoByDevice);

			if (found) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Find the neighbours of the given device.
	 * @param currentDevice the device.
	 * @param inPort the port by which we come here.
	 * @param connections the connections.
	 * @param vistedDevices the already visited devices, prevents loops.
	 * @return a list of ports that represent connections from {@code device}.
	 */
	private static List<TopologyPort> findNeighbourPorts(
		final Device currentDevice,
		final TopologyPort inPort,
		final Collection<TopologyConnectionInfo> connections,
		final Set<Device> vistedDevices,
		final Map<Device, TopologyDeviceInfo> deviceInfoByDevice)
	{
		final List<TopologyPort> neighbours = new ArrayList<TopologyPort>();

		// Precondition: the device must be in deviceInfoByDevice and carry a Terminal flag,
		// otherwise this line throws.
		final boolean isTerminal = deviceInfoByDevice.get(currentDevice).getFlags()
			.get(TopologyDeviceInfo.FlagType.Terminal);

		// A terminal device can end a path but is never passed through.
		if (vistedDevices.contains(currentDevice) || isTerminal) {
			return neighbours;
		}

		// find the connections starting at this device
		for (final TopologyConnectionInfo connection : connections) {
			if (connection.port1.device == currentDevice) {
				// port from the device
				if (connection.port1 != inPort) {
					neighbours.add(connection.port2);
				} else if (inPort.mc.isIpDevice()) {
					// add the port back when this is the in port and the port comes from an ip device
					neighbours.add(connection.port2);
				}
			}
		}

		return neighbours;
	}
}
