package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are marked required. Without schema validation, var or value may still be null
 * after unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationDictCommand")
public class ActionImplementationDictCommand
{
	@XmlAttribute(name = "var", required = true)
	protected java.lang.String var;

	/**
	 * The annotation fixes the attribute name, so renaming this field leaves the XML unchanged.
	 */
	@XmlAttribute(name = "value", required = true)
	protected java.lang.String value;

	/**
	 * Ruft den Wert der var-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getVar()
	{
		return var;
	}

	/**
	 * Legt den Wert der var-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setVar(java.lang.String value)
	{
		this.var = value;
	}

	/**
	 * Ruft den Wert der value-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getValue()
	{
		return value;
	}

	/**
	 * Legt den Wert der value-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setValue(java.lang.String value)
	{
		this.value = value;
	}
}
