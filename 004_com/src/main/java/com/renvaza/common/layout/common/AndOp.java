package com.renvaza.common.layout.common;

/**
 * Encapsulates the Boolean AND.
 * @see BooleanOperator
 */

public class AndOp implements BooleanOperator {
    /**
     * Returns the AND of arg1 and arg2.
     * @param arg1 the first Boolean argument.
     * @param arg2 the second Boolean argument.
     * @return the logical AND.
     */
    public boolean apply(boolean arg1, boolean arg2) {
        // Both operands are evaluated before apply is called, so this cannot short-circuit either
        // sub-expression.
        return arg1 && arg2;
    }

    /**
     * Returns a string representation of the logical AND operator.
     * @return the string representation of the logical AND operator.
     */
    public String toString() {
        // Expression.toString prints this text ahead of the operands of a binary node.
        return "AND";
    }
}
