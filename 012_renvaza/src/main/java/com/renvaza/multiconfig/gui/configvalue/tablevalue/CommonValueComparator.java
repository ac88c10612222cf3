/*
 * Sorts table cell values. When both values are Numbers they are compared numerically; in every
 * other case each value is turned into a string and handed to the inherited StringComparator.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.StringComparator;
import com.renvaza.multiconfig.model.CommonValue;

import java.util.Comparator;

/**
 * <p>
 * Compares two {@link CommonValue}
 */
public class CommonValueComparator extends StringComparator
{

	private final Comparator numberComparator = new NumberComparator();

	@Override
	public int compare( Object o1, Object o2 )
	{
		if( o1 instanceof Number && o2 instanceof Number )
		{
			return numberComparator.compare( o1, o2 );

		}
		else
		{
			String s1, s2;
			// A CommonValue contributes its varValue field rather than its toString. A Number
			// paired with a non-Number also ends up in this string comparison.
			if( o1 instanceof CommonValue )
			{
				s1 = ( (CommonValue) o1 ).varValue;
			}
			else
			{
				s1 = o1.toString();
			}

			if( o2 instanceof CommonValue )
			{
				s2 = ( (CommonValue) o2 ).varValue;
			}
			else
			{
				s2 = o2.toString();
			}

			return super.compare( s1, s2 );
		}
	}

}
