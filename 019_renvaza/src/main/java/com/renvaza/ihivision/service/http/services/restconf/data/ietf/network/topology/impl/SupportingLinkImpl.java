/*
 * JAX-RS sub-resource for one supporting-link entry, created by LinkImpl.getSupportingLinkFromList
 * after it finds the entry whose network-ref and link-ref match the path. A GET on the resource
 * returns that entry, and the network-ref and link-ref subpaths each return one field. Each
 * response is wrapped by RestconfDataImpl.wrapWithLabel under an ietf-network-topology label.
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

public class SupportingLinkImpl
{
   private Link link;
   /**
    * The matched element of link.supportingLink itself, so reads follow that element rather than a
    * snapshot taken at lookup.
    */
   private SupportingLink supportingLink;

   public SupportingLinkImpl(Link link, SupportingLink supportingLink)
   {
      this.link = link;
      this.supportingLink = supportingLink;
   }

   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,SupportingLink> get()
   {
      // Uses the same supporting-link label as LinkImpl.getSupportingLinks, but wraps a single
      // entry instead of the whole list.
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-link", this.supportingLink);
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   public void set(SupportingLink supportingLink)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @GET
   @Path("/network-ref")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getNetworkRef()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:network-ref", this.supportingLink.networkRef);
   }

   @GET
   @Path("/link-ref")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getLinkRef()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:link-ref", this.supportingLink.linkRef);
   }

   @PUT
   @Path("/network-ref")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setNetworkRef(String networkRef)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @PUT
   @Path("/link-ref")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setLinkRef(String linkRef)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
