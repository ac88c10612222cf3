/*
 * Names the four kinds of file an HTTP command moves, each tied to the exact text JAXB reads and
 * writes, so EVENT_LOG appears as "EventLog" in XML.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActionImplementationHttpFileType")
@XmlEnum
public enum ActionImplementationHttpFileType
{
	@XmlEnumValue("Firmware")
	FIRMWARE("Firmware"),

	@XmlEnumValue("Config")
	CONFIG("Config"),

	@XmlEnumValue("EventLog")
	EVENT_LOG("EventLog"),

	@XmlEnumValue("SystemInfo")
	SYSTEM_INFO("SystemInfo");

	private final String value;

	ActionImplementationHttpFileType(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static ActionImplementationHttpFileType fromValue(String v)
	{
		for (ActionImplementationHttpFileType c : ActionImplementationHttpFileType.values())
		{
			// A linear scan over the four constants in which the first exact, case-sensitive match
			// wins.
			if (c.value.equals(v))
			{
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
