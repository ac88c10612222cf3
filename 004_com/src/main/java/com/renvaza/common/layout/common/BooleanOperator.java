package com.renvaza.common.layout.common;

/**
 * A Boolean operator that joins the results of two expressions.
 * @see AndOp
 * @see OrOp
 */
public interface BooleanOperator {

    boolean apply(boolean arg1, boolean arg2);
}
