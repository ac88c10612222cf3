package com.renvaza.ihivision.model;

/**
 * Status calculator for the united case strategie.
 * Not implemented yet; calculating a status throws an exception.
 */
public class StatusCalculatorUnity extends StatusCalculator {

    /**
     * The constructor must be package local, which means that it is only accessible within the package, because of the
     * class factory method
     */
    StatusCalculatorUnity () {
    }

    /**
     * The factory still hands out this calculator and getMethodName works, but every calculation
     * throws.
     */
    @Override
    public void calcCompoundState(StatusComputable node, boolean recursive) {
        // TODO: Implement!!!
        throw new IllegalArgumentException("Noch nicht implementiert");
    }

    @Override
    public String getMethodName() {
        return "STATUS_METHOD_UNITY";
    }

}
