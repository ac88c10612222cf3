/*
 * Carries the result of a trap-destination action as four public fields: the success, isTrapDest
 * and checkTrapReception flags plus the trapDestList string. The no-argument form leaves the flags
 * false and the string null.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionRetValsTrapDest implements
    org.omg.CORBA.portable.IDLEntity {
  public boolean success = false;
  public boolean isTrapDest = false;
  public java.lang.String trapDestList = null;
  public boolean checkTrapReception = false;

  public ActionRetValsTrapDest() {
  }

  public ActionRetValsTrapDest(boolean _success, boolean _isTrapDest,
                               java.lang.String _trapDestList,
                               boolean _checkTrapReception) {
    success = _success;
    isTrapDest = _isTrapDest;
    trapDestList = _trapDestList;
    checkTrapReception = _checkTrapReception;
  }
}
