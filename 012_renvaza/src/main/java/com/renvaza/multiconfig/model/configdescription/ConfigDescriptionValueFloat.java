package com.renvaza.multiconfig.model.configdescription;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Float value: the bounds, unit and sign of an integer value, plus the number of decimal places
 * and a format pattern used to show the value.
 */
public class ConfigDescriptionValueFloat extends ConfigDescriptionValueInt {

	public String decimalPlaces = "";
	public String formatPattern = "";

	public ConfigDescriptionValueFloat() {
	}

	public ConfigDescriptionValueFloat(String decimalPlaces, String formatPattern) {
		this.decimalPlaces = decimalPlaces;
		this.formatPattern = formatPattern;
	}

	/**
	 * Formats a value read from the device: with the format pattern if one is given, else with the
	 * given number of decimal places. A value that is no number is returned as it is.
	 */
	public String format(String value) {
		String pattern = formatPattern;
		if (pattern.isEmpty()) {
			if (decimalPlaces.isEmpty()) {
				return value;
			}
			try {
				int places = Integer.parseInt(decimalPlaces);
				pattern = places > 0 ? "0." + "0".repeat(places) : "0";
			} catch (NumberFormatException ex) {
				return value;
			}
		}
		try {
			return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH))
					.format(Double.parseDouble(value));
		} catch (RuntimeException ex) {
			return value;
		}
	}

	@Override
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}
		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescriptionValueFloat:");
		buf.append('\n').append(super.toNestetString(indentationLevel + 1));
		indentation.insert(0, '\n');
		buf.append(indentation).append("  decimalPlaces = ").append(decimalPlaces);
		buf.append(indentation).append("  formatPattern = ").append(formatPattern);
		return buf;
	}
}
