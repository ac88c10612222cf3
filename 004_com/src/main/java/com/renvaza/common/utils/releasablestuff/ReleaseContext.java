/*
 * Carries the infrastructure states a release runs under. NORMAL holds only Normal, and
 * containsInfrastructureState scans the array by identity, returning false for an empty one.
 */
package com.renvaza.common.utils.releasablestuff;

public class ReleaseContext {

    public static final ReleaseContext NORMAL = new ReleaseContext(InfrastructureState.Normal);
    public final InfrastructureState[] infrastructureStates;

    public enum InfrastructureState {

        Normal, SaveNotPossible;
    }

    /**
     * The given array is stored as passed, and a call with no arguments yields an empty array.
     */
    public ReleaseContext(InfrastructureState... infrastructureStates) {
        this.infrastructureStates = infrastructureStates;
    }

    public boolean containsInfrastructureState(InfrastructureState tmpInfrastructureState) {
        for (InfrastructureState infrastructureState : infrastructureStates) {
            if (infrastructureState == tmpInfrastructureState) {
                return true;
            }
        }
        return false;
    }
}
