/*
 * Top-level JSON shape of the topology: a label with the node and link lists that
 * RestTopologyHandler fills.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import java.util.List;

public class Topology {
	public String label;
	public List<TopologyNode> devices;
	public List<TopologyLink> links;
}
