/*
 * Binds the single allowed string of the ConfigValueEditorClass schema type, a dotted name, to its
 * one constant. value() and fromValue convert between that string and the constant.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValueEditorClass.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ConfigValueEditorClass">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ConfigValueEditorClass")
@XmlEnum
public enum ConfigValueEditorClass {

	@XmlEnumValue("com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues")
	COM_RENVAZA_IHIVISION_MULTICONFIG_GUI_COMMON_VALUE_EDITOR_STATUS_VALUES(
			"com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues");
	private final String value;

	ConfigValueEditorClass(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Only the complete, exactly cased dotted name matches. A shortened form such as
	 * "CommonValueEditorStatusValues", or a null argument, ends in IllegalArgumentException.
	 */
	public static ConfigValueEditorClass fromValue(String v) {
		for (ConfigValueEditorClass c : ConfigValueEditorClass.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
