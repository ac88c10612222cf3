package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are written straight into the fields. Their names here must match the XML
 * attribute names exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplementationClassification")
public class ImplementationClassification {
	/**
	 * Marked required, but this is only checked when a schema is applied; otherwise a missing
	 * attribute leaves null.
	 */
	@XmlAttribute(name = "implementation", required = true)
	protected String implementation;
	@XmlAttribute(name = "classification", required = true)
	protected ClassificationType classification;

	/**
	 * Gets the value of the implementation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getImplementation() {
		return implementation;
	}

	/**
	 * Sets the value of the implementation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setImplementation(String value) {
		this.implementation = value;
	}

	/**
	 * Gets the value of the classification property.
	 * 
	 * @return possible object is {@link ClassificationType }
	 * 
	 */
	public ClassificationType getClassification() {
		return classification;
	}

	/**
	 * Sets the value of the classification property.
	 * 
	 * @param value
	 *            allowed object is {@link ClassificationType }
	 * 
	 */
	public void setClassification(ClassificationType value) {
		this.classification = value;
	}

}
