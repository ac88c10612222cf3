package com.renvaza.network.http;

import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class to simplify usage of URL Queries.<br>
 * This means retrieving given parameters in a URL instead of handling this on
 * your own.
 */
public class Query {
	private Query() {
		// Empty and should only be used by parse method.
	}

	private final Properties properties = new Properties();

	/**
	 * Parses the given queryString and returns Query object.
	 * 
	 * @param queryString
	 *            given query string like key1=value1&amp;key2=value2
	 * @return Query-object with all given values as key-value-pairs
	 */
	public static Query parse(String queryString) throws ParseException {
		try {
			Query query = new Query();
			// A null string gives an empty query rather than an error.
			if (queryString != null) {
				StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
				while (tokenizer.hasMoreTokens()) {
					String pair = tokenizer.nextToken();

					// Splits at the first "=", so "a=b=c" maps "a" to "b=c". A pair without "="
					// makes substring throw, which ends up as a ParseException. A repeated key
					// keeps its last value.
					int index = pair.indexOf("=");
					query.properties.setProperty(pair.substring(0, index), pair.substring(index + 1));
				}
			}
			return query;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Returns null when the key is absent. A non-numeric value throws NumberFormatException.
	 */
	public Integer getIntegerValue(String key) {
		String stringValue = getStringValue(key);
		return stringValue == null ? null : Integer.valueOf(Integer.parseInt(stringValue));
	}

	public String getStringValue(String key) {
		return properties.getProperty(key);
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	public Set<String> stringPropertyNames() {
		return properties.stringPropertyNames();
	}

}
