/*
 * Declares the fourteen remote operations that a ModelDataHandler servant implements, on top of
 * those inherited from IhvServiceCorbaClientOperations. ModelDataHandlerPOA decodes each request
 * by name and calls the matching method declared here.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

/**
 * Interface definition: ModelDataHandler
 */
public interface ModelDataHandlerOperations
    extends IhvServiceCorbaClientOperations
{
    /* operations  */
    com.renvaza.ihivision.model.corba.events.Event[] getEventData (int daysIncluded);

    /**
     * eventId is an int, so it travels as a 32-bit IDL long, whereas getEventInfo takes a 64-bit
     * id.
     */
    void acknowledgeEvent (int eventId, String username);

    void acknowledgeAllEvents (String username);

    /**
     * The returned bytes go back to the caller unchanged through bytesHelper.
     */
    byte [] getImage (String path);

    String getUserPref (String property);

    com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] getDeviceInfoList ();

    /**
     * The id arrives through read_longlong as a 64-bit value, and the same holds for getLinkInfo
     * and getEventInfo.
     */
    com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo getDeviceInfo (long id);

    com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] getLinkInfoList ();

    com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo getLinkInfo (long id);

    com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo getProjectInfo ();

    com.renvaza.ihivision.service.http.corba.httpservice.EventInfo[] getEventInfoList ();

    com.renvaza.ihivision.service.http.corba.httpservice.EventInfo getEventInfo (long id);

    com.renvaza.ihivision.service.http.corba.httpservice.Topology getTopology ();

    /**
     * Takes no arguments and returns nothing; the caller gets an empty reply once this method
     * returns.
     */
    void scanHiDiscovery ();

} // interface ModelDataHandlerOperations
