/*
 * Checked exception whose message describes a property value that failed its validator.
 */
package com.renvaza.common.utils.applicationproperties;

public class ApplicationPropertyFormatError
	extends Exception
{

	public ApplicationPropertyFormatError(String msg)
	{
		super(msg);
	}
}
