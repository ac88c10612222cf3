/*
 * Gives access to the CorbaStubAbstractDelegator that handles a given stub type.
 */
package com.renvaza.ihivision.model.corba.delegators;

public interface CorbaStubDelegator<STUB> {

    public CorbaStubAbstractDelegator<STUB> getDelegator();

}
