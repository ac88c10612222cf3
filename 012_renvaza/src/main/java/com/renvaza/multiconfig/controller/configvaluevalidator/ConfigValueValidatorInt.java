/*
 * Validates an integer entry: signed values must fit in an int, while unsigned ones are parsed as
 * long and capped at 0xFFFFFFFF. Optional min and max bounds are applied afterwards.
 */
package com.renvaza.multiconfig.controller.configvaluevalidator;

import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueNumber;

public class ConfigValueValidatorInt
implements ConfigValueValidator
{
	private ConfigDescriptionValueNumber valueDescr;
	
	public ConfigValueValidatorInt(ConfigDescriptionValueNumber valueDescr)
	{
		this.valueDescr=valueDescr;
	}

	@Override
	public boolean validate(String text)
	{
		long textInt;
		try
		{
			if(valueDescr.isSigned())
			{
			  textInt = (long)Integer.parseInt(text);
			}
			else
			{
			  textInt = Long.parseLong(text);
			  // Only the upper limit is checked here, so 4294967296 is rejected; lower limits are
			  // left to the minimum bound below.
			  if(textInt>0xFFFFFFFFl)
			  {
				  return false;
			  }
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		
		
		boolean isValid = true;
		
		try
		{
			// Bounds that are empty or are not valid longs are skipped.
			isValid &= textInt >= Long.parseLong(valueDescr.getMinValue());
		}
		catch(Exception ex)
		{}
		
			
		try
		{
			isValid &= textInt <= Long.parseLong(valueDescr.getMaxValue());
		}
		catch(Exception ex)
		{}

		
		return isValid;
	}
}
