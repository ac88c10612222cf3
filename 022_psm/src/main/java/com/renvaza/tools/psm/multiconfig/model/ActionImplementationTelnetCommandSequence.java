package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Because no XmlElement renames the field, each child element is named telnetcommand. propOrder
 * must spell that field name exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationTelnetCommandSequence", propOrder = { "telnetcommand" })
public class ActionImplementationTelnetCommandSequence
{
	protected List<ActionImplementationTelnetCommand> telnetcommand;

	/**
	 * Gets the value of the telnetcommand property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the telnetcommand property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTelnetcommand().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ActionImplementationTelnetCommand }
	 * 
	 * 
	 */
	public List<ActionImplementationTelnetCommand> getTelnetcommand()
	{
		// The list is created on first access. An absent sequence leaves the field null, so
		// reading the field directly instead of through this getter can see null.
		if (telnetcommand == null)
		{
			telnetcommand = new ArrayList<ActionImplementationTelnetCommand>();
		}
		return this.telnetcommand;
	}

}
