package com.renvaza.tools.psm.multiconfig.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionImplementationTelnetCommand")
public class ActionImplementationTelnetCommand
{
	/**
	 * command is the only required attribute. Without schema validation it can still be null.
	 */
	@XmlAttribute(name = "command", required = true)
	protected java.lang.String command;

	/**
	 * waitfor and file are optional and stay null when absent.
	 */
	@XmlAttribute(name = "waitfor")
	protected java.lang.String waitfor;

	/**
	 * timeout is optional, so null means absent, not zero. Values outside the int range are kept
	 * as given, and intValue would keep only the low 32 bits.
	 */
	@XmlAttribute(name = "timeout")
	protected BigInteger timeout;

	@XmlAttribute(name = "file")
	protected java.lang.String file;

	/**
	 * Ruft den Wert der command-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getCommand()
	{
		return command;
	}

	/**
	 * Legt den Wert der command-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setCommand(java.lang.String value)
	{
		this.command = value;
	}

	/**
	 * Ruft den Wert der waitfor-Eigenschaft ab.
	 * 
	 * @return possible object is {@link java.lang.String }
	 * 
	 */
	public java.lang.String getWaitfor()
	{
		return waitfor;
	}

	/**
	 * Legt den Wert der waitfor-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 * 
	 */
	public void setWaitfor(java.lang.String value)
	{
		this.waitfor = value;
	}

	/**
	 * Ruft den Wert der timeout-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTimeout()
	{
		return timeout;
	}

	/**
	 * Legt den Wert der timeout-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTimeout(BigInteger value)
	{
		this.timeout = value;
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
