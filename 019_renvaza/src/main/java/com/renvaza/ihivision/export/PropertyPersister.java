/*
 * Converts a Property to and from a "property" XML element: toXml writes the name and label always
 * and the other attributes only when they carry a value, and fromXml reverses this. Absent
 * optional attributes come back as null. An empty condition or parent instance is not written, so
 * it is read back as null; for example, condition "" round-trips to condition null. The
 * export-enabled flag is neither written nor read. The factory and policy arguments are not used
 * by either method.
 */
package com.renvaza.ihivision.export;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyPersister implements ExportPolicyObjectPersister<Property> {

    public static final String TAG_PROPERTY = "property";
    public static final String ATTRIBUTE_CONDITION = "condition";
    public static final String ATTRIBUTE_LABEL = "label";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_USER_DEF_PROP = "userDefProperty";
    public static final String ATTRIBUTE_PARENT_INSTANCE = "parentInstance";

    @Override
    public Node toXml(Document doc, Property property, ExportPolicyPersisterFactory factory) {
        Element node = doc.createElement(TAG_PROPERTY);

        node.setAttribute(ATTRIBUTE_NAME, property.getName());
        node.setAttribute(ATTRIBUTE_LABEL, property.getLabel());

        // Null and empty strings are both skipped, so the XML cannot tell them apart.
        if (property.getCondition() != null && !property.getCondition().isEmpty()) {
            node.setAttribute(ATTRIBUTE_CONDITION, property.getCondition());
        }

        if (property.getParentInstance() != null && !property.getParentInstance().isEmpty()) {
            node.setAttribute(ATTRIBUTE_PARENT_INSTANCE, property.getParentInstance());
        }

        if (property.getUserDefinedProperty() != null) {
            node.setAttribute(ATTRIBUTE_USER_DEF_PROP, property.getUserDefinedProperty().toString());
        }

        return node;
    }

    @Override
    public Property fromXml(ExportPolicyPersisterFactory factory, ExportPolicy exportPolicy, Node node) {
        // Any element with another tag yields null instead of an exception, so callers can pass
        // mixed child nodes and drop the nulls.
        if (!node.getNodeName().equals(TAG_PROPERTY)) {
            return null;
        }

        // Name and label are required: getNamedItem returns null for a missing attribute, and the
        // chained getNodeValue call then throws a NullPointerException.
        String name = node.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();
        String label = node.getAttributes().getNamedItem(ATTRIBUTE_LABEL).getNodeValue();

        String condition = null;
        Node crtNode = node.getAttributes().getNamedItem(ATTRIBUTE_CONDITION);
        if (crtNode != null) {
            condition = crtNode.getNodeValue();
        }

        Boolean userDefProp = null;
        crtNode = node.getAttributes().getNamedItem(ATTRIBUTE_USER_DEF_PROP);
        if (crtNode != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text,
            // including "yes" or "1", becomes false.
            userDefProp = Boolean.valueOf(node.getAttributes().getNamedItem(ATTRIBUTE_USER_DEF_PROP).getNodeValue());
        }

        String parentInstance = null;
        crtNode = node.getAttributes().getNamedItem(ATTRIBUTE_PARENT_INSTANCE);
        if (crtNode != null) {
            parentInstance = node.getAttributes().getNamedItem(ATTRIBUTE_PARENT_INSTANCE).getNodeValue();
        }

        return new Property(name, condition, userDefProp, parentInstance, label);
    }
}
