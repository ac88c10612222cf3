/*
 * Holds one availability result in public final fields, filled by the package-private constructor
 * that XmlDecoder calls. toString prints the four scalar values on one line, then each path on its
 * own indented line.
 */
package com.renvaza.ihivision.model.availability;

import java.util.Collections;
import java.util.List;

public class ResultDataSet {

	public final double availability;
	public final double redundantAvailability;
	public final String errorToken;
	public final String extendedError;
	public final List<String> paths;
	
	ResultDataSet(final double av, final double redAv, final String errorToken, final String extError, final List<String> paths) {
		this.availability = av;
		this.redundantAvailability = redAv;
		this.errorToken = errorToken;
		this.extendedError = extError;
		// Wraps the list rather than copying it, so later changes to the caller's list stay
		// visible here; a null list throws NullPointerException.
		this.paths = Collections.unmodifiableList(paths);
	}
	
	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("Availability: ").append(this.availability).append(", ");
		b.append("Redund. Availability: ").append(this.redundantAvailability).append(", ");
		b.append("Error: ").append(this.errorToken).append(", ");
		b.append("Ext. Error: ").append(this.extendedError).append("\n");
		b.append("Paths:\n");
		for(final String p : this.paths) {
			b.append("   ").append(p).append("\n");
		}
		return b.toString();
	}
}
