package com.renvaza.ihivision.model.corba.project;


public final class ConnectionListInfo implements org.omg.CORBA.portable.IDLEntity
{
  public com.renvaza.ihivision.model.corba.project.ObjectInfo objectInfo = null;
  public String device1 = null;
  public String labelDevice1 = null;
  public int snmpPort1 = 0;
  public String portInstance1 = null;
  public String labelPort1 = null;
  public String device2 = null;
  public String labelDevice2 = null;
  public int snmpPort2 = 0;
  public String portInstance2 = null;
  public String labelPort2 = null;
  public double load1to2 = (double)0;
  public double load2to1 = (double)0;
  public String connectionParams = null;
  public long lastLinkStateChange = (long)0;
  public com.renvaza.ihivision.model.corba.project.ConnectionState connectionState = null;
  public String configMismatch = null;
  public int mtbf = 0;
  public int mttr = 0;
  public com.renvaza.ihivision.model.corba.project.MediumType connMediumType = null;
  public int pvidPortA = 0;
  public int pvidPortB = 0;
  public String egressVLANsA = null;
  public String egressVLANsB = null;
  public com.renvaza.ihivision.model.corba.project.VLANCheck vlanCheck = null;
  public double sfpCurrentTxPowerdBmA = (double)0;
  public double sfpCurrentRxPowerdBmA = (double)0;
  public double sfpCurrentTxPowerdBmB = (double)0;
  public double sfpCurrentRxPowerdBmB = (double)0;

  public ConnectionListInfo ()
  {
  } // ctor

  public ConnectionListInfo (com.renvaza.ihivision.model.corba.project.ObjectInfo _objectInfo, String _device1, String _labelDevice1, int _snmpPort1, String _portInstance1, String _labelPort1, String _device2, String _labelDevice2, int _snmpPort2, String _portInstance2, String _labelPort2, double _load1to2, double _load2to1, String _connectionParams, long _lastLinkStateChange, com.renvaza.ihivision.model.corba.project.ConnectionState _connectionState, String _configMismatch, int _mtbf, int _mttr, com.renvaza.ihivision.model.corba.project.MediumType _connMediumType, int _pvidPortA, int _pvidPortB, String _egressVLANsA, String _egressVLANsB, com.renvaza.ihivision.model.corba.project.VLANCheck _vlanCheck, double _sfpCurrentTxPowerdBmA, double _sfpCurrentRxPowerdBmA, double _sfpCurrentTxPowerdBmB, double _sfpCurrentRxPowerdBmB)
  {
    objectInfo = _objectInfo;
    device1 = _device1;
    labelDevice1 = _labelDevice1;
    snmpPort1 = _snmpPort1;
    portInstance1 = _portInstance1;
    labelPort1 = _labelPort1;
    device2 = _device2;
    labelDevice2 = _labelDevice2;
    snmpPort2 = _snmpPort2;
    portInstance2 = _portInstance2;
    labelPort2 = _labelPort2;
    load1to2 = _load1to2;
    load2to1 = _load2to1;
    connectionParams = _connectionParams;
    lastLinkStateChange = _lastLinkStateChange;
    connectionState = _connectionState;
    configMismatch = _configMismatch;
    mtbf = _mtbf;
    mttr = _mttr;
    connMediumType = _connMediumType;
    pvidPortA = _pvidPortA;
    pvidPortB = _pvidPortB;
    egressVLANsA = _egressVLANsA;
    egressVLANsB = _egressVLANsB;
    vlanCheck = _vlanCheck;
    sfpCurrentTxPowerdBmA = _sfpCurrentTxPowerdBmA;
    sfpCurrentRxPowerdBmA = _sfpCurrentRxPowerdBmA;
    sfpCurrentTxPowerdBmB = _sfpCurrentTxPowerdBmB;
    sfpCurrentRxPowerdBmB = _sfpCurrentRxPowerdBmB;
  } // ctor

} // class ConnectionListInfo
