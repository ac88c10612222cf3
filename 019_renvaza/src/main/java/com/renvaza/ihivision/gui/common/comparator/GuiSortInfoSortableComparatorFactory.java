package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.gui.component.GuiSortInfoSortableComparator;
import com.renvaza.ihivision.model.GuiContainerConstants;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * Factory for getting comparators for sorting GUI containers such as GuiIpDevice or GuiComponentProperty
 */
public class GuiSortInfoSortableComparatorFactory
{
    private static GuiSortInfoSortableComparator comparator = null; // Caches the one comparator instance since this implementation doesn't change, so its an singleton

    /**
     * Gets one single comparator instance, which can be used whereever GUI containers can be sorted.
     * @return comparator GuiSortInfoSortableComparator implementation for comparing GUI containers.
     */
    public static GuiSortInfoSortableComparator getComparator()
    {
        // Built lazily on the first call. The missing-criteria-first preference is read only then,
        // so later changes to that preference do not reach the cached comparator.
        if (comparator == null) 
        {
            List sortList = Arrays.asList(GuiContainerConstants.DEFAULT_SORT_CRITERIA);
            boolean b = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_MISSING_CRITERIA_FIRST);
            comparator = new GuiSortInfoSortableComparator(sortList, b);
        }
        return comparator;
    }
}
