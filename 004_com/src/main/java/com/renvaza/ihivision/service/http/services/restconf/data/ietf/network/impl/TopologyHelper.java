/*
 * Builds the layer-2 network topology that RESTCONF serves, taken from the active project.
 * phyNetworkGeneration gets link records from NetworkDeployer and turns each end into a Node and a
 * TerminationPoint through the private maker methods. It drops duplicate nodes, termination points
 * and links by comparing ids without regard to case, then returns them in a Network with the id
 * "l2-topology". When a termination point is first attached, addTpIfNotExist copies the cycle time
 * and gate control list from the matching scheduled port in StreamScheduler.topologies, so the
 * result shows whatever schedule exists at call time. The two comparators order nodes by their
 * earliest time-sensitive gate start and termination points by numeric port number.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl;

import com.renvaza.ihivision.stream.schedule.StreamScheduler;
import com.renvaza.ihivision.tsn.engine.scheduling.deployment.NetworkDeployer;
import com.renvaza.ihivision.tsn.engine.scheduling.deployment.TopologyLinks;
import com.renvaza.ihivision.tsn.engine.model.network.LinkTypes;
import com.renvaza.ihivision.tsn.engine.model.network.topology.elements.GclEntry;
import com.renvaza.ihivision.tsn.engine.model.network.topology.elements.TopologyNode;
import com.renvaza.ihivision.tsn.engine.model.network.topology.elements.PortInfo2;
import com.renvaza.ihivision.tsn.engine.util.GateStates;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TopologyHelper {

	/**
	 * Builds one directed link that stores only ids: the node ids and termination point ids of
	 * both ends, plus the status as the enum's toString text.
	 */
	private static Link linkMaker(String linkId, Node sourceNode, TerminationPoint sourceTp, Node destNode, TerminationPoint destTp, LinkTypes.LinkStatus linkStatus) {
		Link link = new Link();

		link.linkId = linkId;
		LinkSource source = new LinkSource();
		source.sourceNode = sourceNode.nodeId;
		source.sourceTp = sourceTp.tpId;
		LinkDestination destination = new LinkDestination();
		destination.destNode = destNode.nodeId;
		destination.destTp = destTp.tpId;
		link.source = source;
		link.destination = destination;
		link.linkAttributes.linkStatus = linkStatus.toString();
		return link;
	}

	/**
	 * systemId becomes the LLDP chassis MAC address. systemName must not be null, because isEmpty
	 * is called on it.
	 */
	private static Node nodeMaker(String nodeId, String systemId, String managementAddress, String systemName, boolean manageable, int xPos, int yPos) {
		Node node = new Node();

		node.nodeId = nodeId;
		node.availability = manageable;
		node.pos_x = xPos;
		node.pos_y = yPos;
		
		ChassisIdMacAddress macAddress = new ChassisIdMacAddress();
		macAddress.macAddress = systemId;
		node.l2NodeAttributes.lldpNodeAttributes.chassisId = macAddress;

		ManagementAddressNetworkAddress m = new ManagementAddressNetworkAddress();
		m.networkAddress = managementAddress;
		node.l2NodeAttributes.lldpNodeAttributes.managementAddress = m;

		// An empty name is stored as null rather than "", so the node carries no system name at
		// all.
		node.l2NodeAttributes.lldpNodeAttributes.systemName = systemName.isEmpty() ? null : systemName;

		return node;
	}

	/**
	 * The same port MAC string is stored twice, once as the LLDP port id and once as the plain l2
	 * MAC address.
	 */
	private static TerminationPoint tpMaker(String tpId, String systemId, String portnumber, String linkSpeed) {
		TerminationPoint tp = new TerminationPoint();

		tp.tpId = tpId;
		tp.portNr = portnumber;
		tp.linkSpeed = linkSpeed;

		PortIdMacAddress portId = new PortIdMacAddress();
		portId.macAddress = systemId;
		tp.l2TerminationPointAttributes.lldpTerminationPointAttributes.portId = portId;
		tp.l2TerminationPointAttributes.macAddress = systemId;

		return tp;
	}

	private static Network networkMaker(String networkId) {
		Network network = new Network();

		network.networkId = networkId;
		return network;
	}

	private static SupportingNode supportingNodeMaker(Network network, Node node) {
		SupportingNode supportingNode = new SupportingNode();

		supportingNode.networkRef = network.networkId;
		supportingNode.nodeRef = node.nodeId;

		return supportingNode;
	}

	private static SupportingNetwork supportingNetworkMaker(Network network) {
		SupportingNetwork supportingNetwork = new SupportingNetwork();

		supportingNetwork.networkRef = network.networkId;

		return supportingNetwork;
	}

	private static SupportingLink supportingLinkMaker(Network network, Link link) {
		SupportingLink superporingLink = new SupportingLink();

		superporingLink.linkRef = link.linkId;
		superporingLink.networkRef = network.networkId;

		return superporingLink;
	}

	private static SupportingTerminationPoint supportingTerminationPointMaker(Network network, Node node, TerminationPoint tp) {
		SupportingTerminationPoint stp = new SupportingTerminationPoint();

		stp.networkRef = network.networkId;
		stp.nodeRef = node.nodeId;
		stp.tpRef = tp.tpId;

		return stp;
	}

	/**
	 * Returns the instance already in the list, not the argument. phyNetworkGeneration therefore
	 * attaches later termination points to the first node created for an id.
	 */
	private static Node nodeInList(Node node, List<Node> nodeList) {
		for(Node n : nodeList) {
			if(n.nodeId.equalsIgnoreCase(node.nodeId)) {
				return n;
			}
		}
		return null;
	}

	private static Boolean linkInList(Link link, List<Link> linkList) {
		for(Link l : linkList) {
			if(l.linkId.equalsIgnoreCase(link.linkId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing if the node already has a termination point with the same id (case ignored), so
	 * gate data is copied only for the first instance added. Otherwise it appends the point,
	 * creating the list on first use.
	 */
	private static void addTpIfNotExist(TerminationPoint tp, Node node) {
		if(node.terminationPoint != null) {
			for(TerminationPoint t : node.terminationPoint) {
				if(t.tpId.equalsIgnoreCase(tp.tpId)) {
					return;
				}
			}
		}

		List<TerminationPoint> l = node.terminationPoint;

		if(l == null) {
			l = new ArrayList<TerminationPoint>();
		}

		l.add(tp);

		// Assigned back because l may be a new list that the node does not yet reference.
		node.terminationPoint = l;

		// copy cycle time and gate control list of the matching scheduled port
		for(TopologyNode topRoot : StreamScheduler.topologies) {
			// The break below leaves only the port loop. A second scheduled root with the same
			// node id would therefore append its entries to the same list.
			if(topRoot.isScheduled() && topRoot.getNodeId().equalsIgnoreCase(node.nodeId)) {
				for(PortInfo2 port : topRoot.getPorts()) {
					if(port.getPortId().equalsIgnoreCase(tp.tpId)) {
						tp.cycleTime = port.getCycleTime();
						// hm2CycleTime holds the same cycle time as rendered by
						// StreamScheduler.formatTime.
						tp.hm2CycleTime = StreamScheduler.formatTime(Integer.valueOf(tp.cycleTime));
						for(GclEntry gcl : port.getGateControlList()) {
							// Entries with no stream get an empty stream id instead of null.
							final String streamId = gcl.getStream() == null ? "" : gcl.getStream().id;
							tp.adminControlList.add(new GateControlListEntry(gcl.getIndex(), gcl.getGateState(), gcl.getStart(), gcl.getEnd(), streamId));
						}
						break;
					}
				}
			}
		}
		// A point with no schedule data ends up with a null list. NodeGclComparator checks for
		// that null before reading entries.
		if(tp.adminControlList.isEmpty()) {
			tp.adminControlList = null;
		}
	}
	
	/**
	 * Each LinkInfo describes both ends, A and B. Nodes are looked up before they are added, and
	 * the found or new instances receive the termination points and anchor the links. Every
	 * LinkInfo gives two directed links. For example, tpIdA "p1" and tpIdB "p7" give "p1:p7" and
	 * "p7:p1". A link id already present is skipped, so a pair reported twice adds nothing.
	 */
	public static Network phyNetworkGeneration() {
		Project activeProject = HiVisionModel.instance().getProject();
		List<TopologyLinks.LinkInfo> links = NetworkDeployer.collectLinks(activeProject.getRootMap().getAllChildrenRecursive(), activeProject);
		
		List<Node> nodes = new ArrayList<Node>();
		List<Link> linkList = new ArrayList<Link>();
		
		for(TopologyLinks.LinkInfo currentLink : links) {
			Node currentNodeA = nodeMaker(currentLink.nodeIdA, currentLink.macAddressA, currentLink.managementAddressA, currentLink.systemNameA, currentLink.availableA, currentLink.posXA, currentLink.posYA);
			Node currentNodeB = nodeMaker(currentLink.nodeIdB, currentLink.macAddressB, currentLink.managementAddressB, currentLink.systemNameB, currentLink.availableB, currentLink.posXB, currentLink.posYB);
			
			Node tempNodeA = nodeInList(currentNodeA, nodes);
			Node tempNodeB = nodeInList(currentNodeB, nodes);
			
			if(tempNodeA == null) {
				tempNodeA = currentNodeA;
				nodes.add(currentNodeA);
			}

			if(tempNodeB == null) {
				tempNodeB = currentNodeB;
				nodes.add(currentNodeB);
			}

			TerminationPoint currentTpA = tpMaker(currentLink.tpIdA, currentLink.portMacA, currentLink.portNrA, labelLinkSpeed(currentLink.linkSpeedA));
			TerminationPoint currentTpB = tpMaker(currentLink.tpIdB, currentLink.portMacB, currentLink.portNrB, labelLinkSpeed(currentLink.linkSpeedB));

			addTpIfNotExist(currentTpA, tempNodeA);
			addTpIfNotExist(currentTpB, tempNodeB);

			String linkStringA = currentLink.tpIdA + ":" + currentLink.tpIdB;
			String linkStringB = currentLink.tpIdB + ":" + currentLink.tpIdA;
			// calculateLinkStatus gives the same result in either argument order, so both
			// directions get the same status.
			LinkTypes.LinkStatus statusA = calculateLinkStatus(currentLink.linkStatusA, currentLink.linkStatusB);
			LinkTypes.LinkStatus statusB = calculateLinkStatus(currentLink.linkStatusB, currentLink.linkStatusA);

			
			Link currentLinkA = linkMaker(linkStringA, tempNodeA, currentTpA, tempNodeB, currentTpB, statusA);
			Link currentLinkB = linkMaker(linkStringB, tempNodeB, currentTpB, tempNodeA, currentTpA, statusB);
			
			if(!linkInList(currentLinkA, linkList)) {
				linkList.add(currentLinkA);
			}

			if(!linkInList(currentLinkB, linkList)) {
				linkList.add(currentLinkB);
			}
		}

		Network network = networkMaker("l2-topology");
		network.link = linkList;
		network.node = nodes;
		return network;
	}

	/**
	 * Only Mbit100 maps to "100 Mbit/s". Any other value, including null, is labelled "1 Gbit/s".
	 */
	private static String labelLinkSpeed(LinkTypes.LinkSpeed s) {
		if (LinkTypes.LinkSpeed.Mbit100 == s) {
			return "100 Mbit/s";
		} else {
			return "1 Gbit/s";
		}
	}
	
	/**
	 * Equal statuses pass through unchanged. For differing statuses, BLOCKING wins. statusA must
	 * not be null, because equals is called on it.
	 */
	public static LinkTypes.LinkStatus calculateLinkStatus(LinkTypes.LinkStatus statusA, LinkTypes.LinkStatus statusB) {
		if(statusA.equals(statusB)) {
			return statusA;
		} else if (statusA.equals(LinkTypes.LinkStatus.BLOCKING) || statusB.equals(LinkTypes.LinkStatus.BLOCKING)) {
			// differing states: blocking on either end makes the link blocking
			return LinkTypes.LinkStatus.BLOCKING;
		} else {
			// Two different statuses where neither is BLOCKING give DOWN.
			return LinkTypes.LinkStatus.DOWN;
		}
	}
	
	/**
	 * Sorts nodes in ascending order of getFirstTsGclEntry. Nodes without a non-best-effort gate
	 * entry get Integer.MAX_VALUE and go after those that have one.
	 */
	public static class NodeGclComparator implements Comparator<Node> {

		@Override
		public int compare(Node arg0, Node arg1) {
			return getFirstTsGclEntry(arg0) - getFirstTsGclEntry(arg1);
		}

		/**
		 * Per termination point, only the first non-best-effort entry in list order counts; the
		 * smallest of those starts is kept. Example: tp1 has [best-effort start 0, time-sensitive
		 * start 200] and tp2 has [time-sensitive start 50], so the result is 50.
		 */
		private int getFirstTsGclEntry(Node node) {
			int firstTsGclEntry = Integer.MAX_VALUE;
			
			if(node.terminationPoint == null) {
				return firstTsGclEntry;
			}
			
			for(TerminationPoint tp : node.terminationPoint) {
				if(tp.adminControlList == null) {
					continue;
				}
				for(GateControlListEntry gcl : tp.adminControlList) {
					if(!GateStates.isBestEffort(gcl.gateState)) {
						firstTsGclEntry = gcl.start < firstTsGclEntry ? gcl.start : firstTsGclEntry;
						break;
					}
				}
			}
			
			return firstTsGclEntry;
		}
		
	}
	
	/**
	 * Compares portNr as integers, so "2" sorts before "10", unlike plain string order.
	 */
	public static class TerminationPointComparator implements Comparator<TerminationPoint> {
		@Override
		public int compare(TerminationPoint arg0, TerminationPoint arg1) {
			// non-numeric port numbers sort last
			int l = Integer.MAX_VALUE;
			int r = Integer.MAX_VALUE;
			try {
				l = Integer.valueOf(arg0.portNr);
			} catch(NumberFormatException ex) {
			}
			try {
				r = Integer.valueOf(arg1.portNr);
			} catch(NumberFormatException ex) {
			}
			// Negative, zero or positive as the left port number is lower, equal or higher.
			return l-r;
		}
	}
}
