package com.renvaza.ihivision.gui.common;

public class NameValidator {
	
	/**
	 * Key for property message file from which the final message will be retrieved
	 */
	public static String DOUBLE_QUOTE_FORBIDDEN_TOKEN="DOUBLE_QUOTE_FORBIDDEN";
	
	
	/**
	 * Checks and may modify the name to make it valid. If it contains forbidden character 
	 * raise an Exception. 
	 * 
	 * @param nodeNameByUser
	 *            the name set by the user
	 * @return the name, truncated to 64 characters
	 * @throws ValidationException
	 *             if the name contains a double quote
	 */
	public static String processAndValidateName(String nodeNameByUser) 
			throws ValidationException { 
		// Truncation happens before the check, so a quote beyond character 64 is cut off rather
		// than rejected. A null name throws NullPointerException.
		if (nodeNameByUser.length() > 64) {
			nodeNameByUser = nodeNameByUser.substring(0, 64);
		}
		if(nodeNameByUser.contains("\"")){			
			// The message is a lookup key, not display text.
			throw new ValidationException(DOUBLE_QUOTE_FORBIDDEN_TOKEN);
		}
		return nodeNameByUser;
	}
	
	public static class ValidationException extends Exception{
		ValidationException(String message){
			super(message);
		}
	}
}
