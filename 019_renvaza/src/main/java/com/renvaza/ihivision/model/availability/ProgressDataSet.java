/*
 * Immutable holder for one progress update of the availability calculation, built by XmlDecoder
 * through the package-private constructor.
 */
package com.renvaza.ihivision.model.availability;

/**
 * Dataset class for the progress information of the availability calculation.
 */
public class ProgressDataSet
{
    public final int completedPercent;
    public final int totalPathCount;
    public final int currentPath;


    ProgressDataSet(int completedPercent, int totalPathCount, int currentPath)
    {
        this.completedPercent = completedPercent;
        this.totalPathCount = totalPathCount;
        this.currentPath = currentPath;
    }

    @Override
    public String toString()
    {
        // Example: values 40, 10 and 4 give "Percent: 40, Paths: 10, Current Path: 4".
        return "Percent: " + completedPercent + ", Paths: " + totalPathCount + ", Current Path: "+ currentPath;
    }
}
