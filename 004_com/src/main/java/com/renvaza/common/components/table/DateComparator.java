package com.renvaza.common.components.table;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders Dates and Calendars by time, earlier first. Nulls sort first.
 */
public class DateComparator implements Serializable, Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		return Long.compare(millis(o1), millis(o2));
	}

	private static long millis(Object o)
	{
		return o instanceof Calendar ? ((Calendar) o).getTimeInMillis() : ((Date) o).getTime();
	}
}
