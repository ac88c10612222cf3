package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Standalone joinedtable root element with all three attributes optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "joinedtable")
public class Joinedtable {
	/**
	 * Byte wrappers are null when the attribute is absent. Only -128..127 fits, so a larger offset
	 * or index cannot be represented.
	 */
	@XmlAttribute(name = "instance-end-offset")
	protected Byte instanceEndOffset;
	/**
	 * Unlike ImplementationSnmpTableJoinedTable, name is optional here and there is no
	 * instance-end-index attribute.
	 */
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "instance-begin-index")
	protected Byte instanceBeginIndex;

	/**
	 * Gets the value of the instanceEndOffset property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getInstanceEndOffset() {
		return instanceEndOffset;
	}

	/**
	 * Sets the value of the instanceEndOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setInstanceEndOffset(Byte value) {
		this.instanceEndOffset = value;
	}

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
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getInstanceBeginIndex() {
		return instanceBeginIndex;
	}

	/**
	 * Sets the value of the instanceBeginIndex property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setInstanceBeginIndex(Byte value) {
		this.instanceBeginIndex = value;
	}

}
