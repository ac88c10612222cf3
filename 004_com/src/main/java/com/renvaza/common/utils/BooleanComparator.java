package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders Booleans false before true. Nulls sort first.
 */
public class BooleanComparator implements Serializable, Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		return ((Boolean) o1).compareTo((Boolean) o2);
	}
}
