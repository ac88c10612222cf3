package com.renvaza.ihivision.gui.common;

public class NameValidator {
    public static String DOUBLE_QUOTE_FORBIDDEN_TOKEN = "DOUBLE_QUOTE_FORBIDDEN";

    /**
     * Take as input device name, and returns the device name after process. The name is truncated to 64 characters, and it is ensured that
     * name does not contain any double quotes
     *
     * @param targetName the target name
     * @return the processed target name
     * @throws ValidationException the validation exception
     */
    public static String processAndValidateName(String targetName) throws ValidationException {
        // Truncation happens before the quote check, so a quote after character 64 is cut off
        // rather than rejected. A null name throws a NullPointerException.
        String finalName = targetName;
        if (finalName.length() > 64) {
            finalName = finalName.substring(0, 64);
        }
        if (finalName.contains("\"")) {
            throw new ValidationException(NameValidator.DOUBLE_QUOTE_FORBIDDEN_TOKEN);
        }

        return finalName;
    }


	public static class ValidationException extends Exception {
		ValidationException(String token) {
			super(token);
		}
	}

}
