package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.gui.component.GuiSortInfoSortableComparator;
import com.renvaza.ihivision.model.GuiContainerConstants;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link GuiSortInfoSortableComparator comparator}.
 */
public class GuiSortInfoSortableComparatorFactory {

    /** Shared comparator, created on first use. */
    private static GuiSortInfoSortableComparator comparator = null;

    /**
     * Returns the shared comparator, creating it on first call.
     *
     * @return Comparator for {@code GuiSortInfoSortable}.
     */
    public static GuiSortInfoSortableComparator getComparator() {
        // The preference is read only when the comparator is first built, so later changes to the
        // missing-criteria-first setting do not affect the cached instance.
        if (comparator == null) {
            // Arrays.asList returns a fixed-size list, so adding or removing criteria through it
            // throws.
            final List criteria = Arrays.asList(GuiContainerConstants.DEFAULT_SORT_CRITERIA);
            final boolean missingCritFirst = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_MISSING_CRITERIA_FIRST);
            comparator = new GuiSortInfoSortableComparator(criteria, missingCritFirst);
        }
        return comparator;
    }
}
