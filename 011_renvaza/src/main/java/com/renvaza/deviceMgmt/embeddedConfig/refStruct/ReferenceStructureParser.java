/*
 * Builds a new JAXB context for Root on every call and unmarshals the whole stream into it.
 */
package com.renvaza.deviceMgmt.embeddedConfig.refStruct;

import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads a reference structure (ReferenceStructure.xml) into its {@link Root}.
 */
public class ReferenceStructureParser {

    private ReferenceStructureParser() {
    }

    public static Root parse(InputStream in) throws JAXBException {
        // A null stream becomes a JAXBException, so callers get one exception type for both a
        // missing and an unreadable structure.
        if (in == null) {
            throw new JAXBException("no reference structure");
        }
        return (Root) JAXBContext.newInstance(Root.class).createUnmarshaller().unmarshal(in);
    }
}
