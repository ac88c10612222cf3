package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingTerminationPoint;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.TerminationPoint;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class TerminationPointImpl {

	private Node node;
	private TerminationPoint tp;

	/**
	 * Keeps the node and termination point references. Requests read the point's current state.
	 */
	public TerminationPointImpl(Node node, TerminationPoint tp) {
		this.node = node;
		this.tp = tp;
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void set(TerminationPoint tp) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, TerminationPoint> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:termination-point", tp);
	}

	@GET
	@Path("/tp-id")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getTpId() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:tp-id", tp.tpId);
	}

	@GET
	@Path("/supporting-termination-point")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, List<SupportingTerminationPoint>> getSupportingTerminationPoints() {
		// Returns the whole list, in stored order, under one label.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-termination-point", tp.supportingTerminationPoint);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/tp-id")
	public void setTpId(String tpId) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/supporting-termination-point")
	public void setSupportingTerminationPoints(List<SupportingTerminationPoint> supporting) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Path("/supporting-termination-point={networkRef},{nodeRef},{tpRef}")
	public SupportingTerminationPointImpl getSupportingTerminationPointFromList(
			@PathParam("networkRef") String networkRef,
			@PathParam("nodeRef") String nodeRef,
			@PathParam("tpRef") String supportingTpRef) {
		for (SupportingTerminationPoint stp : tp.supportingTerminationPoint) {
			if (stp.networkRef.equalsIgnoreCase(networkRef) && stp.nodeRef.equalsIgnoreCase(nodeRef) && stp.tpRef.equalsIgnoreCase(supportingTpRef)) {
				return new SupportingTerminationPointImpl(tp, stp);
			}
		}

		return null;
	}
}
