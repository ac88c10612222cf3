/*
 * Orders EntryModifiedBoolean entries numerically by hashCode, ascending (true,true),
 * (true,false), (false,true), (false,false).
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.utils.NumberComparator;

public class EntryModifiedBooleanComparator extends NumberComparator
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		return super.compare( ( (EntryModifiedBoolean) o1 ).hashCode(), ( (EntryModifiedBoolean) o2 ).hashCode() );
	}
}
