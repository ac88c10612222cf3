package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "islowerthan")
public class Islowerthan {
	/**
	 * required is enforced only under schema validation; otherwise this can be null.
	 */
	@XmlAttribute(name = "property", required = true)
	protected String property;
	/**
	 * A missing attribute leaves the primitive at 0, which looks the same as an explicit 0. Values
	 * outside -32768..32767 cannot be held.
	 */
	@XmlAttribute(name = "value", required = true)
	protected short value;

	/**
	 * Gets the value of the property property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * Sets the value of the property property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProperty(String value) {
		this.property = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 */
	public short getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 */
	public void setValue(short value) {
		this.value = value;
	}

}
