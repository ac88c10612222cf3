/*
 * Turns a manifest stream into a WebIf object tree and checks it against the oem-light.xsd schema
 * that sits beside this class. BrandLabelingUtility feeds it the manifest.xml entry from the zip
 * container.
 */
package com.renvaza.deviceMgmt.brandlabeling.light;

import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ManifestParser {

    public static WebIf parse(InputStream manifest) throws Exception {
        JAXBContext context = JAXBContext.newInstance(WebIf.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        URL schemaFile = ManifestParser.class.getResource("oem-light.xsd");
        SchemaFactory schemaFactory =  SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // With a schema set, content that fails validation surfaces as an exception from unmarshal
        // instead of yielding a partly filled tree.
        unmarshaller.setSchema(schemaFactory.newSchema(schemaFile));

        // the manifest comes from the device, so external entities are not resolved
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // The SAXSource handed to JAXB must deliver namespace-aware events for the elements to
        // bind.
        parserFactory.setNamespaceAware(true);
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A DOCTYPE line therefore triggers no fetch of an external DTD either.
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
      
        // The context is built for WebIf alone, so the root element must be WebIf for this cast to
        // hold.
        WebIf parsed = (WebIf) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(manifest)));
        return parsed;
    }
}
