/*
 * Orders time slots by ascending start; TimeSlot.sortDisjunctList uses it to sort a list.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import java.util.Comparator;

class TimeSlotComparator implements Comparator<TimeSlot>
{
    @Override
    public int compare(TimeSlot s1, TimeSlot s2)
    {
        return s1.getStart() - s2.getStart();
    }
}
