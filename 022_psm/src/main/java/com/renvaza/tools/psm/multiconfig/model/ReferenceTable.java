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
 *       &lt;attribute name="name" use="required" />
 *       &lt;attribute name="configuration" use="required" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "reference-table")
public class ReferenceTable
{

	/**
	 * JAXB fills these fields directly, not through the setters. Even though the schema marks both
	 * attributes required, each can still be null when the attribute is missing and no schema
	 * validation runs.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Plain text; nothing here checks that it refers to an existing configuration.
	 */
	@XmlAttribute(name = "configuration", required = true)
	protected String configuration;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value)
	{
		name = value;
	}

	/**
	 * Gets the value of the configuration property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfiguration()
	{
		return configuration;
	}

	/**
	 * Sets the value of the configuration property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfiguration(String value)
	{
		configuration = value;
	}

}
