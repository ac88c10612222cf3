/*
 * Operations a ModelDataHandler servant implements, on top of those inherited from
 * IhvServiceCorbaClientOperations. They cover listing and acknowledging events, looking up images
 * and user preferences, fetching device and link records singly or as lists, fetching the
 * topology, and starting a discovery scan.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

public interface ModelDataHandlerOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{
  com.renvaza.ihivision.model.corba.events.Event[] getEventData (int daysIncluded);
  void acknowledgeEvent (int eventId, String username);
  void acknowledgeAllEvents (String username);
  byte[] getImage (String path);
  String getUserPref (String property);
  com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] getDeviceInfoList ();
  com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo getDeviceInfo (long id);
  com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] getLinkInfoList ();
  com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo getLinkInfo (long id);
  com.renvaza.ihivision.service.http.corba.httpservice.Topology getTopology ();
  void scanHiDiscovery ();
} // interface ModelDataHandlerOperations
