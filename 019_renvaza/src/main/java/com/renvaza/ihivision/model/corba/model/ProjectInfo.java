package com.renvaza.ihivision.model.corba.model;


public final class ProjectInfo implements org.omg.CORBA.portable.IDLEntity
{
  public int devicesTotal = (int)0;
  public int devicesUnmanaged = (int)0;
  public int devicesOK = (int)0;
  public int devicesWarning = (int)0;
  public int devicesError = (int)0;
  public int devicesNoStatus = (int)0;
  public int devicesSupportPing = (int)0;
  public int devicesSupportSnmpV1 = (int)0;
  public int devicesSupportSnmpV3 = (int)0;
  public int devicesSupportHiDiscovery = (int)0;
  public int devicesSupportEthernetIp = (int)0;
  public int devicesReachablePing = (int)0;
  public int devicesReachableSnmpV1 = (int)0;
  public int devicesReachableSnmpV3 = (int)0;
  public int devicesReachableHiDiscovery = (int)0;
  public int devicesReachableEthernetIp = (int)0;
  public int numFolders = (int)0;
  public int numConnections = (int)0;
  public int numImages = (int)0;
  public int numBGImages = (int)0;
  public int numHistoryValues = (int)0;
  public int numEventsAll = (int)0;
  public int numEventsAcknowledged = (int)0;
  public int numEventsPossible = (int)0;

  public ProjectInfo ()
  {
  } // ctor

  public ProjectInfo (int _devicesTotal, int _devicesUnmanaged, int _devicesOK, int _devicesWarning, int _devicesError, int _devicesNoStatus, int _devicesSupportPing, int _devicesSupportSnmpV1, int _devicesSupportSnmpV3, int _devicesSupportHiDiscovery, int _devicesSupportEthernetIp, int _devicesReachablePing, int _devicesReachableSnmpV1, int _devicesReachableSnmpV3, int _devicesReachableHiDiscovery, int _devicesReachableEthernetIp, int _numFolders, int _numConnections, int _numImages, int _numBGImages, int _numHistoryValues, int _numEventsAll, int _numEventsAcknowledged, int _numEventsPossible)
  {
    devicesTotal = _devicesTotal;
    devicesUnmanaged = _devicesUnmanaged;
    devicesOK = _devicesOK;
    devicesWarning = _devicesWarning;
    devicesError = _devicesError;
    devicesNoStatus = _devicesNoStatus;
    devicesSupportPing = _devicesSupportPing;
    devicesSupportSnmpV1 = _devicesSupportSnmpV1;
    devicesSupportSnmpV3 = _devicesSupportSnmpV3;
    devicesSupportHiDiscovery = _devicesSupportHiDiscovery;
    devicesSupportEthernetIp = _devicesSupportEthernetIp;
    devicesReachablePing = _devicesReachablePing;
    devicesReachableSnmpV1 = _devicesReachableSnmpV1;
    devicesReachableSnmpV3 = _devicesReachableSnmpV3;
    devicesReachableHiDiscovery = _devicesReachableHiDiscovery;
    devicesReachableEthernetIp = _devicesReachableEthernetIp;
    numFolders = _numFolders;
    numConnections = _numConnections;
    numImages = _numImages;
    numBGImages = _numBGImages;
    numHistoryValues = _numHistoryValues;
    numEventsAll = _numEventsAll;
    numEventsAcknowledged = _numEventsAcknowledged;
    numEventsPossible = _numEventsPossible;
  } // ctor

} // class ProjectInfo
