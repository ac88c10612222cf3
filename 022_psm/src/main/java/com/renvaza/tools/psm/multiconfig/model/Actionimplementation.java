package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a root element with an anonymous type, so it can be marshalled on its own as
 * actionimplementation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "actionimplementation")
public class Actionimplementation
{
	// One list holds all five command kinds in document order, so a mixed command sequence
	// survives a round trip. Callers must test each item with instanceof.
	@XmlElementRefs(
	{
		// Every entry is required = false, so an actionimplementation may hold no commands at all.
		// getContent then returns an empty list.
		@XmlElementRef(name = "telnetcommandsequence", type = Telnetcommandsequence.class, required = false),
		@XmlElementRef(name = "command", type = Command.class, required = false),
		@XmlElementRef(name = "httpcommand", type = Httpcommand.class, required = false),
		@XmlElementRef(name = "dictcommand", type = Dictcommand.class, required = false),
		@XmlElementRef(name = "qrcodecommand", type = Qrcodecommand.class, required = false)
	})
	protected List<java.lang.Object> content;

	// actionid is required in the schema only. Unmarshalling without validation can leave it null.
	@XmlAttribute(name = "actionid", required = true)
	protected java.lang.String actionid;

	// A null ignoreerror means the attribute was absent, which is not the same as false.
	@XmlAttribute(name = "ignoreerror")
	protected java.lang.Boolean ignoreerror;

	/**
	 * Gets the value of the content property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the content property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Dictcommand } {@link Telnetcommandsequence }
	 * {@link Command } {@link Qrcodecommand } {@link Httpcommand }
	 * 
	 * 
	 */
	public List<java.lang.Object> getContent()
	{
		if (content == null)
		{
			content = new ArrayList<java.lang.Object>();
		}
		return this.content;
	}

	/**
	 * Ruft den Wert der actionid-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getActionid()
	{
		return actionid;
	}

	/**
	 * Legt den Wert der actionid-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setActionid(java.lang.String value)
	{
		this.actionid = value;
	}

	/**
	 * Ruft den Wert der ignoreerror-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.Boolean }
	 * 
	 */
	public java.lang.Boolean isIgnoreerror()
	{
		return ignoreerror;
	}

	/**
	 * Legt den Wert der ignoreerror-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 * 
	 */
	public void setIgnoreerror(java.lang.Boolean value)
	{
		this.ignoreerror = value;
	}
}
