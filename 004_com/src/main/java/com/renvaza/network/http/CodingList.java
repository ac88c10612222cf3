/*
 * Splits a comma-separated header value into Coding entries and orders them by their q weight. The
 * sort is done on request.
 */
package com.renvaza.network.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class CodingList {
	private final List<Coding> mediaTypeList = new ArrayList<Coding>();
	
	public static CodingList parse( String text )  {
		CodingList mediaTypeList = new CodingList();
		StringTokenizer st = new StringTokenizer(text, ",");
		while( st.hasMoreTokens() ) {
			// Tokens are trimmed, so "a, b" yields "a" and "b"; ParseException from Coding.parse
			// passes through because it is not declared here.
			mediaTypeList.mediaTypeList.add( Coding.parse( st.nextToken().trim() ) );
		}
		return mediaTypeList;
	}

	public List<Coding> getPreferredCoding()  {
		// Sorts the internal list in place, highest quality first, and returns that same list.
		Collections.sort( mediaTypeList, new Comparator<Coding>() {
			@Override
			public int compare(Coding first, Coding second) {
				// Weights are compared as tenths truncated to int, so q=0.95 and q=0.9 tie at 9.
				// Because Collections.sort is stable, ties keep their parse order.
				return (int) (getQuality(second) * 10) - (int) ( getQuality(first) * 10);
			}
		}  );
		return mediaTypeList;
	}
	
	private double getQuality(Coding mediaType) {
		String q = mediaType.getParameterValue("q");
		if( q == null ) {
			// A missing q counts as full weight 1, which is 10 in the comparator.
			return 1;
		}
		return Double.parseDouble( q);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Coding> it = mediaTypeList.iterator();
		while( it.hasNext() ) {
			Coding m = it.next();
			sb.append("\n").append( m.toString() );
		}		
		return sb.toString();
	}

}
