package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}short" />
 *       &lt;attribute name="message" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "version-history")
public class VersionHistory
{

	/**
	 * A primitive short cannot be null, so a missing attribute leaves 0, which looks the same as
	 * an explicit version 0. The range is -32768 to 32767.
	 */
	@XmlAttribute(name = "version", required = true)
	protected short version;
	/**
	 * Optional; null when the attribute is missing.
	 */
	@XmlAttribute(name = "message")
	protected String message;

	/**
	 * Gets the value of the version property.
	 * 
	 */
	public short getVersion()
	{
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 */
	public void setVersion(short value)
	{
		version = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value)
	{
		message = value;
	}

}
