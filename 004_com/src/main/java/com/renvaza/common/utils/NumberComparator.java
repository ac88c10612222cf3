package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders Numbers by value, whatever their class: whole numbers exactly, others as doubles. Nulls
 * sort first.
 */
public class NumberComparator implements Serializable, Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		Number n1 = (Number) o1;
		Number n2 = (Number) o2;
		if (isWhole(n1) && isWhole(n2))
		{
			return Long.compare(n1.longValue(), n2.longValue());
		}
		return Double.compare(n1.doubleValue(), n2.doubleValue());
	}

	private static boolean isWhole(Number n)
	{
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}
}
