package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders values by their text, ignoring case first and then by case, so "a" sorts before "B" and
 * "A" before "a". Nulls sort first.
 */
public class StringComparator implements Serializable, Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		String s1 = o1.toString();
		String s2 = o2.toString();
		int result = s1.compareToIgnoreCase(s2);
		return result != 0 ? result : s1.compareTo(s2);
	}
}
