/*
 * Converts a Category to and from a DOM "category" element, whose export, name and label
 * attributes carry its fields and whose children are its properties. Writing asks the factory for
 * the persister of each property object. Reading asks the factory once for the Property persister
 * and hands it every child node, keeping only non-null results. The export policy argument is only
 * passed through to the property persister.
 */
package com.renvaza.ihivision.export;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategoryPersister implements ExportPolicyObjectPersister<Category> {
	public static final String TAG_CATEGORY = "category";
	public static final String ATTRIBUTE_EXPORT = "export";
	public static final String ATTRIBUTE_LABEL = "label";
	public static final String ATTRIBUTE_NAME = "name";

	@Override
	public Node toXml(Document document,
	                  Category category,
					  ExportPolicyPersisterFactory persisterFactory) {

        final Element node = document.createElement(TAG_CATEGORY);
		// A null export flag throws a NullPointerException here; true is written as "true".
		node.setAttribute(ATTRIBUTE_EXPORT, category.isExportEnabled().toString());
        node.setAttribute(ATTRIBUTE_NAME, category.getName());
        node.setAttribute(ATTRIBUTE_LABEL, category.getLabel());
		
        for (final Property property : category.getProperties()) {
            final ExportPolicyObjectPersister<Property> p =
                    persisterFactory.getPersisterForObject(property);
            final Node n = p.toXml(document, property, persisterFactory);
            node.appendChild(n);
        }
		return node;
	}

	@Override
	public Category fromXml(ExportPolicyPersisterFactory persisterFactory,
	                        ExportPolicy exportPolicy,
							Node node) {
		
		// A node with any other name yields null instead of an exception, which lets callers skip
		// it.
		if(!node.getNodeName().equals(TAG_CATEGORY)) {
			return null;
		}

		// If an attribute is missing, getNamedItem returns null and getNodeValue throws a
		// NullPointerException.
		final String label = node.getAttributes().getNamedItem(ATTRIBUTE_LABEL).getNodeValue();
		final String name = node.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();
		final Boolean export =
				Boolean.valueOf(node.getAttributes().getNamedItem(ATTRIBUTE_EXPORT).getNodeValue());
        final List<Property> properties = new ArrayList<>();
        final ExportPolicyObjectPersister p = persisterFactory.getPersisterForClass(Property.class);
		
        // Child nodes include whitespace text and comments as well as elements. Every one is
        // handed on, and only non-null results are kept.
        final NodeList propertyNodes = node.getChildNodes();
		for(int i = 0; i < propertyNodes.getLength(); i++) {
			final Node prNode = propertyNodes.item(i);
            final Property property = (Property) p.fromXml(persisterFactory, exportPolicy, prNode);
            if(property != null) {
                properties.add(property);
            }
		}

        return new Category(name, label, export, properties);
	}
}
