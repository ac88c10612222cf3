package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a device used for scheduler tasks.
 *
 */
public class SchedulerDeviceTaskData
{

    /**
     * The devices ID.
     */
    final long deviceId;
    /**
     * The devices IP address.
     */
    final String ipAddress;
    /**
     * Admin status data of the device's ports.
     */
    final List<String[]> adminPortData;
    /**
     * PoE port configuration data of the device.
     */
    final List<String[]> poePortData;
    /**
     * If true, the device this task data is for supports saving its configuration.
     */
    boolean saveConfigSupport;

    /**
     * Constructor.
     *
     * @param deviceId The devices ID.
     * @param ipAddress The devices IP address.
     * @param saveConfigSupport True if the device represented by this task data
     * supports saving its configuration.
     */
    SchedulerDeviceTaskData(long deviceId, String ipAddress,
            boolean saveConfigSupport)
    {
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.adminPortData = new ArrayList<>();
        this.poePortData = new ArrayList<>();
        this.saveConfigSupport = saveConfigSupport;
    }

    public long getDeviceId()
    {
        return deviceId;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public List<String[]> getAdminPortData()
    {
        return adminPortData;
    }

    public List<String[]> getPoePortData()
    {
        return poePortData;
    }
}
