/*
 * Maps the two HTTP transfer directions between their XML text and their constants; value() yields
 * the text, and fromValue scans the constants to turn text back into one.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActionImplementationHttpCommandType")
@XmlEnum
public enum ActionImplementationHttpCommandType
{
	@XmlEnumValue("Upload")
	UPLOAD("Upload"),

	@XmlEnumValue("Download")
	DOWNLOAD("Download");

	private final String value;

	ActionImplementationHttpCommandType(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static ActionImplementationHttpCommandType fromValue(String v)
	{
		for (ActionImplementationHttpCommandType c : ActionImplementationHttpCommandType.values())
		{
			if (c.value.equals(v))
			{
				return c;
			}
		}
		// Reached for any unmatched text, including null, since equals(null) is false for every
		// constant.
		throw new IllegalArgumentException(v);
	}

}
