package com.renvaza.ihivision.model.discovery.source;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

/**
 * Singleton which holds the instance of the current {@link DiscoveryProvider}.
 * The provider is chosen by two property values:
 * <ul>
 * <li> the file to store/read the xml data from
 * <li> whether we're in replay or capture mode
 * </ul>
 */
public class DiscoveryHolder {
    private static DiscoveryHolder instance = null;
    private DiscoveryProvider discovery;

    /**
     * Read only in the constructor, so both must be set before the first getInstance().
     * modeProperty must be non-null whenever the path is non-empty.
     */
    public static ApplicationProperty pathProperty = null;
    public static ApplicationProperty modeProperty = null;

    private DiscoveryHolder () {
        if (pathProperty != null) {
            String path = pathProperty.getValue();
            if (path != null && !path.isEmpty()) {
                System.setProperty("ihv.topology.maxParallelTasks", "1");
                if (modeProperty.getValue().equals("Capture")) {
                    discovery = new XmlDumpDiscovery(path);
                } else if (modeProperty.getValue().equals("Replay")) {
                    try {
                        discovery = new ReplayDiscovery(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Live discovery is the fallback when there is no path, the mode is neither value, or the
        // replay source failed to build.
        if (discovery == null) {
            discovery = new LiveDiscoverySource();
        }
    }

    public static synchronized DiscoveryHolder getInstance() {
        if (instance == null) {
            instance = new DiscoveryHolder();
        }
        return instance;
    }

    public DiscoveryProvider getDiscovery() {
        return discovery;
    }

    /**
     * Drops the instance without closing its provider. Call shutdown() first so a capture file
     * gets its closing tag.
     */
    public static void reset() {
        instance = null;
    }

    public void shutdown() {
        discovery.close();
    }
}
