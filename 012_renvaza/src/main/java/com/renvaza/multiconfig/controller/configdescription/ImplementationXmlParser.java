/*
 * Builds implement descriptions of one subtype from XML: one method creates an instance, and the
 * other fills a given description from an element.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

import org.w3c.dom.Element;

public interface ImplementationXmlParser<T_IMPL extends ImplementDescription> {

	T_IMPL newImplementDescription();
	
	void parseImplementationElement(Element implementElement, T_IMPL implementDescription);
}
