package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.model.corba.project.SortInfo;

import java.util.HashMap;

/**
 * This class wraps up an array of SortInfos as a HashMap,
 * with key=SortInfo.name and value=SortInfo.value.
 */
public class GuiSortInfo extends HashMap
{
	public GuiSortInfo(SortInfo[] sortInfoArray)
	{
		for (int i = 0; i < sortInfoArray.length; i++)
		{
			// Values are boxed as Long, which GuiSortInfoSortableComparator casts them back to. A
			// duplicate name keeps the last value.
			put(sortInfoArray[i].name, new Long(sortInfoArray[i].value));
		}
	}
}
