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
 *       &lt;attribute name="createVar" />
 *       &lt;attribute name="createInstance" />
 *       &lt;attribute name="reloadInstanceColumn" />
 *       &lt;attribute name="deleteVar" />
 *       &lt;attribute name="entryInvalidFormula" />
 *       &lt;attribute name="joinedtable" />
 *       &lt;attribute name="createValue" />
 *       &lt;attribute name="deleteValue" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="modifyVar" />
 *       &lt;attribute name="modifyReenableValue" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="onePduPerValue" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="modifyEnableValue" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="modifyEnableIfExpression" />
 *       &lt;attribute name="entryFreeFormula" />
 *       &lt;attribute name="entryValidFormula" />
 *       &lt;attribute name="requestDelayMillis" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "snmptable")
public class Snmptable
{

	/**
	 * Every attribute of this element is optional, so each field, including the Byte and Boolean
	 * wrappers, stays null when its attribute is absent. Readers must null-check before use. JAXB
	 * sets the fields directly and bypasses the setters.
	 */
	@XmlAttribute(name = "createVar")
	protected String createVar;
	@XmlAttribute(name = "createInstance")
	protected String createInstance;
	@XmlAttribute(name = "reloadInstanceColumn")
	protected String reloadInstanceColumn;
	@XmlAttribute(name = "deleteVar")
	protected String deleteVar;
	@XmlAttribute(name = "entryInvalidFormula")
	protected String entryInvalidFormula;
	@XmlAttribute(name = "joinedtable")
	protected String joinedtable;
	@XmlAttribute(name = "createValue")
	protected String createValue;
	/**
	 * Byte follows xs:byte, so only -128 to 127 can be held. Null means the attribute was not
	 * given, which is not the same as 0.
	 */
	@XmlAttribute(name = "deleteValue")
	protected Byte deleteValue;
	@XmlAttribute(name = "modifyVar")
	protected String modifyVar;
	/**
	 * Same xs:byte range of -128 to 127. A wrapper is used so that absent can be told apart from
	 * 0.
	 */
	@XmlAttribute(name = "modifyReenableValue")
	protected Byte modifyReenableValue;
	/**
	 * xs:boolean accepts "true", "false", "1" and "0". A Boolean wrapper is used so that absence
	 * stays null rather than false.
	 */
	@XmlAttribute(name = "onePduPerValue")
	protected Boolean onePduPerValue;
	/**
	 * Same xs:byte range as the other byte values, with null when absent.
	 */
	@XmlAttribute(name = "modifyEnableValue")
	protected Byte modifyEnableValue;
	@XmlAttribute(name = "modifyEnableIfExpression")
	protected String modifyEnableIfExpression;
	@XmlAttribute(name = "entryFreeFormula")
	protected String entryFreeFormula;
	@XmlAttribute(name = "entryValidFormula")
	protected String entryValidFormula;
	/**
	 * A delay in this field cannot exceed 127, so for example 200 cannot be represented. Negative
	 * values fit the type; nothing here rejects them.
	 */
	@XmlAttribute(name = "requestDelayMillis")
	protected Byte requestDelayMillis;

	/**
	 * Gets the value of the createVar property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreateVar()
	{
		return createVar;
	}

	/**
	 * Sets the value of the createVar property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreateVar(String value)
	{
		createVar = value;
	}

	/**
	 * Gets the value of the createInstance property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreateInstance()
	{
		return createInstance;
	}

	/**
	 * Sets the value of the createInstance property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreateInstance(String value)
	{
		createInstance = value;
	}

	/**
	 * Gets the value of the reloadInstanceColumn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReloadInstanceColumn()
	{
		return reloadInstanceColumn;
	}

	/**
	 * Sets the value of the reloadInstanceColumn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReloadInstanceColumn(String value)
	{
		reloadInstanceColumn = value;
	}

	/**
	 * Gets the value of the deleteVar property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeleteVar()
	{
		return deleteVar;
	}

	/**
	 * Sets the value of the deleteVar property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDeleteVar(String value)
	{
		deleteVar = value;
	}

	/**
	 * Gets the value of the entryInvalidFormula property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntryInvalidFormula()
	{
		return entryInvalidFormula;
	}

	/**
	 * Sets the value of the entryInvalidFormula property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntryInvalidFormula(String value)
	{
		entryInvalidFormula = value;
	}

	/**
	 * Gets the value of the joinedtable property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getJoinedtable()
	{
		return joinedtable;
	}

	/**
	 * Sets the value of the joinedtable property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setJoinedtable(String value)
	{
		joinedtable = value;
	}

	/**
	 * Gets the value of the createValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreateValue()
	{
		return createValue;
	}

	/**
	 * Sets the value of the createValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreateValue(String value)
	{
		createValue = value;
	}

	/**
	 * Gets the value of the deleteValue property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getDeleteValue()
	{
		// Assigning the result to a primitive byte unboxes it and throws NullPointerException when
		// the attribute was absent.
		return deleteValue;
	}

	/**
	 * Sets the value of the deleteValue property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setDeleteValue(Byte value)
	{
		deleteValue = value;
	}

	/**
	 * Gets the value of the modifyVar property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModifyVar()
	{
		return modifyVar;
	}

	/**
	 * Sets the value of the modifyVar property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setModifyVar(String value)
	{
		modifyVar = value;
	}

	/**
	 * Gets the value of the modifyReenableValue property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getModifyReenableValue()
	{
		return modifyReenableValue;
	}

	/**
	 * Sets the value of the modifyReenableValue property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setModifyReenableValue(Byte value)
	{
		modifyReenableValue = value;
	}

	/**
	 * Gets the value of the onePduPerValue property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isOnePduPerValue()
	{
		// Returns the wrapper, not a primitive. Using it directly in an if or assigning it to
		// boolean throws NullPointerException when the attribute is missing.
		return onePduPerValue;
	}

	/**
	 * Sets the value of the onePduPerValue property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setOnePduPerValue(Boolean value)
	{
		onePduPerValue = value;
	}

	/**
	 * Gets the value of the modifyEnableValue property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getModifyEnableValue()
	{
		return modifyEnableValue;
	}

	/**
	 * Sets the value of the modifyEnableValue property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setModifyEnableValue(Byte value)
	{
		modifyEnableValue = value;
	}

	/**
	 * Gets the value of the modifyEnableIfExpression property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModifyEnableIfExpression()
	{
		return modifyEnableIfExpression;
	}

	/**
	 * Sets the value of the modifyEnableIfExpression property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setModifyEnableIfExpression(String value)
	{
		modifyEnableIfExpression = value;
	}

	/**
	 * Gets the value of the entryFreeFormula property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntryFreeFormula()
	{
		return entryFreeFormula;
	}

	/**
	 * Sets the value of the entryFreeFormula property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntryFreeFormula(String value)
	{
		entryFreeFormula = value;
	}

	/**
	 * Gets the value of the entryValidFormula property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntryValidFormula()
	{
		return entryValidFormula;
	}

	/**
	 * Sets the value of the entryValidFormula property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntryValidFormula(String value)
	{
		entryValidFormula = value;
	}

	/**
	 * Gets the value of the requestDelayMillis property.
	 * 
	 * @return possible object is {@link Byte }
	 * 
	 */
	public Byte getRequestDelayMillis()
	{
		// May be null; unboxing a missing delay throws NullPointerException.
		return requestDelayMillis;
	}

	/**
	 * Sets the value of the requestDelayMillis property.
	 * 
	 * @param value
	 *            allowed object is {@link Byte }
	 * 
	 */
	public void setRequestDelayMillis(Byte value)
	{
		requestDelayMillis = value;
	}

}
