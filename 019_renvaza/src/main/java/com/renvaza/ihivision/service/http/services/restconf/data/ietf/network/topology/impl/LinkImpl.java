/*
 * JAX-RS resource for one topology link, built around a Network and a Link supplied by its caller.
 * GET returns the whole link or single fields, each wrapped by RestconfDataImpl.wrapWithLabel
 * under an ietf-network-topology label. Methods that carry a path but no HTTP method are
 * sub-resource locators. They hand the rest of the request to LinkSourceImpl, LinkDestinationImpl
 * or SupportingLinkImpl, giving each the same Link and the child object it reads, so every level
 * works on shared objects.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.SupportingLink;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

public class LinkImpl
{
    private Network network;
    private Link link;

    public LinkImpl(Network network, Link link)
    {
        this.network = network;
        this.link = link;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Link> get()
    {
        return RestconfDataImpl.wrapWithLabel("ietf-network-topology:link", this.link);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public void set(Link link)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Sub-resource locator that builds a LinkSourceImpl over the link's current source object for
     * each request, so a request for /source/source-node reaches LinkSourceImpl.getSourceNode.
     */
    @Path("/source")
    public LinkSourceImpl getSource()
    {
        return new LinkSourceImpl(this.link, this.link.source);
    }

    @Path("/destination")
    public LinkDestinationImpl getDestination()
    {
        return new LinkDestinationImpl(this.link, this.link.destination);
    }

    @GET
    @Path("/link-id")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getLinkId()
    {
        return RestconfDataImpl.wrapWithLabel("ietf-network-topology:link-id", this.link.linkId);
    }

    @PUT
    @Path("/link-id")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setLinkId(String networkRef)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @GET
    @Path("/supporting-link")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, List<SupportingLink>> getSupportingLinks()
    {
        return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-link", this.link.supportingLink);
    }

    @PUT
    @Path("/supporting-link")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setSupportingLinks(List<SupportingLink> supportingLinks)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Key values sit in the path itself: a request for supporting-link=net1,l7 sets networkRef to
     * net1 and supportingLinkRef to l7.
     */
    @Path("/supporting-link={networkRef},{supportingLinkRef}")
    public SupportingLinkImpl getSupportingLinkFromList(@PathParam("networkRef") String networkRef,
            @PathParam("supportingLinkRef") String supportingLinkRef)
    {
        // Scans the list in order, and both refs must match ignoring case. So NET1,L7 also selects
        // an entry stored as net1,l7, and among duplicates the first one wins.
        for (SupportingLink supportingLink : this.link.supportingLink)
        {
            if (supportingLink.networkRef.equalsIgnoreCase(networkRef)
                    && supportingLink.linkRef.equalsIgnoreCase(supportingLinkRef))
            {
                return new SupportingLinkImpl(this.link, supportingLink);
            }
        }
        // Reached when no entry matched; null is returned instead of a resource object.
        return null;
    }
}
