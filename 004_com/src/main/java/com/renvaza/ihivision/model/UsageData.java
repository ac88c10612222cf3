/*
 * Keeps usage data as text values in a map, each held in a Value wrapper; the synchronized methods
 * read and write that map, and incrementUsageData treats a stored value as a long counter.
 */
package com.renvaza.ihivision.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for storing misc. usage data in a map.
 */
public class UsageData {
	
	private long usageDataId = 0;
	private Map<String, Value> usageDataEntry;
	
	public static class Value {
		public String value;

		public Value() {};
		
		public Value(String value) {
			this.value = value;
		}
	}
	
	public UsageData() {
		usageDataEntry = new HashMap<String, Value>();
	}
		
	public long getUsageDataId() {
		return usageDataId;
	}
	public void setUsageDataId(long usageDataId) {
		this.usageDataId = usageDataId;
	}
	public Map<String, Value> getUsageDataEntry() {
		return usageDataEntry;
	}
	public void setUsageDataEntry(Map<String, Value> usageDataEntry) {
		this.usageDataEntry = usageDataEntry;
	}
	public Value getValue(String key) {
		return usageDataEntry.get(key);
	}

	public synchronized String getUsageData(String key) {
		Value value = usageDataEntry.get(key);
		// A missing key and a key mapped to a Value holding null both return null.
		return (value == null) ? null : value.value;
	}

	public synchronized void setUsageData(String key, String value) {
		usageDataEntry.put(key, new Value(value));
	}


	public synchronized void incrementUsageData(String key) {
		String value = getUsageData(key);
		if(value == null)
			usageDataEntry.put(key, new Value("1"));
		else {
			// Example: a stored "41" parses and is written back as "42"; a missing key or a Value
			// holding null gets "1" right away.
			long newVal = 0;
			try{
				newVal = Long.parseLong(value);
			}
			catch (NumberFormatException e) {
				// a non-numeric value restarts counting at 1
			}
			setUsageData(key,String.valueOf(newVal + 1));
		}
	}
}
