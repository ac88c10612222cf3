package com.renvaza.detection.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * The values that a data source gives for one mapped name: one value per device and port (port
 * -1 for a value of the whole device). {@link #select} points currentIndex at the value of one
 * link end, which the getAs methods then read.
 */
public abstract class AbstractDataSourceValue {

    protected List<Object> values = new ArrayList<Object>();

    private final List<String> ports = new ArrayList<String>();

    private final List<String> deviceIds = new ArrayList<String>();

    protected int currentIndex;

    protected AbstractDataSourceValue() {
    }

    /** A single value, for any device. */
    protected AbstractDataSourceValue(Object value, String port) {
        addValue(value, port, null, false);
    }

    /**
     * @param isRemote whether the value was read for the remote end; the end is told again by
     *            the link when the value is selected
     */
    protected void addValue(Object value, String port, String deviceId, boolean isRemote) {
        values.add(value);
        ports.add(port);
        deviceIds.add(deviceId);
    }

    /**
     * Selects the value of the device at the port, or else the device's own value (port -1).
     *
     * @return false where the device has neither
     */
    public boolean select(String deviceId, int port) {
        int deviceWide = -1;
        for (int i = 0; i < values.size(); i++) {
            if (deviceIds.get(i) != null && !deviceIds.get(i).equals(deviceId)) {
                continue;
            }
            if (String.valueOf(port).equals(ports.get(i))) {
                currentIndex = i;
                return true;
            }
            if (deviceWide < 0 && "-1".equals(ports.get(i))) {
                deviceWide = i;
            }
        }
        currentIndex = deviceWide;
        return deviceWide >= 0;
    }

    public abstract String[] getAsStringArray();

    public abstract String getAsString();

    public abstract int getAsInt();

    public abstract boolean getAsBoolean();

    public abstract Object getAsObject();
}
