package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Binding goes through the fields, so each XML attribute name comes from its annotation below. The
 * getters and setters play no part in the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationCommand")
public class ActionImplementationCommand
{
	/**
	 * required only shapes a generated schema. Unmarshalling without schema validation does not
	 * reject a missing type, so this field can still be null.
	 */
	@XmlAttribute(name = "type", required = true)
	protected ActionImplementationCommandType type;

	/**
	 * mibvariable and instance are optional. Each stays null when its attribute is absent, and no
	 * format is checked here.
	 */
	@XmlAttribute(name = "mibvariable")
	protected java.lang.String mibvariable;

	@XmlAttribute(name = "instance")
	protected java.lang.String instance;

	/**
	 * expression is marked required, but it carries the same caveat as type: without a schema it
	 * may still be null.
	 */
	@XmlAttribute(name = "expression", required = true)
	protected java.lang.String expression;

	/**
	 * A Boolean wrapper keeps an absent attribute (null) apart from false. Unboxing it without a
	 * null check throws NullPointerException.
	 */
	@XmlAttribute(name = "ignoretimeout")
	protected java.lang.Boolean ignoretimeout;

	@XmlAttribute(name = "ontimeoutexpressiontrue")
	protected java.lang.Boolean ontimeoutexpressiontrue;

	@XmlAttribute(name = "file")
	protected java.lang.String file;

	/**
	 * Ruft den Wert der type-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ActionImplementationCommandType }
	 * 
	 */
	public ActionImplementationCommandType getType()
	{
		return type;
	}

	/**
	 * Legt den Wert der type-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link ActionImplementationCommandType }
	 * 
	 */
	public void setType(ActionImplementationCommandType value)
	{
		this.type = value;
	}

	/**
	 * Ruft den Wert der mibvariable-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getMibvariable()
	{
		return mibvariable;
	}

	/**
	 * Legt den Wert der mibvariable-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setMibvariable(java.lang.String value)
	{
		this.mibvariable = value;
	}

	/**
	 * Ruft den Wert der instance-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getInstance()
	{
		return instance;
	}

	/**
	 * Legt den Wert der instance-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setInstance(java.lang.String value)
	{
		this.instance = value;
	}

	/**
	 * Ruft den Wert der expression-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getExpression()
	{
		return expression;
	}

	/**
	 * Legt den Wert der expression-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setExpression(java.lang.String value)
	{
		this.expression = value;
	}

	/**
	 * Ruft den Wert der ignoretimeout-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public java.lang.Boolean isIgnoretimeout()
	{
		// This can return null. The is-prefix on a Boolean wrapper does not affect binding,
		// because access is by field.
		return ignoretimeout;
	}

	/**
	 * Legt den Wert der ignoretimeout-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setIgnoretimeout(java.lang.Boolean value)
	{
		this.ignoretimeout = value;
	}

	/**
	 * Ruft den Wert der ontimeoutexpressiontrue-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public java.lang.Boolean isOntimeoutexpressiontrue()
	{
		return ontimeoutexpressiontrue;
	}

	/**
	 * Legt den Wert der ontimeoutexpressiontrue-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setOntimeoutexpressiontrue(java.lang.Boolean value)
	{
		this.ontimeoutexpressiontrue = value;
	}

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
}
