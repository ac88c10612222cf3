package com.renvaza.deviceMgmt.embeddedConfig.refStruct;

import com.renvaza.deviceMgmt.embeddedConfig.featureXML.FeatureValidator;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;

import java.util.Iterator;

/**
 * Questions and changes of a reference structure: the attributes listed for a node, whether a
 * listed attribute is excluded from the node or included in it, and the part of the structure
 * that a device's features support.
 */
public class ReferenceStructureUtilities {

    private ReferenceStructureUtilities() {
    }

    /** The attribute of that name listed for the node, or null. */
    public static Root.CONFIGDATA.MIB.Node.Attribute getAttributeByName(Root.CONFIGDATA.MIB.Node node, String name) {
        for (Root.CONFIGDATA.MIB.Node.Attribute attribute : node.getAttribute()) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    /** Whether the attribute is listed for the node as excluded. */
    public static boolean isExcluded(Root.CONFIGDATA.MIB.Node node, String name) {
        Root.CONFIGDATA.MIB.Node.Attribute attribute = getAttributeByName(node, name);
        return attribute != null && attribute.isExclude();
    }

    /** Whether the attribute is listed for the node and not excluded. */
    public static boolean isIncluded(Root.CONFIGDATA.MIB.Node node, String name) {
        Root.CONFIGDATA.MIB.Node.Attribute attribute = getAttributeByName(node, name);
        return attribute != null && !attribute.isExclude();
    }

    /**
     * Removes from the structure every MIB, node and attribute whose feature the validator does
     * not support; an element without a feature stays.
     */
    public static void createSupportedSubset(Root root, FeatureValidator validator) {
        Iterator<Root.CONFIGDATA.MIB> mibs = root.getCONFIGDATA().getMIB().iterator();
        while (mibs.hasNext()) {
            Root.CONFIGDATA.MIB mib = mibs.next();
            if (!validator.isSupported(mib.getFeatureId())) {
                mibs.remove();
                continue;
            }
            Iterator<Root.CONFIGDATA.MIB.Node> nodes = mib.getNode().iterator();
            while (nodes.hasNext()) {
                Root.CONFIGDATA.MIB.Node node = nodes.next();
                if (!validator.isSupported(node.getFeatureId())) {
                    nodes.remove();
                    continue;
                }
                Iterator<Root.CONFIGDATA.MIB.Node.Attribute> attributes = node.getAttribute().iterator();
                while (attributes.hasNext()) {
                    if (!validator.isSupported(attributes.next().getFeatureId())) {
                        attributes.remove();
                    }
                }
            }
        }
    }
}
