package com.renvaza.detection.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The links between the devices that the rules are checked on. A device is known by its id; each
 * link joins a port of one device (side A) with a port of another (side B).
 */
public class Topology {

    private final List<Link> links = new ArrayList<Link>();

    /** MST region name and revision of each device id. */
    private final Map<String, String> mstRegions = new HashMap<String, String>();

    private final Map<String, Integer> mstRevisions = new HashMap<String, Integer>();

    public void add(String deviceIdA, int portA, String deviceIdB, int portB) {
        links.add(new Link(deviceIdA, portA, deviceIdB, portB));
    }

    public void addMstInformation(String deviceId, String regionName, int revision) {
        mstRegions.put(deviceId, regionName);
        mstRevisions.put(deviceId, revision);
    }

    public String getMstRegion(String deviceId) {
        return mstRegions.get(deviceId);
    }

    public Integer getMstRevision(String deviceId) {
        return mstRevisions.get(deviceId);
    }

    public List<Link> getLinks() {
        return links;
    }

    /** Every device id on a link, in the order in which they first appear. */
    public Set<String> getAllDeviceIds() {
        Set<String> ids = new LinkedHashSet<String>();
        for (Link link : links) {
            ids.add(link.deviceIdA);
            ids.add(link.deviceIdB);
        }
        return ids;
    }

    /** The devices at the other end of the links of the given device. */
    public Set<String> getNeighbourDeviceIds(String deviceId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Link link : links) {
            if (link.deviceIdA.equals(deviceId)) {
                ids.add(link.deviceIdB);
            } else if (link.deviceIdB.equals(deviceId)) {
                ids.add(link.deviceIdA);
            }
        }
        return ids;
    }

    /** One link; side A is the local end, side B the remote end. */
    public static class Link {

        private final String deviceIdA;
        private final int portA;
        private final String deviceIdB;
        private final int portB;

        public Link(String deviceIdA, int portA, String deviceIdB, int portB) {
            this.deviceIdA = deviceIdA;
            this.portA = portA;
            this.deviceIdB = deviceIdB;
            this.portB = portB;
        }

        public String getDeviceIdA() {
            return deviceIdA;
        }

        public int getPortA() {
            return portA;
        }

        public String getDeviceIdB() {
            return deviceIdB;
        }

        public int getPortB() {
            return portB;
        }

        @Override
        public String toString() {
            return deviceIdA + ":" + portA + " - " + deviceIdB + ":" + portB;
        }
    }
}
