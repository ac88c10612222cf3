/*
 * Serves a host-meta XRD document on a JAX-RS GET, advertising one Link with rel "restconf" and
 * href "/restconf" so that clients can find the RESTCONF root.
 */
package com.renvaza.ihivision.service.http.services.wellknown;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Path( "/host-meta" )
public class WellKnownImpl
{
   @GET
   @Produces ("application/xrd+xml")
   public Document getHostMeta()
   {
      // createDocument gives an empty DOM document from a fresh builder; the Link is added to the
      // XRD element first, and the XRD element is then appended as the single document root.
      Document doc = createDocument();
      Element xrd = doc.createElement("XRD");
      xrd.setAttribute("xmlns", "http://docs.oasis-open.org/ns/xri/xrd-1.0");
      
      Element l = doc.createElement("Link");
      l.setAttribute("href", "/restconf");
      l.setAttribute("rel", "restconf");
      
      xrd.appendChild(l);
      doc.appendChild(xrd);
      return doc;
   }

   private Document createDocument()
   {
      try
      {
         DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         return db.newDocument();
      }
      catch (ParserConfigurationException ex)
      {
      }
      return null;
   }
}
