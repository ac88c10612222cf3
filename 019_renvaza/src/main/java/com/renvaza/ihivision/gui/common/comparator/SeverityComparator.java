/*
 * Orders Severity values by descending value(), so higher values sort first; non-Severity
 * arguments fail the cast.
 */
package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.Comparator;

public class SeverityComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        Severity s1 = (Severity)o1;
        Severity s2 = (Severity)o2;
        return s2.value() - s1.value();
    }

}
