package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

/**
 * model data http operations interface
 * 
 */
public interface ModelDataHandlerOperations extends IhvServiceCorbaClientOperations {
    /**
     * @param offset
     *            event offset (<0 all events, otherwise only the last events
     *            from the offset on)
     * @return gets the events from the ihivision event database
     */
    Event[] getEventData(int offset);

    /**
     * @param id
     *            event id to acknowledge
     * @param userName
     *            user name to set as acknowledger user
     */
    void acknowledgeEvent(int id, String userName);

    /**
     * @param userName
     *            user name to set as acknowledger user
     */
    void acknowledgeAllEvents(String userName);

    /**
     * @param name
     *            image name
     * @return image data or null if not found
     */
    byte[] getImage(String name);

    /**
     * @param username
     *            the user name of the user sending the request
     * @return the user specific preferences
     */
    String getUserPref(String username);

    /**
     * @return the list of device indormation objects
     */
    DeviceInfo[] getDeviceInfoList();
}
