/*
 * Serves one ietf-network network object over JAX-RS as a sub-resource. The GET methods return the
 * network, its id or one node, each wrapped under a module-qualified label by
 * RestconfDataImpl.wrapWithLabel. The two locators pass the rest of the path on to
 * TerminationPointImpl and LinkImpl. All lookups run over the lists of the one Network passed in,
 * and findNode serves both the node path and the termination-point path.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.TerminationPoint;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl.LinkImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.impl.TerminationPointImpl;

import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Resource for one network, reached through NetworksImpl. Its nodes, their termination points and
 * its links are selected by their RESTCONF list keys, compared ignoring case; no match answers
 * with 404.
 */
public class NetworkImpl
{
   private Network network;

   public NetworkImpl(Network network)
   {
      this.network = network;
   }

   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String, Network> get()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network:network", this.network);
   }

   @GET
   @Path("/network-id")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String, String> getNetworkId()
   {
      return RestconfDataImpl.wrapWithLabel("ietf-network:network-id", this.network.networkId);
   }

   @GET
   @Path("/node={nodeId}")
   @Produces(MediaType.APPLICATION_JSON)
   public Map<String, Node> getNode(@PathParam("nodeId") String nodeId)
   {
      Node node = findNode(nodeId);
      if (node == null)
      {
         throw new WebApplicationException(Response.Status.NOT_FOUND);
      }
      return RestconfDataImpl.wrapWithLabel("ietf-network:node", node);
   }

   @Path("/node={nodeId}/ietf-network-topology:termination-point={tpId}")
   public TerminationPointImpl getTerminationPointFromList(@PathParam("nodeId") String nodeId,
         @PathParam("tpId") String tpId)
   {
      Node node = findNode(nodeId);
      // The node and its termination point list may each be absent, and either case falls through
      // to the null return.
      if (node != null && node.terminationPoint != null)
      {
         for (TerminationPoint tp : node.terminationPoint)
         {
            if (tp.tpId.equalsIgnoreCase(tpId))
            {
               return new TerminationPointImpl(node, tp);
            }
         }
      }
      // Returning null from a locator means there is no sub-resource. Here it covers an unknown
      // node, a node with no points and an unknown point alike.
      return null;
   }

   @Path("/ietf-network-topology:link={linkId}")
   public LinkImpl getLinkFromList(@PathParam("linkId") String linkId)
   {
      // A network without a link list returns null, just like an id that matches no link.
      if (this.network.link != null)
      {
         for (Link link : this.network.link)
         {
            if (link.linkId.equalsIgnoreCase(linkId))
            {
               return new LinkImpl(this.network, link);
            }
         }
      }
      return null;
   }

   private Node findNode(String nodeId)
   {
      // Scans the nodes in list order and returns the first whose id matches. If two ids differ
      // only in case, the later node is never reached.
      if (this.network.node != null)
      {
         for (Node node : this.network.node)
         {
            if (node.nodeId.equalsIgnoreCase(nodeId))
            {
               return node;
            }
         }
      }
      return null;
   }
}
