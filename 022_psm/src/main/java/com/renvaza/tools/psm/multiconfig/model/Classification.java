package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes all equals elements first, then all and, then all or. Every bound element field
 * must be listed, because JAXB rejects the class at context creation if one is missing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Classification", propOrder = { "equals", "and", "or" })
public class Classification
{
	// Without XmlElement annotations the element names equal the field names, so renaming equals,
	// and or or changes the XML.
	protected List<ClassificationEquals> equals;
	// Splitting children into three typed lists loses their relative order in the input.
	protected List<ClassificationAnd> and;
	protected List<ClassificationOr> or;

	// name is an attribute, so it stays out of propOrder.
	@XmlAttribute(name = "name", required = true)
	protected java.lang.String name;

	/**
	 * Gets the value of the equals property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the equals property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEquals().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ClassificationEquals }
	 * 
	 * 
	 */
	public List<ClassificationEquals> getEquals()
	{
		// The field stays null until first access, or until the XML holds at least one equals
		// element.
		if (equals == null)
		{
			equals = new ArrayList<ClassificationEquals>();
		}
		return this.equals;
	}

	/**
	 * Gets the value of the and property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the and property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAnd().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ClassificationAnd }
	 * 
	 * 
	 */
	public List<ClassificationAnd> getAnd()
	{
		if (and == null)
		{
			and = new ArrayList<ClassificationAnd>();
		}
		return this.and;
	}

	/**
	 * Gets the value of the or property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the or property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getOr().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ClassificationOr }
	 * 
	 * 
	 */
	public List<ClassificationOr> getOr()
	{
		if (or == null)
		{
			or = new ArrayList<ClassificationOr>();
		}
		return this.or;
	}

	/**
	 * Ruft den Wert der name-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getName()
	{
		return name;
	}

	/**
	 * Legt den Wert der name-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setName(java.lang.String value)
	{
		this.name = value;
	}
}
