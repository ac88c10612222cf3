/*
 * Paired steps: newImplementDescription creates an empty instance, and parseImplementationElement
 * fills a given target from a DOM element.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

import org.w3c.dom.Element;

public interface ImplementDescriptionParser<T_IMPL extends ImplementDescription> {
	public T_IMPL newImplementDescription();
	
	public void parseImplementationElement(Element implElement, T_IMPL target);
}
