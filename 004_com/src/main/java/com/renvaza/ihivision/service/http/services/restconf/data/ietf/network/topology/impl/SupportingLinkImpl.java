/*
 * Serves one supporting-link entry, meaning a network reference and a link reference, as a JAX-RS
 * sub-resource with no class-level @Path. GET on the resource returns the whole SupportingLink,
 * while GET on /network-ref or /link-ref returns one reference. Each value is passed with an
 * ietf-network-topology label to RestconfDataImpl.wrapWithLabel, whose map becomes the JSON body.
 * Every PUT throws UnsupportedOperationException, so the references stay as they were built.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingLink;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class SupportingLinkImpl {

	private Link link;
	private SupportingLink supportingLink;

	/**
	 * The linkQualifier argument is what the GET methods read, stored as supportingLink. The
	 * references are kept, not copied.
	 */
	public SupportingLinkImpl(Link link, SupportingLink linkQualifier) {
		this.link = link;
		this.supportingLink = linkQualifier;
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, SupportingLink> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-link", supportingLink);
	}

	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public void set(SupportingLink link) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@GET
	@Path("/network-ref")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getNetworkRef() {
		// Returns the referenced network's id string only.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:network-ref", supportingLink.networkRef);
	}

	@GET
	@Path("/link-ref")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, String> getLinkRef() {
		// Returns the referenced link's id string only.
		return RestconfDataImpl.wrapWithLabel("ietf-network-topology:link-ref", supportingLink.linkRef);
	}

	@PUT
	@Path("/network-ref")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setNetworkRef(String networkRef) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@PUT
	@Path("/link-ref")
	@Consumes(MediaType.APPLICATION_JSON)
	public void setLinkRef(String linkRef) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
