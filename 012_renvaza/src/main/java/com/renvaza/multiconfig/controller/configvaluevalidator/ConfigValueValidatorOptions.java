/*
 * Accepts text only when it equals the value of one of the described options.
 */
package com.renvaza.multiconfig.controller.configvaluevalidator;

import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;

public class ConfigValueValidatorOptions
implements ConfigValueValidator
{
	private ConfigDescriptionValueOptions valueDescr;
	
	public ConfigValueValidatorOptions(ConfigDescriptionValueOptions valueDescr)
	{
		this.valueDescr=valueDescr;
	}
	
	@Override
	public boolean validate(String text)
	{
		// Starts true, so a description with no options accepts any text; the first element sets
		// it to false until a match is found.
		boolean isValid = true;

		for(ConfigDescriptionValueOptionValue elem:valueDescr)
		{
			isValid=false;
			// An exception while comparing counts as no match for that option.
			try
			{
				if(text.equals(elem.value))
				{
					isValid=true;
					break;
				}
			}
			catch(Exception ex)
			{}
		}
		
		return isValid;
	}
}
