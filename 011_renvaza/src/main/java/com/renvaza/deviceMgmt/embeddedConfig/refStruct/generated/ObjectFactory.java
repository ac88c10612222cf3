/*
 * Each method returns a new, empty instance of one element class; ReferenceStructureGenerator
 * builds its structure through them, and @XmlRegistry makes JAXB see the class.
 */
package com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the elements of the reference structure (see {@link Root}).
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * A new Root has no CONFIGDATA; set one before calling getCONFIGDATA().getMIB(), as the
     * generator does.
     */
    public Root createRoot() {
        return new Root();
    }

    public Root.CONFIGDATA createRootCONFIGDATA() {
        return new Root.CONFIGDATA();
    }

    public Root.CONFIGDATA.MIB createRootCONFIGDATAMIB() {
        return new Root.CONFIGDATA.MIB();
    }

    public Root.CONFIGDATA.MIB.Node createRootCONFIGDATAMIBNode() {
        return new Root.CONFIGDATA.MIB.Node();
    }

    public Root.CONFIGDATA.MIB.Node.Attribute createRootCONFIGDATAMIBNodeAttribute() {
        return new Root.CONFIGDATA.MIB.Node.Attribute();
    }
}
