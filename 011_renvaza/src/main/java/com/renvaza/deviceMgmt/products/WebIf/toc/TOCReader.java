/*
 * Unmarshals a table of contents XML into a TOC tree with JAXB, from either a stream or a file
 * path. Each call builds a new JAXBContext, and TOCItem.afterUnmarshal links every item to its
 * parent during this step.
 */
package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.io.File;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Reads a table of contents file.
 */
public class TOCReader {

    public TOC buildStructure(final InputStream in) throws SAXException, JAXBException {
        return (TOC) JAXBContext.newInstance(TOC.class).createUnmarshaller().unmarshal(in);
    }

    public TOC buildStructure(final String path) throws SAXException, JAXBException {
        return (TOC) JAXBContext.newInstance(TOC.class).createUnmarshaller().unmarshal(new File(path));
    }
}
