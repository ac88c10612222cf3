/*
 * JAX-RS sub-resource that serves a link's destination, reached through LinkImpl.getDestination,
 * which passes in the owning Link and its destination object. A GET on the resource itself returns
 * the whole destination, and the dest-node and dest-tp subpaths each return a single string. Each
 * response is the map RestconfDataImpl.wrapWithLabel builds from a module-prefixed label and a
 * value read from the shared destination object, so it shows the field values as they are when the
 * request runs.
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

public class LinkDestinationImpl
{
   private Link link;
   /**
    * The same object as the Link's destination field, passed by reference rather than copied, so
    * reads see any later change to it.
    */
   private LinkDestination destination;

   public LinkDestinationImpl(Link link, LinkDestination destination)
   {
      this.link = link;
      this.destination = destination;
   }

   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,LinkDestination> get()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:destination", this.destination);
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   public void set(LinkDestination destinaton)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @GET
   @Path("/dest-node")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getDestNode()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:dest-node", this.destination.destNode);
   }

   @GET
   @Path("/dest-tp")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getDestTp()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:dest-tp", this.destination.destTp);
   }

   @PUT
   @Path("/dest-node")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setDestNode(String destNode)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @PUT
   @Path("/dest-tp")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setDestTp(String destTp)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
