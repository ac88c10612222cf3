/*
 * Sorts discovered links by direction relative to the management station, using each device's
 * management port, which is known or guessed on the way. validateConnections refreshes each link's
 * state, then repeats passes over the links that are still undecided. A link leaving a device with
 * the context MAC, or leaving a port that is not a management port, is outbound. A link leaving a
 * management port is kept only if it leads to the device owning that port. When links stay
 * undecided, guessManagementPorts sets ports on the context's shared DevicePorts and the pass
 * repeats. Finally, redundant management links are dropped and the kept ones are appended after
 * the outbound links.
 */
package com.renvaza.ihivision.model.topology.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.ConnectionStateCalculator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.discovery.util.LinkLogger;
import com.renvaza.ihivision.model.corba.project.ConnectionState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionValidator {

	private static final Logger log = LogHelper.getMyLogger();

	public static List<Link2> validateConnections(List<Link2> connections, ValidationContext context) {

		Collection<DeviceInfo2> devices = context.getDevices();

		List<Link2> allConnections = new ArrayList<Link2>(connections);
		// States are computed on the working copy before sorting, because guessManagementPorts
		// reads them later.
		updateConnectionStates(allConnections);

		// mapping from management port to device
		Map<Endpoint, Device> unknown = new HashMap<Endpoint, Device>();

		Map<Device, DeviceInfo2> map = new HashMap<Device, DeviceInfo2>();
		for (DeviceInfo2 deviceInfo : devices) {
			map.put(deviceInfo.device, deviceInfo);
			DevicePorts ports = context.getDevicePorts(deviceInfo);
			if (ports.hasManagementPort()) {
				unknown.put(ports.getManagementPort(), deviceInfo.device);
			}
		}

		List<Link2> outbound2 = new ArrayList<Link2>();
		List<Link2> backwards = new ArrayList<Link2>();

		boolean hasChanges = true;
		// The loop stops once a pass neither decides a link nor guesses a new management port, and
		// undecided links are then left out of the result.
		while (hasChanges) {
			hasChanges = false;
			
			log.fine("Validating connections --------------------------------------");
			LinkLogger.logLinks(allConnections, "unknown", "   ");
			LinkLogger.logLinks(outbound2, "outbound", "   ");
			LinkLogger.logLinks(backwards, "to mgmt-station", "   ");

			log.fine("Devices -----------------------------------------------------");
			for (DeviceInfo2 deviceInfo : devices) {
				log.log(Level.FINE, "   {0}", deviceInfo.toString());
			}
			log.fine("-------------------------------------------------------------");
			
			
			int unknownCount = 0;

			for (Iterator<Link2> it = allConnections.iterator(); it.hasNext();) {
				Link2 conn = it.next();

				DeviceInfo2 deviceInfo = map.get(conn.source.device);

				// A link leaving the device that carries the context MAC (logged as management
				// station or router) is always outbound.
				if (deviceInfo.hasMac(context.macAddress)) {
					outbound2.add(conn);
					hasChanges = true;
					it.remove();
					log.log(Level.FINE, "      starts at management station or router: {0}", conn);
					continue;
				}
				
				DevicePorts ports = context.getDevicePorts(deviceInfo);

				// The link stays in allConnections and may be decided in a later pass, after
				// management ports are guessed.
				if (!ports.hasManagementPort()) {
					unknownCount++;
					log.log(Level.FINE, "      management port unknown: {0}", conn);
					continue;
				}
				
				hasChanges = true;
				it.remove();

				Device device = unknown.get(conn.source);
				// The link leaves a management port, so it points back toward the station; it is
				// kept only if it ends at the device that owns that port.
				if (unknown.keySet().contains(conn.source)) {
					if (device == conn.target.device) {
						log.log(Level.FINE, "      backwards to mgmt-station: {0}", conn);
						backwards.add(conn);
					} else {
						log.log(Level.FINE, "      backwards, will be removed: {0}", conn);
					}
				} else {
					log.log(Level.FINE, "      outbound: {0}", conn);
					outbound2.add(conn);
				}
			}
			
			if (unknownCount > 0) {
				try {
					log.fine("      guessing management ports");
					
					List<Endpoint> guessed = guessManagementPorts(allConnections, map, context);
					log.log(Level.FINE, "         found {0} management ports", guessed.size());
					
					// update devices
					if (guessed.size() > 0) {
						for (Endpoint port : guessed) {
							// Guessed ports are mapped to null, so a link leaving one of them no
							// longer counts as outbound in the next pass.
							unknown.put(port, null);
						}
						hasChanges = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		removeDuplicateManagementLinks(outbound2, backwards);

		// Outbound links come first in the result and management-station links follow.
		outbound2.addAll(backwards);

		return outbound2;
	}

	static void updateConnectionStates(List<Link2> connections) {
		for (Link2 conn : connections) {
			conn.setState(calculateConnectionState(conn));
		}
	}

	private static ConnectionState calculateConnectionState(Link2 link) {
		// Both endpoint containers go to the calculator, and its int result becomes a
		// ConnectionState.
		List sources = new ArrayList();
		sources.add(link.source.container);
		sources.add(link.target.container);

		return ConnectionState.from_int(ConnectionStateCalculator.calcConnectionState(sources));
	}

	/**
	 * Drops each management-station link whose source endpoint is the very same object as the
	 * target of some outbound link.
	 */
	private static void removeDuplicateManagementLinks(Collection<Link2> outbound, Collection<Link2> backwards) {
		log.fine("Checking management connections:");

		for (Iterator<Link2> it1 = backwards.iterator(); it1.hasNext();) {
			Link2 conn1 = it1.next();
			log.log(Level.FINE, "   checking {0}", conn1);

			for (Link2 conn2 : outbound) {
				log.log(Level.FINE, "      comparing to {0}", conn2);
				if (conn1.source == conn2.target) {
					log.fine("         removed");
					it1.remove();
					break;
				}
			}
		}
	}

	/**
	 * Sets management ports on the context's DevicePorts as it goes. It returns every port it
	 * sets, including those chosen as the first used port, so the caller adds them to its port map.
	 */
	private static List<Endpoint> guessManagementPorts(List<Link2> links, Map<Device, DeviceInfo2> map, ValidationContext context) {
		List<Endpoint> newMgmtPorts = new ArrayList<Endpoint>();
		
		// Only endpoints that still appear in an undecided link count as used.
		Set<Endpoint> allEndpoints = new HashSet<Endpoint>();
		for (Link2 link : links) {
			allEndpoints.add(link.source);
			allEndpoints.add(link.target);
		}

		// take the first port that is still used by a link as management port
		for (DeviceInfo2 deviceInfo: map.values()) {
			DevicePorts ports = context.getDevicePorts(deviceInfo);
			if (!ports.hasManagementPort() && !deviceInfo.isManagementStation()) {
				Endpoint lastPort = null;
				ArrayList<Endpoint> ps = new ArrayList<Endpoint>(ports.getPorts());
				// The loop breaks at the second used port, so lastPort holds the first used port
				// in list order.
				for (Endpoint endpoint : ps) {
					if (!allEndpoints.contains(endpoint)) {
						continue;
					}
					if (lastPort != null) {
						break;
					}
					lastPort = endpoint;
				}
				if (lastPort != null) {
					ports.setManagementPort(lastPort);
					newMgmtPorts.add(lastPort);
				}
			}
		}

		// remove ports that are not used
		for (DeviceInfo2 deviceInfo : map.values()) {
			DevicePorts ports = context.getDevicePorts(deviceInfo);
			if (!ports.hasManagementPort() && !deviceInfo.isManagementStation()) {
				// A copy is walked, so excluding ports during the loop does not change the list
				// being iterated.
				ArrayList<Endpoint> ports2 = new ArrayList<Endpoint>(ports.getPorts());
				for (Endpoint endpoint : ports2) {
					if (!allEndpoints.contains(endpoint)) {
						ports.excludePort(endpoint);
					}
				}
			}
		}

		// check if there are any devices left that only have one unknown port
		for (DeviceInfo2 deviceInfo : map.values()) {
			DevicePorts ports = context.getDevicePorts(deviceInfo);
			if (!ports.hasManagementPort() && !deviceInfo.isManagementStation()) {
				// A device with exactly one port left gets that port as its management port.
				if (ports.getPortCount() == 1) {
					Endpoint port = ports.getPorts().get(0);
					ports.setManagementPort(port);
					newMgmtPorts.add(port);
				}
			}
		}

		// now try to guess management ports from the link endpoints
		for (Link2 link : links) {
			DeviceInfo2 deviceInfo1 = map.get(link.source.device);
			DeviceInfo2 deviceInfo2 = map.get(link.target.device);

			DevicePorts ports1 = context.getDevicePorts(deviceInfo1);
			DevicePorts ports2 = context.getDevicePorts(deviceInfo2);

			if (!ports1.hasManagementPort() && !deviceInfo1.isManagementStation()) {
				log.log(Level.FINE, "         checking {0}", link);

				boolean hasManagementPort2 = ports2.hasManagementPort();
				// Endpoints are compared by identity, not equals.
				boolean isManagementPort2 = ports2.getManagementPort() == link.target;
				log.log(Level.FINE, "            endpoint has known management port: {0}", hasManagementPort2);
				log.log(Level.FINE, "            endpoint is management port: {0}", isManagementPort2);

				int state = link.getState().value();
				log.log(Level.FINE, "            connection state: {0}", state);

				boolean applyGuess = true;
				if (hasManagementPort2) {
					// The link ends exactly at the target device's management port, so its source
					// port is ruled out as this device's management port.
					if (isManagementPort2) {
						// port 1 cannot be management port
						if (applyGuess) {
							log.log(Level.FINE, "            port {0} cannot be a management port", link.source);
							ports1.excludePort(link.source);
						}
					} else {
						if (applyGuess) {
							// The target device's management port lies elsewhere, so this link's
							// source port is taken as this device's management port and returned
							// with the other guesses.
							log.log(Level.FINE, "            port {0} must be a management port", link.source);
							newMgmtPorts.add(link.source);
							ports1.setManagementPort(link.source);
						} else {
							ports1.excludePort(link.source);
							ports2.excludePort(link.target);

							log.log(Level.FINE, "            port {0} and {1} are not management ports", new Object[] { link.source, link.target });
						}
					}
				}
			}
		}

		return newMgmtPorts;
	}

}
