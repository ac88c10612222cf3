package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * One option of an options value: the value written to the device and the label shown for it.
 */
public class ConfigDescriptionValueOptionValue implements Serializable {

	public String value = "";
	public String label = "";

	/** an unselectable option is shown for a device value but not offered in the editor */
	public boolean unselectable = false;

	public ConfigDescriptionValueOptionValue() {
	}

	public ConfigDescriptionValueOptionValue(String value, String label, boolean unselectable) {
		this.value = value;
		this.label = label;
		this.unselectable = unselectable;
	}

	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}
		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescriptionValueOptionValue:");
		indentation.insert(0, '\n');
		buf.append(indentation).append("  value = ").append(value);
		buf.append(indentation).append("  label = ").append(label);
		buf.append(indentation).append("  unselectable = ").append(unselectable);
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}
}
