package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

/**
 * This class provides utility methods for use by operators implementing
 * {@link PropertyComparisonOperator}. In essence, this class allows for
 * comparison of {@link Comparable} objects whose runtime classes
 * aren't equal or is illegal according to the compareTo methods of
 * the compared objects.
 * <br><br>
 * The current implementation handles Integer, Double, and String classes.
 * For instance, say we wish to compare two objects: obj1 and obj2.
 * Let obj1 be an Integer of value 2 and obj2 be a String of value "S".
 * Since obj1 is an Integer, we know to simply convert it to a String. Similarly
 * for obj1 being a String, we simply convert obj2 to a String. In the case
 * where obj1 is an Integer and obj2 is a Double, we convert obj1 to a Double.
 */
public class ComparisonOperatorUtil implements DebugConstants {

    private static Debug s_debug = new Debug("ComparisonOperatorUtil");

    /**
     * Compare the two {@link Comparable} objects.
     * @param actual the actual property associated with the appropriate object.
     * @param value the specified property value to compare.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     */
    public static int compare(Comparable actual,Comparable value) {
        // Null ranks below any non-null value. Two nulls fall through to the final branch and
        // return 1, not 0.
        if (actual == null && value != null)
            return -1;
        if (actual != null && value == null)
            return 1;
        Comparable x1 = actual;
        Comparable x2 = value;
        // Integer/String, Integer/Double and Double/Integer pairs are converted as below. Any other
        // mix of Number classes is compared as Double, and a Number against a String textually.
        if (x1 instanceof Number) {
            if (x1 instanceof Integer) {
                if (x2 instanceof Integer) {
                    // do nothing
                    s_debug.log(2,"compare()", "No conversion necessary.");
                }
                else if (x2 instanceof String) {
                    //
                    // convert the Integer to its String representation
                    //
                    s_debug.log(2,"compare()", x2 + " is a String.");
                    // The comparison is textual, so 10 against "9" is negative because '1' sorts
                    // before '9'.
                    x1 = x1.toString();
                }
                else if (x2 instanceof Double) {
                    s_debug.log(2,"compare()", "Converting " + x1 + " to Double.");
                    // Widening the Integer lets 2 and 2.0 compare equal.
                    x1 = new Double(((Integer)x1).doubleValue());
                }
            }
            else {
                s_debug.log(2,"compare()", "Actual value " + x1 + " is not an Integer.");
                if (x1 instanceof Double) {
                    if (x2 instanceof Double) {
                        // do nothing
                        s_debug.log(2,"compare()", "No conversion necessary.");
                    }
                    else if (x2 instanceof Integer) {
                        s_debug.log(2,"compare()", "Converting " + x2 + " to Double.");
                        x2 = new Double(((Integer)x2).doubleValue());
                    }
                }
            }
            if (x2 != null && x1.getClass() != x2.getClass()) {
                if (x2 instanceof Number) {
                    x1 = new Double(((Number)x1).doubleValue());
                    x2 = new Double(((Number)x2).doubleValue());
                }
                else if (x2 instanceof String) {
                    x1 = x1.toString();
                }
            }
        }
        else if (x1 instanceof String) {
            //
            // convert to a string representation and compare
            //
            s_debug.log(2,"compare()", x1 + " is a String.");
            // Value is non-null here, so the comparison is textual: "2" equals Integer 2, and "10"
            // is less than Integer 9.
            x2 = value.toString();
        }
        else {
            s_debug.log(0,"compare()", "Couldn't match class types for comparison of \"" + actual + "\" and \"" + value + "\"");
            // Any actual that is neither Number nor String, Boolean included, ranks as greater.
            // EqualsOp therefore never reports such a pair as equal.
            return 1;
        }
        return (x1.compareTo(x2));
    }
}
