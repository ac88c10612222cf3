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
 *       &lt;attribute name="command" use="required" />
 *       &lt;attribute name="waitfor" use="required" />
 *       &lt;attribute name="timeout" use="required" type="{http://www.w3.org/2001/XMLSchema}byte" />
 *       &lt;attribute name="file" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "telnetcommand")
public class Telnetcommand
{

	/**
	 * The schema requires command and waitfor, but without schema validation they are null when
	 * missing from the document.
	 */
	@XmlAttribute(name = "command", required = true)
	protected String command;
	@XmlAttribute(name = "waitfor", required = true)
	protected String waitfor;
	/**
	 * A primitive byte cannot be null. A missing attribute leaves the default 0, which looks the
	 * same as an explicit timeout of 0. The range is -128 to 127, so 127 is the largest timeout
	 * this field can hold.
	 */
	@XmlAttribute(name = "timeout", required = true)
	protected byte timeout;
	/**
	 * The only optional attribute here; null when absent.
	 */
	@XmlAttribute(name = "file")
	protected String file;

	/**
	 * Gets the value of the command property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCommand()
	{
		return command;
	}

	/**
	 * Sets the value of the command property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCommand(String value)
	{
		command = value;
	}

	/**
	 * Gets the value of the waitfor property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWaitfor()
	{
		return waitfor;
	}

	/**
	 * Sets the value of the waitfor property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setWaitfor(String value)
	{
		waitfor = value;
	}

	/**
	 * Gets the value of the timeout property.
	 * 
	 */
	public byte getTimeout()
	{
		// Never null, but 0 may mean the attribute was missing.
		return timeout;
	}

	/**
	 * Sets the value of the timeout property.
	 * 
	 */
	public void setTimeout(byte value)
	{
		timeout = value;
	}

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

}
