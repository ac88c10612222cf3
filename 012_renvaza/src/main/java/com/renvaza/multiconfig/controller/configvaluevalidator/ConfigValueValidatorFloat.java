/*
 * Validates a floating-point entry against optional bounds and, when a count of decimal places is
 * given, against an exact text format. The constructor builds the formatter once. validate parses
 * the text and then applies each rule in turn, skipping any rule whose setting cannot be parsed.
 */
package com.renvaza.multiconfig.controller.configvaluevalidator;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ConfigValueValidatorFloat
implements ConfigValueValidator
{
	private ConfigDescriptionValueFloat valueDescr;
	private NumberFormat floatFormater;
	
	public ConfigValueValidatorFloat(ConfigDescriptionValueFloat valueDescr)
	{
		this.valueDescr=valueDescr;
		
		//make decimal format string
		
		if(!valueDescr.decimalPlaces.isEmpty())
		{
			
			try
			{
				int decimalPlaces = Integer.parseInt(valueDescr.decimalPlaces);
			    // For decimalPlaces 2 the pattern becomes "0.00"; zero or a negative count leaves
			    // "0", which allows no fraction digits.
			    String pattern = "0";
			    if(decimalPlaces>0)
			    {
			    	pattern+=".";
			    	
			    	for(int i=0;i<decimalPlaces;i++)
			    	{
			    		pattern+="0";
			    	}
			    }
			    
			    // The English locale fixes the decimal separator as a dot, which matches what
			    // Double.parseDouble accepts.
			    floatFormater = NumberFormat.getNumberInstance(Locale.ENGLISH);
			    if(floatFormater instanceof DecimalFormat)
			    {
			    	((DecimalFormat)floatFormater).applyPattern(pattern);
			    }
			}
		    catch(Exception ex)
			{
				// If the count cannot be parsed, the formatter stays null and validate skips the
				// format check.
				System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		}
	}
	
	@Override
	public boolean validate(String text)
	{
		double testFloat;
		boolean isValid = true;
		
		try
		{
			testFloat = Double.parseDouble(text);
		}
		catch (Exception ex)
		{
			return false;
		}
		
		try
		{
			// An empty or unparsable bound throws and is ignored, leaving that side unlimited.
			isValid &= testFloat >= Double.parseDouble(valueDescr.intMinValue);
		}
		catch(Exception ex)
		{}
		
			
		try
		{
			isValid &= testFloat <= Double.parseDouble(valueDescr.intMaxValue);
		}
		catch(Exception ex)
		{}
			
		if(floatFormater!=null)
		{
			// The formatted value must reproduce the input exactly: with the pattern "0.00",
			// "1.50" passes, but "1.5" formats to "1.50" and fails, and so does "01.50".
			isValid &= floatFormater.format(testFloat).equals(text);
		}
		
		return isValid;
	}
	
}
