/*
 * Unmarshals a Login object from an XML stream with JAXB. It reads through a StAX reader that is
 * set to refuse DTDs and external entities. A failure to create the reader is rethrown as
 * JAXBException, so callers handle one exception type.
 */
package com.renvaza.network.snmp.snmpOverHTTP.connection;

import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Login;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class LoginParser {
    public static Login parse(InputStream is) throws JAXBException {
        JAXBContext ctx = JAXBContext.newInstance(Login.class);
        Unmarshaller um = ctx.createUnmarshaller();
        // reject DTDs and external entities in the incoming document
        XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        XMLStreamReader reader;
        try {
            reader = xif.createXMLStreamReader(is);
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
        // The cast assumes the document's root element maps to Login; any other root class throws
        // ClassCastException.
        return (Login) um.unmarshal(reader);
    }
}
