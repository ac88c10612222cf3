package com.renvaza.ihivision.model;

/**
 * Labels starting with "$" are returned unchanged. Tokens are wrapped, e.g. "PORT_1" becomes
 * "${PORT_1}"; other text such as "Port 1" is left as is. A null label throws.
 */
public class LabelUtils {

	public static String getTranslatableLabel(String label) {
		if (label.startsWith("$")) {
			return label;
		}
		if (isToken(label)) {
			return "${" + label + "}";
		} else {
			return label;
		}
	}

	/**
	 * Adds a module prefix, e.g. "${mod:PORT_1}".
	 */
	public static String getTranslatableLabel(String label, String moduleName) {

		if (label.startsWith("$")) {
			return label;
		}

		if (isToken(label)) {
			return "${" + moduleName + ":" + label + "}";
		} else {
			return label;
		}
	}

	public static String getTranslatableLabel(String label, Psm psm) {
		if (label.startsWith("$")) {
			return label;
		}

		if (isToken(label)) {
			return "${" + psm.getModuleIdentifier() + ":" + label + "}";
		} else {
			return label;
		}

	}

	/**
	 * Checks if the specified string is a token.
	 * A token is a string, that starts with an upper-case letter and
	 * then may contain upper case letters and numbers and "_".
	 *
	 * @param token the token to be checked
	 * @return <code>true</code> if the token is valid
	 */
	public static boolean isToken(String token) {
		if (token.isEmpty()) {
			return false;
		}
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (!Character.isDigit(c) && !Character.isUpperCase(c) && c != '_') {
				return false;
			}
			// Only the first character must be upper case; digits and '_' are allowed only after
			// it. Character.isUpperCase also accepts non-ASCII capitals.
			if (i == 0 && !Character.isUpperCase(c)) {
				return false;
			}
		}
		return true;
	}

}
