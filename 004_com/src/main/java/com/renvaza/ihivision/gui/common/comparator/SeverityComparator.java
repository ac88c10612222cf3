package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.Comparator;

/**
 * Comparator for less severity order.
 */
public class SeverityComparator implements Comparator {
  /**
   * Compares its two elements for order. Returns a negative integer, zero, or a positive integer as the
   * first argument is less than, equal to, or greater than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    // This comparator sorts by descending severity value.
    Integer sev1 = ((Severity) o1).value();
    // Both arguments must be Severity instances, or the casts throw ClassCastException. For values
    // 2 and 5 the result is 5 - 2 = 3, so the value 5 sorts first.
    Integer sev2 = ((Severity) o2).value();

    // Compare elements
    return (sev2 - sev1);
  }
}
