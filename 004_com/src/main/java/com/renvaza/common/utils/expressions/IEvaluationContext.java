package com.renvaza.common.utils.expressions;

/**
 * Gives the values of the symbols an expression names when it is evaluated.
 */
public interface IEvaluationContext {

    /** The value of the symbol, or null when it is not defined. */
    Object findSymbolValue(String symbol) throws EvaluationException;
}
