/*
 * JAX-RS sub-resource for one supporting-termination-point entry, created by TerminationPointImpl
 * once the network-ref, node-ref and tp-ref in the path all match an entry. A GET on the resource
 * returns the entry, and the network-ref, node-ref and tp-ref subpaths each return one field.
 * Every response is the map RestconfDataImpl.wrapWithLabel builds from an ietf-network-topology
 * label and the value.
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

public class SupportingTerminationPointImpl
{
   private TerminationPoint tp;
   /**
    * The matched element of tp.supportingTerminationPoint, held by reference, so each GET reads
    * its fields as they stand at that moment.
    */
   private SupportingTerminationPoint supportingTp;

   public SupportingTerminationPointImpl(TerminationPoint tp, SupportingTerminationPoint supportingTp)
   {
      this.tp = tp;
      this.supportingTp = supportingTp;
   }

   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,SupportingTerminationPoint> get()
   {
      // Uses the same label as TerminationPointImpl.getSupportingTerminationPoints, but the value
      // is this single entry rather than the list.
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:supporting-termination-point", this.supportingTp);
   }

   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   public void set(SupportingTerminationPoint supportingTP)
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @GET
   @Path("/network-ref")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getNetworkRef()
   {
      // Returns the network-ref string as stored. Because the lookup ignores case, this may differ
      // in case from the path segment that selected the entry.
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:network-ref", this.supportingTp.networkRef);
   }

   @GET
   @Path("/node-ref")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getNodeRef()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:node-ref", this.supportingTp.nodeRef);
   }

   @GET
   @Path("/tp-ref")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String,String> getTpRef()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network-topology:tp-ref", this.supportingTp.tpRef);
   }

   @PUT
   @Path("/network-ref")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setNetworkRef()
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @PUT
   @Path("/node-ref")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setNodeRef()
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @PUT
   @Path("/tp-ref")
   @Consumes(MediaType.APPLICATION_JSON)
   public void setTpRef()
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
