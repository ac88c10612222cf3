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
 *       &lt;attribute name="file" use="required" />
 *       &lt;attribute name="size" use="required" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "qrcodecommand")
public class Qrcodecommand
{

	/**
	 * With field access, JAXB writes these fields directly and never calls the setters, so logic
	 * added to a setter will not run on unmarshal. required only shapes the schema; without schema
	 * validation a missing attribute leaves the field null.
	 */
	@XmlAttribute(name = "file", required = true)
	protected String file;
	/**
	 * Kept as plain text, so no numeric parsing or range check happens here. Callers must convert
	 * it and handle bad text themselves.
	 */
	@XmlAttribute(name = "size", required = true)
	protected String size;

	/**
	 * Gets the value of the file property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFile()
	{
		return file;
	}

	/**
	 * Sets the value of the file property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFile(String value)
	{
		file = value;
	}

	/**
	 * Gets the value of the size property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSize()
	{
		return size;
	}

	/**
	 * Sets the value of the size property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSize(String value)
	{
		size = value;
	}

}
