package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are marked required. Without schema validation, file or size may still be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationQRCodeCommand")
public class ActionImplementationQRCodeCommand
{
	@XmlAttribute(name = "file", required = true)
	protected java.lang.String file;

	/**
	 * BigInteger holds any integer in the XML, including zero or negative values. Nothing bounds
	 * it here, and narrowing with intValue keeps only the low 32 bits.
	 */
	@XmlAttribute(name = "size", required = true)
	protected BigInteger size;

	/**
	 * Ruft den Wert der file-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getFile()
	{
		return file;
	}

	/**
	 * Legt den Wert der file-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setFile(java.lang.String value)
	{
		this.file = value;
	}

	/**
	 * Ruft den Wert der size-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getSize()
	{
		return size;
	}

	/**
	 * Legt den Wert der size-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setSize(BigInteger value)
	{
		this.size = value;
	}
}
