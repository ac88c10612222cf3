package com.renvaza.ihivision.model.detection;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;

import java.util.List;

/**
 * Utility class
 */
public class IHVUtil {

    public static final int ERROR = -1;

    /**
     * Returns the device id for the given device
     * 
     * @param d Device
     * @return String
     */
    public static String getDeviceId(Device d) {
        // A nonzero numeric id is used as the key; a device whose id is 0 is keyed by its IP
        // address string instead. Numeric ids and addresses therefore share one key space.
        return d.getDeviceId() != 0 ? d.getDeviceId() + "" : d.getIpAddr();
    }

    /**
     * Returns a device with the given id
     * 
     * @param deviceId Id of the device
     * @return Device with given deviceId
     */
    public static Device getDevice(String deviceId) {
        // Linear scan over the project's device list. The first device whose derived key equals
        // deviceId wins, and null is returned when none matches.
        List<Device> devices = HiVisionModel.instance().getProject().getDeviceList();
        for (Device dev : devices) {
            if (deviceId.equals(getDeviceId(dev))) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Returns the port number
     * 
     * @param parentName Element name from the property value
     * @return Port number as int
     */
    public static int parsePort(String parentName) {
        // The prefix, including its trailing space, is 12 characters long, so "${PSM_PORT} 3"
        // yields 3. Any other name yields ERROR. A non-numeric suffix throws
        // NumberFormatException.
        if (parentName.startsWith("${PSM_PORT} ")) {
            String portNr = parentName.substring(12, parentName.length());
            return Integer.parseInt(portNr);
        } else {
            return ERROR;
        }
    }

}
