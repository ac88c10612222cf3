package com.renvaza.ihivision.utils.corbastubdelegation;

/**
 * Exposes the {@link CorbaStubAbstractDelegator} for the given stub type.
 */
public interface CorbaStubDelegator<STUB> {

    /**
     * Gives callers access to the delegator that wraps the stub of this type.
     */
    public CorbaStubAbstractDelegator<STUB> getDelegator();
}
