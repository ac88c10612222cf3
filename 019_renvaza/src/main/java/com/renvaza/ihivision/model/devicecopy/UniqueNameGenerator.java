/*
 * Hands out names that are not yet in its list. The input's trailing digits become the starting
 * counter, and the counter rises until the base plus the number is free. Each name it issues is
 * recorded, so later calls skip it, and names passed to addName count as taken too.
 */
package com.renvaza.ihivision.model.devicecopy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniqueNameGenerator
{
	private final List<String> existingNames = new ArrayList<String>();

	public void addName(String name)
	{
		existingNames.add(name);
	}

	public String getNewName(String name)
	{		
	 int number = 1;
	 String baseName = name;
		
	 String numberStr = getLastNumberAsStr(name);
	 if(numberStr != null)
	 {
		number = Integer.parseInt(numberStr);
		baseName = name.substring(0, name.length() - numberStr.length());
	 }
	
	 String ret = null; 
	 int i = number; 
	 
	 while(true)
	 {		
		// For example, with "port3" taken, the input "port3" tries "port3" and returns "port4".
		// The input "port" has no trailing digits, so it starts at "port1".
		ret = baseName + Integer.toString(i);
		if(!existingNames.contains(ret))
		 break;		
		 i++;
	 }
	 
	
	 existingNames.add(ret);
	 
	 return ret;
	}
	
	private static String getLastNumberAsStr(String text)
	{
		String ret = null;
		String pattern = "\\d+";
		
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		
		while(m.find())
			ret = text.substring(m.start(), m.end());
		// The last run of digits counts only if the text ends with it, so "a1b" yields null.
		if(ret != null && text.endsWith(ret) )
			return ret;
		
		return null;
	}
}
