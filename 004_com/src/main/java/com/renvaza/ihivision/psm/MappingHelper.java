package com.renvaza.ihivision.psm;

import com.renvaza.network.mib.MibEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between MIB enum lists and the "int=Name, int=Name" text form, and parses that text
 * back.
 */
public class MappingHelper {

	private final static String AssignStr = "=";
	private final static String SeparatorStr = ",";
	
	/**
	 * Get LUT String
	 * @param list LUT Values
	 * @return String description of LUT
	 */
	public static String getMappingStr(final List list) {
		// Example: entries 1 "up(1)" and 2 "not-present" give "1=Up1, 2=Notpresent". Every element
		// must be a MibEnum.Entry.
		StringBuffer strBuf = new StringBuffer();
		for (int i=0; i<list.size(); i++) {
			if (strBuf.length() > 0) {
				strBuf.append(SeparatorStr + " "); // Comma + " " 
			}
			MibEnum.Entry entry = (MibEnum.Entry) list.get(i);
			strBuf.append(entry.getIntValue());
			strBuf.append(AssignStr); // =
			strBuf.append(enum2mappingStr(entry.getStringValue()));
		}
		return strBuf.toString();
	}
	
	/**
	 * Get Value String
	 * @param enumStr String to be edited
	 * @return String from which unwanted characters have been filtered
	 */
	private static String enum2mappingStr(String enumStr) {
		// Keeps only letters and digits and uppercases the first one, so the result passes
		// checkMappingEntryValid.
		StringBuffer mappingStr = new StringBuffer();
		for(int i=0; i<enumStr.length(); i++) {
			char ch = enumStr.charAt(i);
			if (Character.isLetterOrDigit(ch)) {
				mappingStr.append(ch);
			}
		}
		if (mappingStr.length() > 0) {
			mappingStr.setCharAt(0,Character.toUpperCase(mappingStr.charAt(0)));
		}
		return mappingStr.toString();
	}
	
	/**
	 * Get LUT's Map formatting them from String
	 * @param mappingStr LUT's String
	 * @return LUT's imagined as a Map (key=integer), null if an entry is invalid
	 */
	public static Map<Integer, String> getMappingList(String mappingStr) {		
		// Empty input gives an empty map, never null; mappingStr must not be null.
		Map<Integer, String> mappingList = new HashMap<Integer, String>();

		if(mappingStr.length() > 0) {
			// Cleaning input...
			mappingStr = mappingStr.replace("\t",""); // remove tab 
			mappingStr = mappingStr.replace("\n",""); // remove newline
			mappingStr = mappingStr.replace(" ",""); // remove blank

			// allow different separators [;:.]
			String[] delimiters = new String[] {";",":","."};
			for(String delimiter : delimiters) {
				mappingStr = mappingStr.replace(delimiter,SeparatorStr);				
			}
			
			// split drops trailing empty pieces, so "1=Up," is accepted, while ",1=Up" or
			// "1=Up,,2=Down" has an empty entry and fails.
			String[] mappingEntries = mappingStr.split(SeparatorStr);
			for(int i=0; i<mappingEntries.length; i++)
			{
				if (checkMappingEntryValid(mappingEntries[i], mappingList) == false) {
					return null;
				}
			}
		}
		return mappingList;
	}

	/**
	 * Execute LUT inspection. If everything is fine, add a new LUT to the LUT's map
	 * @param entryStr LUT to be checked 
	 * @param mappingList LUT's map
	 * @return true if everything is fine, otherwise false
	 */
	private static boolean checkMappingEntryValid(String entryStr, Map<Integer, String> mappingList) 
	{
		if (entryStr.length() <= 0) 
		{
			return false;
		}
		
		String[] entry = entryStr.split(AssignStr);
		// Rejects both "1=" (one piece) and "1=a=b" (three pieces).
		if (entry.length != 2) {
			return false;
		}
		
		String keyStr = entry[0];
		String valStr = entry[1];
		int intVal = -1;
		if ((keyStr.length() <= 0) || (valStr.length() <= 0))
		{
			return false;
		}
		
		// Check key
		try {
			// Keys outside the int range fail here as well; negative keys and duplicates are
			// rejected below.
			intVal = Integer.parseInt(keyStr);
		} catch(NumberFormatException nfe) {
			return false;
		}			
		if (intVal < 0) {
			return false;
		}

		if (mappingList.containsKey(new Integer(intVal))) {
			return false; // entry exists
		}
		
		// Check value
		for(int j=0; j<valStr.length(); j++)
		{
			char ch = valStr.charAt(j);
			if (!Character.isLetterOrDigit(ch) ) {
				return false;
			}
		}
		
		// add entry to mappingList
		mappingList.put(new Integer(intVal), valStr);
		
		return true;
	}
}
