package com.renvaza.ihivision.gui.common.comparator;

import com.renvaza.ihivision.model.corba.events.Category;

import java.util.Comparator;

/**
 * Comparator for less category order.
 */
public class CategoryComparator implements Comparator {
  /**
   * Compares its two elements for order. Returns a negative integer, zero, or a positive integer as the
   * first argument is less than, equal to, or greater than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    // This comparator sorts by descending category value.
    Integer cat1 = ((Category) o1).value();
    // Both arguments must be Category instances, or the casts throw ClassCastException. For values
    // 1 and 3 the result is 3 - 1 = 2, so the value 3 sorts first.
    Integer cat2 = ((Category) o2).value();

    // Compare elements
    return (cat2 - cat1);
  }
}
