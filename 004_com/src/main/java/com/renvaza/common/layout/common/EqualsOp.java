package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

/**
 * The EqualsOp class encapsulates the equality (==) operator.
 * This is used to compare two objects with a specified value.
 * The method ComparisonOperatorUtil.compare is used for comparisons,
 * and performs the necessary type conversions for comparisons.
 */
public class EqualsOp implements PropertyComparisonOperator, DebugConstants {

    private static Debug s_debug = new Debug("EqualsOp");

    /**
     * Method to apply the equality operator to the specified
     * property.
     * @param properties the properties instance to compare operands from.
     * @param key a key that specifies a property of <code>properties</code>.
     * @param value the value to compare to the property found using <code>key</code>.
     * @return true if the property specified by <code>key</code> equals the value
     * specified by <code>value</code>, false otherwise.
     */
    public boolean apply(Properties properties, Object key, Comparable value) {
        // The stored property must be Comparable or null, or this cast throws ClassCastException.
        Comparable actual = (Comparable)properties.getProperty(key);
        s_debug.log(2,"apply()", actual + " vs. " + value);
        // A missing property never matches. Because compare ranks non-null above null, a null
        // value never matches either.
        if (actual == null) return false;
        // Equality follows compare's conversions: Integer 2 equals Double 2.0 and also equals "2".
        return (ComparisonOperatorUtil.compare(actual, value) == 0);
    }

    /**
     * Returns the string representation of this instance.
     * @return the string representation of this instance.
     */
    public String toString() {
        return "EQUAL";
    }

}
