package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

/**
 * A singleton to provide a data source of the network for the topology discovery process.
 */
public class TopologyIO {
    
    private static TopologyIO instance;
    
    /**
     * File name to be dumped to or replayed from
     */
    public static ApplicationProperty topologyOfflineFile;
    /**
     * Offline action to execute on the file: "Capture" or "Replay"
     */
    public static ApplicationProperty topologyOfflineAction;

    /**
     * The data source used by the topology discovery; it either captures the network data to a file, replays it
     * from a file or reads the network directly.
     */
    private TopologyDataSource dataSource;

    /**
     * Avoids instances, factory method instead.
     */
    private TopologyIO() {
        // An offline file name that is missing or empty leaves the default network data source in
        // place.
        if (topologyOfflineFile != null) {
            String offlineFileName = topologyOfflineFile.getValue();
            if (offlineFileName != null && !offlineFileName.isEmpty()) {
                // run topology tasks one at a time while capturing or replaying
                System.setProperty("ihv.topology.maxParallelTasks", "1");
                if ("Capture".equals(topologyOfflineAction.getValue())) {
                    dataSource = new TopologyDataDumper(offlineFileName);
                } else if ("Replay".equals(topologyOfflineAction.getValue())) {
                    try {
                        dataSource = new ReplayTopologyDataSource(offlineFileName);
                    } catch (Exception ex) {
                        //fall back to default
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Reached when there is no offline file name, the action is unknown, or the replay source
        // could not be built.
        if (dataSource == null) {
            dataSource = new DefaultTopologyDataSource();
        }
    }

    /**
     * Provides an instance of a {@link TopologyIO}.
     * @return The singleton instance of a {@link TopologyIO} object which provides a {@link TopologyDataSource}.
     */
    public synchronized static TopologyIO instance() {
        // Built lazily under the class lock. The offline properties are read only here, so
        // changing them later has no effect until dispose() and the next instance() call.
        if (instance == null) {
            instance = new TopologyIO();
        }
        return instance;
    }
    
    /**
     * Provides the TopologyDataSource.
     * @return The current {@link TopologyDataSource}
     */
    public TopologyDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Deletes the instance.
     */
    public static void dispose() {
        // Only the reference is dropped; finished() is not called. A capture's dump stays
        // unterminated unless finished() ran first.
        instance = null;
    }
    
    /**
     * The data source is about to get removed. This gives the data source the
     * chance to release all its data and resources.
     */
    public void finished() {
        dataSource.finished();
    }
}
