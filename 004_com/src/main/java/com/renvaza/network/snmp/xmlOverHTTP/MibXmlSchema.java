/*
 * Shares one JAXBContext for the generated XML classes, built once when the class loads. It also
 * keeps one XML Schema, read from the classpath on first use and cached. A new Marshaller or
 * Unmarshaller is made on each call, because JAXB context objects are thread-safe while
 * marshallers are not. Every one of them gets the schema attached, so all reads and writes are
 * validated.
 */
package com.renvaza.network.snmp.xmlOverHTTP;

import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class MibXmlSchema {

    static final JAXBContext CONTEXT;
    
    private static Schema SCHEMA;
    /**
     *  MOPS Schema for validation
     */
    public static String MOPS_SCHEMA = "/deviceconfig/resources/mops.xsd"; //$NON-NLS-1$
       
    static {
        try {
            // A failure here is rethrown unchecked, so the class fails to initialise and any later
            // use raises NoClassDefFoundError.
            CONTEXT = JAXBContext.newInstance("com.renvaza.network.snmp.xmlOverHTTP.generated"); //$NON-NLS-1$
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static JAXBContext getContext() {
        return CONTEXT;
    }
    
    /**
     * The method is synchronized so that concurrent first callers build the schema only once. If
     * loading fails, SCHEMA stays null and the next call tries again.
     */
    public synchronized static Schema getSchema() throws SAXException {
        if(SCHEMA == null) {
            // The leading slash makes this an absolute classpath path; MibXmlReply only supplies
            // the class loader.
            URL schmaUrl = MibXmlReply.class.getResource(MOPS_SCHEMA);
            if(schmaUrl == null) {
                throw new RuntimeException("Schema file cannot be loaded: " + MOPS_SCHEMA); //$NON-NLS-1$
            }
            SCHEMA = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(schmaUrl); //$NON-NLS-1$
        }
        return SCHEMA;
    }
    
    static Marshaller getMarshaller() throws JAXBException, SAXException {
        Marshaller marshaller = CONTEXT.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setSchema(getSchema());
        return marshaller;
    }
    
    public static Unmarshaller getUnmarshaller() throws JAXBException, SAXException {
        Unmarshaller unmarshaller = CONTEXT.createUnmarshaller();
        unmarshaller.setSchema(getSchema());
        return unmarshaller;
    }
}
