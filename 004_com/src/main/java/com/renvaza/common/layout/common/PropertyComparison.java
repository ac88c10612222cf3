package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

/**
 * PropertyComparison is Boolean expressions composed by one operator and two operands.
 * The operands are some object's property key and some value the property is supposed
 * to satisfy in order to be evaluated as true.
 *
 * Key:
 * the key of the property, not in the sense
 * that it uniquely identifies the object.
 * 
 * Value:
 * The actual thing. A Boolean value is compared with equals,
 * any other value must be a Comparable and is compared with the operator.
 *
 * Property: (Key, Value)
 * The current object's property is a pair of Key and Value.
 */

public class PropertyComparison implements BooleanExpression, DebugConstants {

    private static Debug s_debug = new Debug("PropertyComparison");

    private Object key; // and cannot have  gets and sets

    // Its a Comparable when the operator isn't boolean
    private Object value;

    PropertyComparisonOperator operator;

    /**
     * value must be non-null, because eval calls getClass on it. With a Boolean value, op is never
     * called.
     */
    public PropertyComparison(PropertyComparisonOperator op, Object key, Object value) {
	this.key = key;
        this.value = value;
	this.operator = op;
    }

 
    /** 
     * @param ps     properties to evaluate
     * @return       a boolean indicating whether the property of the added requirement
     *               satisfies the requested value
     */
    public boolean eval(Properties ps) {
	Object actual;

	// The actual property value
	if (value.getClass() == Boolean.class)  {
	    actual = ps.getProperty(key);
	    // This is all what you need to check them
	    return value.equals(actual);
        } else {
	    s_debug.log(2,"eval()", operator + " with operands: " + key + " and " + value);
	    // Its a Comparable in this case
	    return (operator.apply(ps, key, (Comparable)value));
	}
    }

    public String toString() {
	return "( PROPERTY " + key + " " + operator + " " + value +" )";
    }
}
