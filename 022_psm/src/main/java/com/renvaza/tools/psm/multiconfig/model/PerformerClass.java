/*
 * Binds a string-restricted XML schema type to a Java enum for JAXB. Each constant carries its
 * exact schema string, and the annotation makes marshalling write that string instead of the
 * constant name. value() returns the string, and fromValue() maps a string back to its constant.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PerformerClass.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="PerformerClass">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerColInstance"/>
 *     &lt;enumeration value="com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerFreeInstance"/>
 *     &lt;enumeration value="com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerNextInstance"/>
 *     &lt;enumeration value="com.renvaza.ihivision.multiconfig.performer.AgentSnmpMibVarPerformer"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PerformerClass")
@XmlEnum
public enum PerformerClass
{

	/**
	 * The annotation text and the constructor argument must stay identical, because JAXB reads the
	 * annotation while fromValue() compares against the field.
	 */
	@XmlEnumValue("com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerColInstance")
	COM_RENVAZA_IHIVISION_MULTICONFIG_AGENTSNMP_TABLEVALUE_AGENT_SNMP_TABLE_VALUE_PERFORMER_COL_INSTANCE(
			"com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerColInstance"),
	@XmlEnumValue("com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerFreeInstance")
	COM_RENVAZA_IHIVISION_MULTICONFIG_AGENTSNMP_TABLEVALUE_AGENT_SNMP_TABLE_VALUE_PERFORMER_FREE_INSTANCE(
			"com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerFreeInstance"),
	@XmlEnumValue("com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerNextInstance")
	COM_RENVAZA_IHIVISION_MULTICONFIG_AGENTSNMP_TABLEVALUE_AGENT_SNMP_TABLE_VALUE_PERFORMER_NEXT_INSTANCE(
			"com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue.AgentSnmpTableValuePerformerNextInstance"),
	@XmlEnumValue("com.renvaza.ihivision.multiconfig.performer.AgentSnmpMibVarPerformer")
	COM_RENVAZA_IHIVISION_MULTICONFIG_PERFORMER_AGENT_SNMP_MIB_VAR_PERFORMER(
			"com.renvaza.ihivision.multiconfig.performer.AgentSnmpMibVarPerformer");

	private final String value;

	PerformerClass(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	/**
	 * Scans the four constants in declaration order and returns the one whose value equals v. The
	 * values are distinct, so at most one matches.
	 */
	public static PerformerClass fromValue(String v)
	{
		for (PerformerClass c : PerformerClass.values())
		{
			// Calling equals on the stored value means a null v matches nothing instead of failing
			// here.
			if (c.value.equals(v))
			{
				return c;
			}
		}
		// Unknown or null input ends here, with the input as the message. For example,
		// "AgentSnmpMibVarPerformer" without its package prefix is rejected, since matching is
		// exact and case-sensitive.
		throw new IllegalArgumentException(v);
	}

}
