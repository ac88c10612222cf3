package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ThreadMode.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ThreadMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SingleThreaded"/>
 *     &lt;enumeration value="FixedThreaded"/>
 *     &lt;enumeration value="FixedLowThreaded"/>
 *     &lt;enumeration value="FixedMedThreaded"/>
 *     &lt;enumeration value="FixedHighThreaded"/>
 *     &lt;enumeration value="SequentialThreaded"/>
 *     &lt;enumeration value="SequentialLowThreaded"/>
 *     &lt;enumeration value="SequentialMedThreaded"/>
 *     &lt;enumeration value="SequentialHighThreaded"/>
 *     &lt;enumeration value="MultiThreaded"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ThreadMode")
@XmlEnum
public enum ThreadMode
{

	/**
	 * The XML text is the camel-case string, for example "FixedLowThreaded" for
	 * FIXED_LOW_THREADED. Constant names can change freely. Changing a string breaks documents
	 * that already use it.
	 */
	@XmlEnumValue("SingleThreaded")
	SINGLE_THREADED("SingleThreaded"), @XmlEnumValue("FixedThreaded")
	FIXED_THREADED("FixedThreaded"), @XmlEnumValue("FixedLowThreaded")
	FIXED_LOW_THREADED("FixedLowThreaded"), @XmlEnumValue("FixedMedThreaded")
	FIXED_MED_THREADED("FixedMedThreaded"), @XmlEnumValue("FixedHighThreaded")
	FIXED_HIGH_THREADED("FixedHighThreaded"), @XmlEnumValue("SequentialThreaded")
	SEQUENTIAL_THREADED("SequentialThreaded"), @XmlEnumValue("SequentialLowThreaded")
	SEQUENTIAL_LOW_THREADED("SequentialLowThreaded"), @XmlEnumValue("SequentialMedThreaded")
	SEQUENTIAL_MED_THREADED("SequentialMedThreaded"), @XmlEnumValue("SequentialHighThreaded")
	SEQUENTIAL_HIGH_THREADED("SequentialHighThreaded"), @XmlEnumValue("MultiThreaded")
	MULTI_THREADED("MultiThreaded");
	/**
	 * Duplicates the XmlEnumValue text, so the two must be kept in step.
	 */
	private final String value;

	ThreadMode(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	/**
	 * Exact, case-sensitive lookup: "singlethreaded" is rejected. Null or unknown input throws
	 * IllegalArgumentException with the input as the message; it never returns null.
	 */
	public static ThreadMode fromValue(String v)
	{
		for (ThreadMode c : ThreadMode.values())
		{
			if (c.value.equals(v))
			{
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
