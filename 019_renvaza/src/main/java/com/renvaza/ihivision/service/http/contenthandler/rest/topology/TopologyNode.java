/*
 * JSON form of a topology node: an id, a label, and the list of network functions it performs,
 * drawn from a fixed enum.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import java.util.ArrayList;
import java.util.List;

public class TopologyNode {
	/**
	 * The order of these constants matters, because RestTopologyHandler maps CORBA values onto
	 * them by position.
	 */
	public static enum NetworkFunction {
		Unmanaged,
		Switching,
		Routing,
		Firewall,
		Wireless,
		Services

	}
	public long id;
	public String label;
	/**
	 * The list passed to the constructor replaces this default empty list.
	 */
	public List<NetworkFunction> functions = new ArrayList<>();
	public TopologyNode(long id, String label, List<NetworkFunction> functions) {
		this.id = id;
		this.label = label;
		this.functions = functions;
	}
	public TopologyNode() {
		
	}
	
}
