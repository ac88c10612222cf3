/*
 * Exposes one link's destination as a JAX-RS sub-resource; the class has no class-level @Path. GET
 * on the resource returns the whole LinkDestination, while GET on /dest-node or /dest-tp returns a
 * single id. Each value is passed with an ietf-network-topology label to
 * RestconfDataImpl.wrapWithLabel, and the map it returns is the JSON body. Every PUT throws
 * UnsupportedOperationException, so this class never changes the destination.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.LinkDestination;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class LinkDestinationImpl {

	private Link link;
	private LinkDestination destination;

	/**
	 * Keeps the references it is given. The GET methods read destination when a request arrives,
	 * so later changes to that object show in responses.
	 */
	public LinkDestinationImpl(Link link, LinkDestination destination) {
		this.link = link;
		this.destination = destination;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, LinkDestination> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:destination", destination);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void set(LinkDestination destination) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@GET
	@Path("/dest-node")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getDestNode() {
		// Returns only the id string held in destNode, not the node object.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:dest-node", destination.destNode);
	}
	
	@GET
	@Path("/dest-tp")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getDestTp() {
		// Returns only the id string held in destTp, not the termination point object.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:dest-tp", destination.destTp);
	}

	@PUT
	@Path("/dest-node")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setDestNode(String destNode) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Path("/dest-tp")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setDestTp(String destTp) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
