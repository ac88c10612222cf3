/*
 * Maps the five command kinds of an action's command to their XML spellings, so JAXB reads
 * "GetTable" as GET_TABLE and writes it back unchanged; fromValue gives the reverse lookup from
 * text.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActionImplementationCommandType")
@XmlEnum
public enum ActionImplementationCommandType
{
	@XmlEnumValue("Get")
	GET("Get"),

	@XmlEnumValue("Set")
	SET("Set"),

	@XmlEnumValue("Check")
	CHECK("Check"),

	@XmlEnumValue("Poll")
	POLL("Poll"),

	@XmlEnumValue("GetTable")
	GET_TABLE("GetTable");

	private final String value;

	ActionImplementationCommandType(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static ActionImplementationCommandType fromValue(String v)
	{
		for (ActionImplementationCommandType c : ActionImplementationCommandType.values())
		{
			// Matching is exact and case-sensitive, so "get" matches no constant and falls through
			// to the exception.
			if (c.value.equals(v))
			{
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
