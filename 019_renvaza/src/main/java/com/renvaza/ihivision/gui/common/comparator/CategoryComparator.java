/*
 * Orders Category values by descending value(), so higher values sort first; non-Category
 * arguments fail the cast.
 */
package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.model.corba.events.Category;

import java.util.Comparator;

public class CategoryComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Category s1 = (Category)o1;
        Category s2 = (Category)o2;
        return s2.value() - s1.value();
    }
}
