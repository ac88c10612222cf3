package com.renvaza.deviceMgmt.embeddedConfig.refStruct;

import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.ObjectFactory;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds the reference structure of the loaded MIBs: every MIB with, as its nodes, the tables
 * (their entries) and the scalar groups that hold an object a device lets write. Attributes are
 * not listed, so every column of a node belongs to it.
 */
public class ReferenceStructureGenerator {

    private ReferenceStructureGenerator() {
    }

    public static Root generate(Mib mib) {
        ObjectFactory factory = new ObjectFactory();
        Root root = factory.createRoot();
        root.setCONFIGDATA(factory.createRootCONFIGDATA());
        for (String mibName : mib.getMibList()) {
            Set<String> nodes = new LinkedHashSet<String>();
            Enumeration<?> attributes = mib.getMIBDefinition(mibName).getAttributeEnumeration();
            while (attributes.hasMoreElements()) {
                Object attribute = attributes.nextElement();
                if (attribute instanceof ObjectType && ((ObjectType) attribute).isWriteable()) {
                    try {
                        MibAttribute parent = ((ObjectType) attribute).getParent();
                        if (parent != null) {
                            nodes.add(parent.getName());
                        }
                    } catch (MibException e) {
                        // an object without its parent in the MIB belongs to no node
                    }
                }
            }
            if (nodes.isEmpty()) {
                continue;
            }
            Root.CONFIGDATA.MIB mibElement = factory.createRootCONFIGDATAMIB();
            mibElement.setName(mibName);
            for (String name : nodes) {
                Root.CONFIGDATA.MIB.Node node = factory.createRootCONFIGDATAMIBNode();
                node.setName(name);
                mibElement.getNode().add(node);
            }
            root.getCONFIGDATA().getMIB().add(mibElement);
        }
        return root;
    }
}
