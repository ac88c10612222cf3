/*
 * Exposes one link's source as a JAX-RS sub-resource; the class has no class-level @Path. GET on
 * the resource returns the whole LinkSource, while GET on /source-node or /source-tp returns a
 * single id. Each value goes with an ietf-network-topology label through
 * RestconfDataImpl.wrapWithLabel, and the map it returns is the JSON body. Every PUT throws
 * UnsupportedOperationException, so the source cannot be written here.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.LinkSource;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class LinkSourceImpl {

	private Link link;
	private LinkSource source;

	/**
	 * Keeps the references as given. Responses reflect the source object's state at request time.
	 */
	public LinkSourceImpl(Link link, LinkSource source) {
		this.link = link;
		this.source = source;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, LinkSource> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:source", source);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void set(LinkSource source) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@GET
	@Path("/source-node")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getSourceNode() {
		// Returns only the id string held in sourceNode, not the node object.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:source-node", source.sourceNode);
	}

	@GET
	@Path("/source-tp")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getSourceTp() {
		// Returns only the id string held in sourceTp, not the termination point object.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:source-tp", source.sourceTp);
	}

	@PUT
	@Path("/source-node")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setSourceNode(String sourceNode) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Path("/source-tp")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setSourceTp(String sourceTp) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
