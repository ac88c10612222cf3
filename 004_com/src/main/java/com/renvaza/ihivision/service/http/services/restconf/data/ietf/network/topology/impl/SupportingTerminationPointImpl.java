/*
 * Serves one supporting termination point as a JAX-RS sub-resource. It is a triple of network,
 * node and termination point references, and TerminationPointImpl's path locator returns it
 * together with the owning termination point. GET on the resource returns the whole entry, while
 * GET on /network-ref, /node-ref or /tp-ref returns one reference. Each value is passed with an
 * ietf-network-topology label to RestconfDataImpl.wrapWithLabel, and the map it returns is the
 * JSON body. Every PUT throws UnsupportedOperationException.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingTerminationPoint;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.TerminationPoint;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class SupportingTerminationPointImpl {

	private TerminationPoint tp;
	private SupportingTerminationPoint supportingTp;

	/**
	 * Keeps both references as given. The GET methods read supportingTp when a request arrives.
	 */
	public SupportingTerminationPointImpl(TerminationPoint tp, SupportingTerminationPoint supportingTp) {
		this.tp = tp;
		this.supportingTp = supportingTp;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, SupportingTerminationPoint> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-tp", supportingTp);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void set(SupportingTerminationPoint supportingTp) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@GET
	@Path("/network-ref")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getNetworkRef() {
		// Returns the network reference of the triple.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:network-ref", supportingTp.networkRef);
	}

	@GET
	@Path("/node-ref")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getNodeRef() {
		// Returns the node reference of the triple.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:node-ref", supportingTp.nodeRef);
	}

	@GET
	@Path("/tp-ref")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getTpRef() {
		// Returns the termination point reference of the triple.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:tp-ref", supportingTp.tpRef);
	}

	@PUT
	@Path("/network-ref")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setNetworkRef() {
		// Declares no body parameter, so any request body is ignored and the call throws.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Path("/node-ref")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setNodeRef() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Path("/tp-ref")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setTpRef() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
