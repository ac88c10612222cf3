/*
 * Builds a layer-2 network topology object from the device connections stored for the current
 * project. phyNetworkGeneration reads every connection and keeps one Node per device id. It
 * attaches a TerminationPoint per port through addTpIfNotExist and records two directed Links per
 * connection. addTpIfNotExist also copies cycle time and gate control entries from the shared
 * DefaultStreamRequestHandler.schedule onto ports of matching switches. The two nested comparators
 * sort termination points by port number and nodes by their earliest scheduled non-best-effort
 * gate entry.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ChassisIdMacAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ManagementAddressNetworkAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.PortIdMacAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.qbv.types.data.GateControlListEntry;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.SupportingNetwork;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.SupportingNode;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.LinkDestination;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.LinkSource;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingLink;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingTerminationPoint;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.TerminationPoint;
import com.renvaza.ihivision.tsn.cnc.api.northbound.DefaultStreamRequestHandler;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHV;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;
import com.renvaza.ihivision.tsn.cnc.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TopologyHelper {
	/**
	 * generate a Link object from two Node objects
	 */
	private static Link linkMaker(String id, Node srcNode, TerminationPoint srcTP, Node destNode,
			TerminationPoint destTP, Constants.LinkStatus linkState) {
		Link link = new Link();

		link.linkId = id;

		LinkSource source = new LinkSource();
		source.sourceNode = srcNode.nodeId;
		source.sourceTp = srcTP.tpId;

		LinkDestination dest = new LinkDestination();
		dest.destNode = destNode.nodeId;
		dest.destTp = destTP.tpId;

		link.source = source;
		link.destination = dest;
		// The status is stored as its string form, so a null linkState would throw here;
		// calculateLinkStatus gives a non-null result whenever both of its inputs are non-null.
		link.linkAttributes.linkStatus = linkState.toString();

		return link;
	}

	/**
	 * generate a Node object
	 */
	private static Node nodeMaker(String id, String chassisId, String managementAddress, String interfaceName,
			boolean availability, int pos_x, int pos_y) {
		Node node = new Node();

		node.nodeId = id;
		node.availability = availability;
		node.pos_x = pos_x;
		node.pos_y = pos_y;

		ChassisIdMacAddress chassisIdMacAddress = new ChassisIdMacAddress();
		chassisIdMacAddress.macAddress = chassisId;

		node.l2NodeAttributes.lldpNodeAttributes.chassisId = chassisIdMacAddress;

		ManagementAddressNetworkAddress managementAddressNetworkAddress = new ManagementAddressNetworkAddress();
		managementAddressNetworkAddress.networkAddress = managementAddress;

		node.l2NodeAttributes.lldpNodeAttributes.managementAddress = managementAddressNetworkAddress;

		// An empty interface name becomes a null systemName rather than an empty string; a null
		// interfaceName would throw on isEmpty.
		node.l2NodeAttributes.lldpNodeAttributes.systemName = interfaceName.isEmpty() ? null : interfaceName;

		return node;
	}

	/**
	 * generate a Termination Point object
	 */
	private static TerminationPoint tpMaker(String id, String macAddress, String portNr, String portSpeed) {
		TerminationPoint tp = new TerminationPoint();

		tp.tpId = id;
		tp.portNr = portNr;
		tp.linkSpeed = portSpeed;

		PortIdMacAddress portIdMacAddress = new PortIdMacAddress();
		portIdMacAddress.macAddress = macAddress;

		tp.l2TerminationPointAttributes.lldpTerminationPointAttributes.portId = portIdMacAddress;
		// The same MAC string serves both as the LLDP port id and as the plain L2 MAC attribute.
		tp.l2TerminationPointAttributes.macAddress = macAddress;

		return tp;
	}

	/**
	 * generate a Network object
	 */
	private static Network networkMaker(String id) {
		Network network = new Network();
		network.networkId = id;
		return network;
	}

	/**
	 * generate a SupportingNode object from a Network and a Node object
	 */
	private static SupportingNode supportingNodeMaker(Network network, Node node) {
		SupportingNode sNode = new SupportingNode();
		// Both references hold ids only, not the objects themselves.
		sNode.networkRef = network.networkId;
		sNode.nodeRef = node.nodeId;
		return sNode;
	}

	/**
	 * generate a SupportingNetwork object from a Network object
	 */
	@SuppressWarnings("unused")
	private static SupportingNetwork supportingNetworkMaker(Network network) {
		SupportingNetwork sNetwork = new SupportingNetwork();
		sNetwork.networkRef = network.networkId;
		return sNetwork;
	}

	/**
	 * generate a SupportingLink object out of a Network and Link object
	 */
	@SuppressWarnings("unused")
	private static SupportingLink supportingLinkMaker(Network network, Link link) {
		SupportingLink sLink = new SupportingLink();
		sLink.linkRef = link.linkId;
		sLink.networkRef = network.networkId;
		return sLink;
	}

	/**
	 * generate a SupportingTerminationPoint out of a Network, Node and
	 * TerminationPoint object
	 */
	@SuppressWarnings("unused")
	private static SupportingTerminationPoint supportingTerminationPointMaker(Network network, Node node,
			TerminationPoint tp) {
		SupportingTerminationPoint sTp = new SupportingTerminationPoint();
		sTp.networkRef = network.networkId;
		sTp.nodeRef = node.nodeId;
		sTp.tpRef = tp.tpId;
		return sTp;
	}

	/**
	 * check, if the given Node object already exists in the given Node list
	 */
	private static Node nodeInList(Node node, List<Node> list) {
		for (Node n : list) {
			// Ids match ignoring case, so "AB" and "ab" count as one node; the first stored
			// instance is returned so the caller keeps adding ports to it.
			if (n.nodeId.equalsIgnoreCase(node.nodeId)) {
				return n;
			}
		}
		return null;
	}

	/**
	 * check, if the given Link object already exists in the given Link list
	 */
	private static Boolean linkInList(Link link, List<Link> list) {
		for (Link l : list) {
			// Returns a boxed Boolean; the caller compares it with == false, which unboxes it.
			if (l.linkId.equalsIgnoreCase(link.linkId)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Appends tp to the node unless a port with the same id, ignoring case, is already there; only
	 * a newly added port gets schedule data, so a repeated port keeps what it got on first
	 * insertion.
	 */
	private static void addTpIfNotExist(TerminationPoint tp, Node node) {
		if (node.terminationPoint != null) {
			for (TerminationPoint t : node.terminationPoint) {
				if (t.tpId.equalsIgnoreCase(tp.tpId)) {
					return;
				}
			}
		}
		// The list is created lazily because a fresh node may have no termination point list yet.
		List<TerminationPoint> list = node.terminationPoint;
		if (list == null) {
			list = new ArrayList<TerminationPoint>();
		}
		list.add(tp);
		node.terminationPoint = list;

		// Every device in the shared schedule is scanned, but only switches whose internal id
		// equals the node id contribute.
		for (TsnDevice tsnDevice : DefaultStreamRequestHandler.schedule) {
			if (tsnDevice.isSwitch() && tsnDevice.getInternalId().equalsIgnoreCase(node.nodeId)) {
				for (TsnDevicePort tsnPort : tsnDevice.getTsnPorts()) {
					if (tsnPort.getInternalId().equalsIgnoreCase(tp.tpId)) {
						// The raw cycle time is copied, then parsed into nanoseconds for
						// hm2CycleTime.
						tp.cycleTime = tsnPort.getCycleTime();
                        tp.hm2CycleTime = DefaultStreamRequestHandler.parseNanoSeconds(tp.cycleTime);
						for (TimeSlot ts : tsnPort.getGateControlList()) {
							// A time slot with no stream status gets an empty stream reference
							// instead of null.
							String streamIdRef = ts.getStreamStatus() == null ? "" : ts.getStreamStatus().id;
							tp.adminControlList.add(
									new GateControlListEntry(ts.getDuration(), ts.getStart(), ts.getEnd(), ts.getGateState(), streamIdRef));
						}
						// Stops at the first matching port of this device; the outer loop still
						// goes on over the remaining devices.
						break;
					}
				}
			}
		}

		// An empty list is replaced by null, which NodeGclComparator treats as a port with no
		// entries.
		if (tp.adminControlList.isEmpty()) {
			tp.adminControlList = null;
		}
	}

	/**
	 * Returns a network with id "l2-topology" whose node and link lists come from the project's
	 * stored connections.
	 */
	public static Network phyNetworkGeneration() {
        Project project = HiVisionModel.instance().getProject();
        // Connections are fetched for every child of the project's root map, searched recursively.
        List<TopologyHandlerIHVHelper.Connection> connections = TopologyHandlerIHV.retrieveConnectionsFromDB(project.getRootMap().getAllChildrenRecursive(), project);

		List<Node> nodes = new ArrayList<Node>();
		List<Link> links = new ArrayList<Link>();

		for (TopologyHandlerIHVHelper.Connection connection : connections) {
			Node node0 = nodeMaker(connection.device0_id, connection.device0_mac_addr, connection.device0_mgmt_addr,
					connection.device0_interface_name, connection.device0_availability, connection.device0_position_x,
					connection.device0_position_y);
			Node node1 = nodeMaker(connection.device1_id, connection.device1_mac_addr, connection.device1_mgmt_addr,
					connection.device1_interface_name, connection.device1_availability, connection.device1_position_x,
					connection.device1_position_y);

			// Both lookups run before either node is added, so an existing instance is reused and
			// each new one is added once.
			Node node0ref = nodeInList(node0, nodes);
			Node node1ref = nodeInList(node1, nodes);

			if (node0ref == null) {
				node0ref = node0;
				nodes.add(node0);
			}
			if (node1ref == null) {
				node1ref = node1;
				nodes.add(node1);
			}

			// Ports are built fresh per connection; if the node already has a port with this id,
			// this new object is not stored, but its id still feeds the links below.
			TerminationPoint tp0 = tpMaker(connection.port0_id, connection.port0_mac_addr, connection.port0_nr,
					labelLinkSpeed(connection.port0_linkSpeed));
			TerminationPoint tp1 = tpMaker(connection.port1_id, connection.port1_mac_addr, connection.port1_nr,
					labelLinkSpeed(connection.port1_linkSpeed));

			addTpIfNotExist(tp0, node0ref);
			addTpIfNotExist(tp1, node1ref);

			// Each connection yields one link per direction. For ports "a" and "b" the ids are
			// "a:b" and "b:a"; a later connection between the same ports adds neither again, since
			// the check ignores case.
			Link link0 = linkMaker(connection.port0_id + ":" + connection.port1_id, node0ref, tp0, node1ref, tp1,
					calculateLinkStatus(connection.port0_link_status, connection.port1_link_status));
			Link link1 = linkMaker(connection.port1_id + ":" + connection.port0_id, node1ref, tp1, node0ref, tp0,
					calculateLinkStatus(connection.port1_link_status, connection.port0_link_status));

			if (linkInList(link0, links) == false) {
				links.add(link0);
			}
			if (linkInList(link1, links) == false) {
				links.add(link1);
			}

		}

		Network network = networkMaker("l2-topology");
		network.link = links;
		network.node = nodes;
		return network;
	}

	/**
	 * Every value other than Mbit100, including null, is labelled "1 Gbit/s".
	 */
	private static String labelLinkSpeed(Constants.LinkSpeed speed) {
		if (Constants.LinkSpeed.Mbit100 == speed) {
			return "100 Mbit/s";
		}
		return "1 Gbit/s";
	}

	/**
	 * Equal statuses give that status. When they differ, BLOCKING on either side wins, so BLOCKING
	 * with DOWN gives BLOCKING. Any other mismatch gives DOWN. A null status1 throws.
	 */
	public static Constants.LinkStatus calculateLinkStatus(Constants.LinkStatus status1,
			Constants.LinkStatus status2) {

		if (status1.equals(status2)) {
			return status1;
		}

		if (status1.equals(Constants.LinkStatus.BLOCKING) || status2.equals(Constants.LinkStatus.BLOCKING)) {
			return Constants.LinkStatus.BLOCKING;
		}

		return Constants.LinkStatus.DOWN;
	}

	/**
	 * compares TerminationPoints according to their port number
	 */
	public static class TerminationPointComparator implements Comparator<TerminationPoint>
	{
		/**
		 * Port numbers are compared as integers, so "3" sorts before "10", unlike string order.
		 */
		@Override
		public int compare(TerminationPoint tp1, TerminationPoint tp2)
		{
			int t = 0;
			int p = 0;

			// A non-numeric or null port number raises NumberFormatException and is treated as
			// Integer.MAX_VALUE, so such ports sort after the numbered ones.
			try {
				t = Integer.valueOf(tp1.portNr);
			} catch(NumberFormatException nfe) {
				t = Integer.MAX_VALUE;
			}
			try {
				p = Integer.valueOf(tp2.portNr);
			} catch(NumberFormatException nfe) {
				p = Integer.MAX_VALUE;
			}

			return t - p;
		}
	}

	/**
	 * Orders nodes by the earliest start time of a scheduled, non-best-effort gate entry across
	 * all their ports; the difference of the two values is returned.
	 */
	public static class NodeGclComparator implements Comparator<Node>
	{
		public int compare(Node n, Node m)
		{
			int t = getFirstTsGclEntry(n);
			int p = getFirstTsGclEntry(m);

			return t - p;
		}

		private int getFirstTsGclEntry(Node n)
		{
			// A node with no ports, no gate lists or only best-effort entries keeps
			// Integer.MAX_VALUE and so sorts last.
			int first_ts_gcl_entry = Integer.MAX_VALUE;

			if (n.terminationPoint == null) {
				return first_ts_gcl_entry;
			}
			for (TerminationPoint tp : n.terminationPoint) {
				if (tp.adminControlList == null) {
					continue;
				}
				for (GateControlListEntry e : tp.adminControlList) {
					// Only the first non-best-effort entry of each port, in list order, is taken.
					// The minimum is then kept across ports: starts 500 on one port and 200 on
					// another give 200.
					if (Scheduler.isBestEffort(e.gateState) == false){
						first_ts_gcl_entry = e.start.intValue() < first_ts_gcl_entry ? e.start.intValue() : first_ts_gcl_entry;
						break;
					}
				}
			}
			return first_ts_gcl_entry;
		}
	}
}
