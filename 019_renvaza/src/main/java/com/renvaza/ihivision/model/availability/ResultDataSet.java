/*
 * Immutable result of one availability calculation, built within the package, as XmlDecoder does
 * after parsing result XML; the paths list is exposed read-only and toString renders every field.
 */
package com.renvaza.ihivision.model.availability;

import java.util.Collections;
import java.util.List;

/**
 * Dataset containing the results from availability calculation.
 */
public class ResultDataSet
{
    /**
     * Availability
     */
    public final double availability;

    /**
     * Redundant availability
     */
    public final double redundantAvailability;

    /**
     * An error token.
     */
    public final String errorToken;

    /**
     * An extended error information string.
     */
    public final String extendedError;

    /**
     * List of paths.
     */
    public final List<String> paths;

    /**
     * Package-private, so instances come from code in this package such as the decoder.
     */
    ResultDataSet(double availability, double redundantAvailability, String errorToken,
            String extendedError, List<String> paths)
    {
        this.availability = availability;
        this.redundantAvailability = redundantAvailability;
        this.errorToken = errorToken;
        this.extendedError = extendedError;
        // The list is wrapped as a read-only view, not copied, so later changes through the
        // original list show through; a null list throws NullPointerException.
        this.paths = Collections.unmodifiableList(paths);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Availability: ").append(availability).append(", ");
        sb.append("Redund. Availability: ").append(redundantAvailability).append(", ");
        sb.append("Error: ").append(errorToken).append(", ");
        sb.append("Ext. Error: ").append(extendedError).append("\n");
        sb.append("Paths:\n");
        // Each path goes on its own line indented by three spaces after the "Paths:" header; an
        // empty list leaves only the header.
        for (String s : paths)
        {
            sb.append("   ").append(s).append("\n");
        }
        return sb.toString();
    }
}
