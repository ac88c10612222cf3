package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Standalone mandatory-write-value root element. The hyphenated XML names need the explicit
 * attribute names below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mandatory-write-value")
public class MandatoryWriteValue {
	/**
	 * All three attributes are required only under schema validation. Any of them may still be
	 * null after unmarshalling.
	 */
	@XmlAttribute(name = "if-matches-pattern", required = true)
	protected String ifMatchesPattern;
	@XmlAttribute(name = "config-value", required = true)
	protected String configValue;
	/**
	 * Patterns are stored as raw strings and are not compiled or checked here. A malformed pattern
	 * surfaces only where it is used.
	 */
	@XmlAttribute(name = "accept-pattern", required = true)
	protected String acceptPattern;

	/**
	 * Gets the value of the ifMatchesPattern property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIfMatchesPattern() {
		return ifMatchesPattern;
	}

	/**
	 * Sets the value of the ifMatchesPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIfMatchesPattern(String value) {
		this.ifMatchesPattern = value;
	}

	/**
	 * Gets the value of the configValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfigValue() {
		return configValue;
	}

	/**
	 * Sets the value of the configValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfigValue(String value) {
		this.configValue = value;
	}

	/**
	 * Gets the value of the acceptPattern property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcceptPattern() {
		return acceptPattern;
	}

	/**
	 * Sets the value of the acceptPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcceptPattern(String value) {
		this.acceptPattern = value;
	}

}
