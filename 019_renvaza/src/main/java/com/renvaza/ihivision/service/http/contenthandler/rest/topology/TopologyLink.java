/*
 * JSON form of one link that joins two nodes by their ids, with an empty constructor for
 * deserialization.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

public class TopologyLink {
	public long id;
	public String label;
	public long node1, node2;
	
	public TopologyLink(long id, String label, long node1, long node2) {
		this.id = id;
		this.label = label;
		this.node1 = node1;
		this.node2 = node2;
	}
	public TopologyLink() {
		
	}
}
