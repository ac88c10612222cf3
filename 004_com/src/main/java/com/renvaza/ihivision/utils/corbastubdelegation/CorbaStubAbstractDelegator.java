/*
 * Wraps a CORBA object as a typed stub and checks that it can be used. testObject narrows the
 * object, runs the subclass test and keeps the stub only if no exception was thrown; test() later
 * repeats that check on the stub it kept. delegatorStub activates the subclass servant on the root
 * POA the first time it is called, narrows the reference and caches it.
 */
package com.renvaza.ihivision.utils.corbastubdelegation;

import com.renvaza.common.utils.Testable;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.PortableServer.Servant;

public abstract class CorbaStubAbstractDelegator <STUB> implements Testable<org.omg.CORBA.Object> {

  private STUB stub;

  @Override
  public boolean testObject(org.omg.CORBA.Object _anyObject) {
    STUB stub = narrow(_anyObject);
    try {
      testStub(stub);
    } catch (Exception ex) {
      // Any exception from the test clears the stub, so a failed check leaves getStub() null and
      // the method returns false.
      stub = null;
    }
    this.setStub(stub);
    return (getStub() != null);
  }

  protected abstract STUB narrow(org.omg.CORBA.Object anyObject);

  protected abstract Servant delegatorServant();

  protected abstract void testStub(STUB stub);

  private STUB delegatorStub;

  public STUB delegatorStub() {
    if (delegatorStub == null) {
      try {
        delegatorStub = narrow( CosNamingHelper.getRootPOA().servant_to_reference(delegatorServant()));
      } catch (Exception ex) {
        Logger.getLogger(CorbaStubAbstractDelegator.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return delegatorStub;
  }

  @Override
  public boolean test() {
    Object orbObj = (Object) this.getStub();
    if (orbObj == null) {
      return false;
    }

    try {
      testStub( (STUB) orbObj);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * @return the stub
   */
  public STUB getStub() {
    return stub;
  }

  /**
   * @param anyStub the stub to set
   */
  protected void setStub(STUB anyStub) {
    this.stub = anyStub;
  }

}
