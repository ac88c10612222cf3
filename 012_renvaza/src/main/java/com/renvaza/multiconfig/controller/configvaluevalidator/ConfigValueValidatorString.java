/*
 * Checks the text length against a minimum and a maximum and, if a pattern is set, checks the text
 * against a regular expression; settings that cannot be parsed skip their check.
 */
package com.renvaza.multiconfig.controller.configvaluevalidator;

import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;

public class ConfigValueValidatorString
implements ConfigValueValidator
{
	private ConfigDescriptionValueString valueDescr;

	public ConfigValueValidatorString(ConfigDescriptionValueString valueDescr)
	{
		this.valueDescr=valueDescr;
	}
	
	@Override
	public boolean validate(String text)
	{
		boolean isValid = true;
		
		try
		{
			isValid&=text.length() >= Integer.parseInt(valueDescr.minLength);
		}
		catch (Exception ex)
		{}
		
		try
		{
			int maxLength= Integer.parseInt(valueDescr.maxLength);
			// A maximum of zero or less means there is no upper length limit.
			if(maxLength>0)
			{
				isValid&=text.length() <= maxLength;
			}
		}
		catch (Exception ex)
		{}
		
		try
		{
			if(valueDescr.regExprPattern.length()>0)
			{
				// String.matches requires the whole text to match the pattern, not just part of
				// it; an invalid pattern throws, and the check is then skipped.
				isValid&=text.matches(valueDescr.regExprPattern);
			}
		}
		catch(Exception ex)
		{}
		
		return isValid;
	}
	
	
}
