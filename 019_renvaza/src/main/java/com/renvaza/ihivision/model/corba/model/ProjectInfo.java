/*
 * Holds 24 int counters for a project: device totals and per-status counts, counts named for
 * support and reachability over five access methods (Ping, SnmpV1, SnmpV3, HiDiscovery,
 * EthernetIp), and counts of folders, connections, images, background images, history values and
 * events. As an IDLEntity it is a plain data struct that ProjectInfoHelper marshals one field at a
 * time, so the declaration order here is also the order on the wire.
 */
package com.renvaza.ihivision.model.corba.model;


public final class ProjectInfo implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Every counter starts at zero. An instance built with the no-argument constructor therefore
   * reports an empty project until its fields are set.
   */
  public int devicesTotal = 0;
  public int devicesUnmanaged = 0;
  public int devicesOK = 0;
  public int devicesWarning = 0;
  public int devicesError = 0;
  public int devicesNoStatus = 0;
  public int devicesSupportPing = 0;
  public int devicesSupportSnmpV1 = 0;
  public int devicesSupportSnmpV3 = 0;
  public int devicesSupportHiDiscovery = 0;
  public int devicesSupportEthernetIp = 0;
  public int devicesReachablePing = 0;
  public int devicesReachableSnmpV1 = 0;
  public int devicesReachableSnmpV3 = 0;
  public int devicesReachableHiDiscovery = 0;
  public int devicesReachableEthernetIp = 0;
  public int numFolders = 0;
  public int numConnections = 0;
  public int numImages = 0;
  public int numBGImages = 0;
  public int numHistoryValues = 0;
  public int numEventsAll = 0;
  public int numEventsAcknowledged = 0;
  public int numEventsPossible = 0;

  /**
   * ProjectInfoHelper.read uses this constructor: it creates a zeroed instance and then overwrites
   * all 24 fields from the stream.
   */
  public ProjectInfo ()
  {
  } // ctor

  /**
   * The arguments follow the field declaration order and the marshalled layout. All 24 are plain
   * ints, so swapping two arguments still compiles and quietly stores a count in the wrong field.
   */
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
