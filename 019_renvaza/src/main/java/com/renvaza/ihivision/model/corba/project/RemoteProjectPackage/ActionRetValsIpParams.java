/*
 * Carries the result of an IP-parameter action: a success flag, the MAC, IP, mask, gateway,
 * station, product and vendor strings, status flags including per-field error flags, the protocol
 * used and two router-mode flags. ActionRetValsIpParamsHelper encodes the seventeen fields in the
 * same order they are declared here.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionRetValsIpParams implements
    org.omg.CORBA.portable.IDLEntity {
  public boolean success = false;
  public java.lang.String macAddress = null;
  public java.lang.String ipAddress = null;
  public java.lang.String netMask = null;
  public java.lang.String gatewayIpAddress = null;
  public java.lang.String stationName = null;
  public java.lang.String productName = null;
  public java.lang.String vendorName = null;
  public boolean writabe = false;
  public boolean ipAddrChanged = false;
  public boolean errorStationName = false;
  public boolean errorIpAddress = false;
  public boolean errorNetMask = false;
  public boolean errorGatewayIpAddress = false;
  public ActionIpParamsProtocol usedProtocol = null;
  public boolean routerModeEagle = false;
  public boolean routerMode = false;

  /**
   * Starts with every flag false and every string and the protocol null; the Helper's read then
   * assigns all seventeen fields.
   */
  public ActionRetValsIpParams() {
  }

  /**
   * Takes the arguments in the same order as the fields and copies each one directly with no
   * checks, so null strings or a null protocol pass through unchanged.
   */
  public ActionRetValsIpParams(boolean _success, java.lang.String _macAddress,
                               java.lang.String _ipAddress,
                               java.lang.String _netMask,
                               java.lang.String _gatewayIpAddress,
                               java.lang.String _stationName,
                               java.lang.String _productName,
                               java.lang.String _vendorName,
                               boolean _writabe, boolean _ipAddrChanged,
                               boolean _errorStationName,
                               boolean _errorIpAddress,
                               boolean _errorNetMask,
                               boolean _errorGatewayIpAddress,
                               ActionIpParamsProtocol _usedProtocol,
                               boolean _routerModeEagle,
                               boolean _routerMode) {
    success = _success;
    macAddress = _macAddress;
    ipAddress = _ipAddress;
    netMask = _netMask;
    gatewayIpAddress = _gatewayIpAddress;
    stationName = _stationName;
    productName = _productName;
    vendorName = _vendorName;
    writabe = _writabe;
    ipAddrChanged = _ipAddrChanged;
    errorStationName = _errorStationName;
    errorIpAddress = _errorIpAddress;
    errorNetMask = _errorNetMask;
    errorGatewayIpAddress = _errorGatewayIpAddress;
    usedProtocol = _usedProtocol;
    routerModeEagle = _routerModeEagle;
    routerMode = _routerMode;
  }
}
