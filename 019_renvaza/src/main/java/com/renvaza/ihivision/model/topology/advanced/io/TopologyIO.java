package com.renvaza.ihivision.model.topology.advanced.io;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

/**
 * Helper class used to manage the current data source used by the topology algorithms. Can be
 * configured to use one of <ol> <li> {@link DefaultTopologyDataSource} <li> {@link TopologyDataDumper}
 * <li> {@link ReplayTopologyDataSource} </ol> <p> The data source to use is set by defining two
 * {@link ApplicationProperty}s: <ol> <li>the file property holds the name of the dump file
 * <li>the operation property can be one of Capture or Replay to support creation of topology
 * snapshots and testing the algorithm against them afterwards </ol>
 */
public class TopologyIO {
    /**
     * Created lazily by instance(). After dispose(), the next call reads the properties again.
     */
    private static TopologyIO instance;

    private TopologyDataSource dataSource;

    public static ApplicationProperty topologyOfflineFile;

    public static ApplicationProperty topologyOfflineAction;

    private TopologyIO() {
        // Without a file property, or with a null or empty file name, the default live source is
        // used.
        if (topologyOfflineFile != null) {
            String offlineFileName = topologyOfflineFile.getValue();
            if ((offlineFileName != null) && !offlineFileName.isEmpty()) {
                // Run topology tasks one at a time while capturing or replaying
                System.setProperty("ihv.topology.maxParallelTasks", "1");

                // When a file name is set, topologyOfflineAction must be non-null. Values are
                // compared case-sensitively, and anything other than Capture or Replay falls back
                // to the default source.
                if ("Capture".equals(topologyOfflineAction.getValue())) {
                    dataSource = new TopologyDataDumper(offlineFileName);
                } else if ("Replay".equals(topologyOfflineAction.getValue())) {
                    try {
                        dataSource = new ReplayTopologyDataSource(offlineFileName);
                    } catch (Exception ex) {
                        // A replay file that fails to load leaves dataSource null, so the check
                        // below switches to the live source.
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (dataSource == null) {
            dataSource = new DefaultTopologyDataSource();
        }
    }

    public static synchronized TopologyIO instance() {
        if (instance == null) {
            instance = new TopologyIO();
        }
        return instance;
    }

    public TopologyDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Does not call finished(). Call finished() first so a capture file gets its closing element
     * and is closed.
     */
    public static void dispose() {
        instance = null;
    }

    public void finished() {
        dataSource.finished();
    }
}
