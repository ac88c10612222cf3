package com.renvaza.common.layout.common;

/**
 * Encapsulates the Boolean OR.
 * @see BooleanOperator
 */

public class OrOp implements BooleanOperator {
    /**
     * Returns the OR of arg1 and arg2.
     * @param arg1 the first Boolean argument.
     * @param arg2 the second Boolean argument.
     * @return the logical OR.
     */
    public boolean apply(boolean arg1, boolean arg2) {
        // Unary expressions pass false as arg2, so OR of a single operand returns it unchanged.
        return arg1 || arg2;
    }

    /**
     * Returns a string representation of the logical OR operator.
     * @return the string representation of the logical OR operator.
     */ 
    public String toString() {
        return "OR";
    }
}
