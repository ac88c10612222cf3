package com.renvaza.ihivision.model;

/**
 * Creates StatusCalculator objects
 */
public abstract class StatusCalculatorFactory {

    /**
     * Each type has one shared instance, so calculators must keep no per-node state.
     */
    private static final StatusCalculator calculatorWorstCase = new StatusCalculatorWorstCase();
    private static final StatusCalculator calculatorBestCase = new StatusCalculatorBestCase();
    private static final StatusCalculator calculatorUnity = new StatusCalculatorUnity();

    /**
     * Gets a StatusCalculator implementation according to given type
     * @param calculatorType 0 = worst-case, 1 = best-case, 2 = united
     * @return the shared calculator for the given type
     */
    public static StatusCalculator getStatusCalculator (int calculatorType) {
        switch (calculatorType) {
            case StatusCalculator.CALCULATOR_WORST_CASE: return calculatorWorstCase;
            case StatusCalculator.CALCULATOR_BEST_CASE: return calculatorBestCase;
            case StatusCalculator.CALCULATOR_UNITY: return calculatorUnity;
            // Unknown types throw instead of falling back to a default.
            default: throw new IllegalArgumentException("No such StatusCalculator (type = " + calculatorType + ")");
        }
    }

}
