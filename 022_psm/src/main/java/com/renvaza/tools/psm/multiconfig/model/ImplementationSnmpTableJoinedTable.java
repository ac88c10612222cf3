package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML names use hyphens, so each field carries an explicit attribute name. Renaming a field
 * keeps the XML unchanged, but renaming the annotation value breaks existing files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImplementationSnmpTableJoinedTable")
public class ImplementationSnmpTableJoinedTable {
	/**
	 * Only name is required, and only under schema validation.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * The three index attributes are null when absent, not 0, and unbounded. Callers must check
	 * for null and for values beyond int range before converting.
	 */
	@XmlAttribute(name = "instance-begin-index")
	protected BigInteger instanceBeginIndex;
	@XmlAttribute(name = "instance-end-index")
	protected BigInteger instanceEndIndex;
	@XmlAttribute(name = "instance-end-offset")
	protected BigInteger instanceEndOffset;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the instanceBeginIndex property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getInstanceBeginIndex() {
		return instanceBeginIndex;
	}

	/**
	 * Sets the value of the instanceBeginIndex property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setInstanceBeginIndex(BigInteger value) {
		this.instanceBeginIndex = value;
	}

	/**
	 * Gets the value of the instanceEndIndex property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getInstanceEndIndex() {
		return instanceEndIndex;
	}

	/**
	 * Sets the value of the instanceEndIndex property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setInstanceEndIndex(BigInteger value) {
		this.instanceEndIndex = value;
	}

	/**
	 * Gets the value of the instanceEndOffset property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getInstanceEndOffset() {
		return instanceEndOffset;
	}

	/**
	 * Sets the value of the instanceEndOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setInstanceEndOffset(BigInteger value) {
		this.instanceEndOffset = value;
	}

}
