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
 *       &lt;attribute name="reference-table" />
 *       &lt;attribute name="configvalue" use="required" />
 *       &lt;attribute name="prefix" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "refoptions")
public class Refoptions
{

	/**
	 * The XML attribute is "reference-table" with a hyphen. Only the annotation name has to match
	 * the document, so the Java field can be renamed but the string cannot. The attribute is
	 * optional, so this is null when absent.
	 */
	@XmlAttribute(name = "reference-table")
	protected String referenceTable;
	/**
	 * The only required attribute here. Without schema validation it can still be null after
	 * unmarshal.
	 */
	@XmlAttribute(name = "configvalue", required = true)
	protected String configvalue;
	/**
	 * Optional; null when the attribute is missing.
	 */
	@XmlAttribute(name = "prefix")
	protected String prefix;

	/**
	 * Gets the value of the referenceTable property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReferenceTable()
	{
		return referenceTable;
	}

	/**
	 * Sets the value of the referenceTable property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReferenceTable(String value)
	{
		referenceTable = value;
	}

	/**
	 * Gets the value of the configvalue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfigvalue()
	{
		return configvalue;
	}

	/**
	 * Sets the value of the configvalue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfigvalue(String value)
	{
		configvalue = value;
	}

	/**
	 * Gets the value of the prefix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrefix()
	{
		return prefix;
	}

	/**
	 * Sets the value of the prefix property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPrefix(String value)
	{
		prefix = value;
	}

}
