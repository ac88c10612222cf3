/*
 * Holds a trap-destination request: which command to run, plus an IP address and a name string;
 * the fields stay null unless set through the full constructor or directly.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsTrapDest implements
    org.omg.CORBA.portable.IDLEntity {
  public ActionParamsTrapDestCommand command = null;
  public java.lang.String ipAddress = null;
  public java.lang.String name = null;

  public ActionParamsTrapDest() {
  }

  public ActionParamsTrapDest(ActionParamsTrapDestCommand _command,
                              java.lang.String _ipAddress, java.lang.String _name) {
    command = _command;
    ipAddress = _ipAddress;
    name = _name;
  }
}
