/*
 * Orders AlphaNumericCompareData values by walking their parsed run lists position by position, so
 * "a2" sorts before "a10" because the runs 2 and 10 compare as numbers. At any position a number
 * sorts before text; otherwise the runs' own compareTo decides, and when every shared position is
 * equal the shorter list comes first.
 */
package com.renvaza.common.components.table;

import java.util.Comparator;

/**
 * A comparator for the SortInfo sort objects in JSortableTable
 */
public class AlphaNumericComparator implements Comparator<AlphaNumericCompareData>
{
    public int compare(AlphaNumericCompareData data1, AlphaNumericCompareData data2)
    {
        int s1 = data1.sortValues.size();
        int s2 = data2.sortValues.size();

        int minSize = Math.min(s1, s2);

        for(int i=0; i < minSize; i++)
        {
            Comparable data1a = data1.sortValues.get(i);
            Comparable data2a = data2.sortValues.get(i);

            // Mixed kinds are settled here, so compareTo below only ever sees two numbers or two
            // non-numbers.
            if (data1a instanceof Number && !(data2a instanceof Number))
            {
                return -1;
            }
            else if (!(data1a instanceof Number) && data2a instanceof Number)
            {
                return 1;
            }

            int compare = data1a.compareTo(data2a);
            if (compare < 0)
            {
                return -1;
            }
            else if (compare > 0)
            {
                return 1;
            }
        }
        return s1 - s2;
    }
}
