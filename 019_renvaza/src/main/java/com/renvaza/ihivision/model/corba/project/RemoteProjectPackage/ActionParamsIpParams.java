/*
 * Carries the request data for an IP-parameter action: a get-or-set command, the address, mask,
 * gateway and station name strings, and the protocol to use; ActionParamsIpParamsHelper encodes
 * these fields in declaration order.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsIpParams implements
    org.omg.CORBA.portable.IDLEntity {
  public ActionParamsIpParamsCommand command = null;
  public java.lang.String ipAddress = null;
  public java.lang.String netMask = null;
  public java.lang.String gatewayIpAddress = null;
  public java.lang.String stationName = null;
  public ActionIpParamsProtocol usedProtocol = null;

  /**
   * Leaves every field null until the caller or the Helper's read assigns it.
   */
  public ActionParamsIpParams() {
  }

  public ActionParamsIpParams(ActionParamsIpParamsCommand _command,
                              java.lang.String _ipAddress, java.lang.String _netMask,
                              java.lang.String _gatewayIpAddress,
                              java.lang.String _stationName,
                              ActionIpParamsProtocol _usedProtocol) {
    command = _command;
    ipAddress = _ipAddress;
    netMask = _netMask;
    gatewayIpAddress = _gatewayIpAddress;
    stationName = _stationName;
    usedProtocol = _usedProtocol;
  }
}
