/*
 * Converts one export policy object of type T to and from a DOM node, with the factory passed
 * along.
 */
package com.renvaza.ihivision.export;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface ExportPolicyObjectPersister<T> {
	
	Node toXml(Document doc, T object, ExportPolicyPersisterFactory factory);

	T fromXml(ExportPolicyPersisterFactory factory, ExportPolicy exportPolicy, Node node);

}
