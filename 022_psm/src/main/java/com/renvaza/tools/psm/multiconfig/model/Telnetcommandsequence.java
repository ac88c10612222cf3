package com.renvaza.tools.psm.multiconfig.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{}telnetcommand" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{ "telnetcommand" })
@XmlRootElement(name = "telnetcommandsequence")
public class Telnetcommandsequence
{

	// Stays null until the first getTelnetcommand() call or until unmarshal adds an entry. The
	// schema allows any number of commands, and the list keeps document order.
	@XmlElement(required = true)
	protected List<Telnetcommand> telnetcommand;

	/**
	 * Gets the value of the telnetcommand property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the telnetcommand property.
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
	 * Objects of the following type(s) are allowed in the list {@link Telnetcommand }
	 * 
	 * 
	 */
	public List<Telnetcommand> getTelnetcommand()
	{
		// The list is created lazily, so callers never get null. A sequence with no commands and
		// one whose list was never touched look the same: both are empty.
		if (telnetcommand == null)
		{
			telnetcommand = new ArrayList<Telnetcommand>();
		}
		// With no setter, this returned list is the only way to add or remove commands.
		return this.telnetcommand;
	}

}
