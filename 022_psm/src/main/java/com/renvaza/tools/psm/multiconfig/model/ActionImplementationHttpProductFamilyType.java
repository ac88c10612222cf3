/*
 * Lists the three product families an HTTP command can target, pairing each constant with its XML
 * spelling; fromValue resolves text such as "Platform4" to PLATFORM_4.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActionImplementationHttpProductFamilyType")
@XmlEnum
public enum ActionImplementationHttpProductFamilyType
{
	@XmlEnumValue("Eagle")
	EAGLE("Eagle"),

	@XmlEnumValue("Platform4")
	PLATFORM_4("Platform4"),

	@XmlEnumValue("Level7")
	LEVEL_7("Level7");

	private final String value;

	ActionImplementationHttpProductFamilyType(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static ActionImplementationHttpProductFamilyType fromValue(String v)
	{
		for (ActionImplementationHttpProductFamilyType c : ActionImplementationHttpProductFamilyType.values())
		{
			if (c.value.equals(v))
			{
				return c;
			}
		}
		// Unknown text, text in a different case, or null ends here with an
		// IllegalArgumentException whose message is that text.
		throw new IllegalArgumentException(v);
	}

}
