/*
 * Parses one entry such as "text/html;q=0.9" into its type and the ";"-separated parameters that
 * follow it. Parameters are kept in their original order and can be looked up by attribute.
 */
package com.renvaza.network.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class Coding {
	
	private final String type;
	private final List<Parameter> parameterList = new ArrayList<Parameter>();
	
	private Coding(String type) {
		this.type = type;
	}
	

	public String getType() {
		return this.type;
	}

	/**
	 * Returns the value of the first parameter whose attribute matches exactly, or null when there
	 * is none.
	 */
	public String getParameterValue(String key) {
		Iterator<Parameter> it = parameterList.iterator();
		while( it.hasNext() ) {
			Parameter p = it.next();
			if( p.attribute.equals(key) ) {
				return p.value;
			}
		}
		return null;
	}
	static Coding parse(String text) throws ParseException {
		try {
			int indexType = text.indexOf(";");
			// With no ";", or with ";" as the first character, the whole text becomes the type and
			// no parameters are parsed.
			if( indexType <= 0 ) {
				indexType = text.length();
			}
			String type = text.substring(0, indexType);
			Coding coding = new Coding(type);
			if( indexType < text.length() ) {
				String parameter = text.substring(indexType+1, text.length() );
				StringTokenizer stParams = new StringTokenizer(parameter, ";");
				while( stParams.hasMoreTokens() ) {
					coding.parameterList.add( Parameter.parse( stParams.nextToken() ) );
				}
			}
			return coding;
		}
		catch(Exception e) {
			throw new ParseException(e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Type: ").append(type);
		Iterator<Parameter> it = parameterList.iterator();
		while( it.hasNext() ) {
			Parameter p = it.next();
			sb.append("\nAttribute: ").append( p.getAttribute() ).append(", Value: ").append( p.getValue() );
		}
		return sb.toString();
	}

}
