/*
 * Serves a GET on /host-meta with an XRD document whose single Link element points at /restconf
 * with rel restconf, so clients can find the RESTCONF root from this fixed path; each request
 * builds a new DOM document.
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

@Path("/host-meta")
public class WellKnownImpl {

    @GET
    @Produces("application/xrd+xml")
    public Document getHostMeta() {
        Document doc = createDocument();
        Element xrd = doc.createElement("XRD");
        xrd.setAttribute("xmlns", "http://docs.oasis-open.org/ns/xri/xrd-1.0");

        Element link = doc.createElement("Link");
        link.setAttribute("href", "/restconf");
        link.setAttribute("rel", "restconf");

        xrd.appendChild(link);
        doc.appendChild(xrd);

        return doc;
    }

    /**
     * Builds an empty DOM document through the default JAXP factory, returning null if that
     * factory cannot make a DocumentBuilder.
     */
    private Document createDocument() {

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            return docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            return null;
        }
    }
}
