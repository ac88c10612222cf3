/*
 * Describes a choice configuration value: a unit label, the list of option values and a list of
 * reference-option holders. Iterating the object walks the option values, and the dump places each
 * option's own dump under the parent's dump.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigDescriptionValueOptions extends ConfigDescriptionValue
		implements Iterable<ConfigDescriptionValueOptionValue> {

	public String unitLabel = "";
	public List<ConfigDescriptionValueOptionValue> optionValues = new ArrayList<ConfigDescriptionValueOptionValue>();
	public List<ConfigRefOptionsDescription> refOptions = new ArrayList<ConfigRefOptionsDescription>();

	public ConfigDescriptionValueOptions() {
	}

	/**
	 * Keeps the given list references rather than copies, so later changes to those lists show
	 * here; a null optionValues makes iteration and toNestetString fail.
	 */
	public ConfigDescriptionValueOptions(
			List<ConfigDescriptionValueOptionValue> optionValues,
			String unitLabel, List<ConfigRefOptionsDescription> refOptions) {
		this.optionValues = optionValues;
		this.unitLabel = unitLabel;
		this.refOptions = refOptions;
	}

	@Override
	public Iterator<ConfigDescriptionValueOptionValue> iterator() {
		return optionValues.iterator();
	}

	@Override
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuilder indentation = new StringBuilder();
		for (int i = 0; i < indentationLevel; i++)
			indentation.append("  ");

		StringBuffer buf = new StringBuffer(indentation).append(
				"ConfigDescriptionValueOptions:");
		buf.append('\n').append(super.toNestetString(indentationLevel + 1));
		indentation.insert(0, '\n');

		buf.append(indentation).append("  unitLabel = ").append(this.unitLabel);

		// Goes through iterator(), so this visits optionValues in list order and renders each one
		// level deeper on its own line.
		for (ConfigDescriptionValueOptionValue optionDescr : this) {
			buf.append('\n').append(
					optionDescr.toNestetString(indentationLevel + 1));
		}
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}
