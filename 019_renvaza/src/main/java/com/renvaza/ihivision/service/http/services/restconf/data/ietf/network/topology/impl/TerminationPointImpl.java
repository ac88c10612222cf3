/*
 * JAX-RS resource for one termination point of a node, built from a Node and a TerminationPoint
 * supplied by its caller. GET returns the whole termination point, its tp-id or its
 * supporting-termination-point list, each wrapped by RestconfDataImpl.wrapWithLabel under an
 * ietf-network-topology label. A locator resolves one supporting entry by its three keys and hands
 * the rest of the request to SupportingTerminationPointImpl, which reads that same entry object.
 */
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

public class TerminationPointImpl
{
   private Node node;
   private TerminationPoint tp;

   public TerminationPointImpl(Node node, TerminationPoint tp)
   {
      this.node = node;
      this.tp = tp;
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   public void set(TerminationPoint tp)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,TerminationPoint> get()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:termination-point", this.tp);
   }

   @GET
   @Path("/tp-id")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getTpId()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:tp-id", this.tp.tpId);
   }

   @GET
   @Path("/supporting-termination-point")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,List<SupportingTerminationPoint>> getSupportingTerminationPoints()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-termination-point", this.tp.supportingTerminationPoint);
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   @Path("/tp-id")
   public void setTpId(String tpId)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   @Path("/supporting-termination-point")
   public void setSupportingTerminationPoints(List<SupportingTerminationPoint> supportingTerminationPoints)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Sub-resource locator keyed by three comma-separated values:
    * supporting-termination-point=net1,sw2,p3 gives networkRef net1, nodeRef sw2 and tpRef p3.
    */
   @Path("/supporting-termination-point={networkRef},{nodeRef},{tpRef}")
   public SupportingTerminationPointImpl getSupportingTerminationPointFromList(@PathParam("networkRef") String networkRef,
         @PathParam("nodeRef") String nodeRef, @PathParam("tpRef") String tpRef)
   {
      // Scans the list in order and returns the first entry whose three refs all equal the path
      // values, ignoring case. For example, Net1,SW2,P3 also matches an entry stored as
      // net1,sw2,p3.
      for (SupportingTerminationPoint stp : this.tp.supportingTerminationPoint)
      {
         if (stp.networkRef.equalsIgnoreCase(networkRef)
               && stp.nodeRef.equalsIgnoreCase(nodeRef)
               && stp.tpRef.equalsIgnoreCase(tpRef))
         {
            return new SupportingTerminationPointImpl(this.tp, stp);
         }
      }
      // Reached only when no entry matched all three refs; the locator then returns null rather
      // than a resource.
      return null;
   }
}
