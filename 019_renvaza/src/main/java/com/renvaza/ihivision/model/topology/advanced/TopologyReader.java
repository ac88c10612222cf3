/*
 * Runs automatic topology discovery below a GUI container and turns the connections found into
 * model connections. readTopology clears caches, collects ports and devices under the project read
 * lock, drops devices lacking a PSM, then runs the discovery methods in order against one shared
 * Topology and one shared connection set. Unless aborted, the post processors filter the raw
 * connections under the read lock, then clouds are calculated and connections created under the
 * write lock. Progress goes to the listener throughout. The method is synchronized, so calls on
 * one instance run one at a time.
 */
package com.renvaza.ihivision.model.topology.advanced;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyCloud;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscovery;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryFDBTerminals;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryHalfLLDP;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryLLDP;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryPreparation;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryRSTP;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscoveryWlan;
import com.renvaza.ihivision.model.topology.advanced.discovery.fdb.TopologyDiscoveryFDB;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.model.topology.advanced.processing.TopologyConnectionManager;
import com.renvaza.ihivision.model.topology.advanced.processing.TopologyPortCollector;
import com.renvaza.ihivision.model.topology.advanced.processing.postproc.TopologyDiscoveryMethodConflictRemover;
import com.renvaza.ihivision.model.topology.advanced.processing.postproc.TopologyDoubleRemover;
import com.renvaza.ihivision.model.topology.advanced.processing.postproc.TopologyMostPreciseConnectionSelector;
import com.renvaza.ihivision.model.topology.advanced.processing.postproc.TopologyPostProcessor;
import com.renvaza.ihivision.model.topology.advanced.processing.postproc.TopologySinglePortConnector;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyConnectionLogger;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyFDBCache;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyTracerouteCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyReader {
    private static final Logger LOGGER = Logger.getLogger(TopologyReader.class.getName());
    
    /**
     * Lazily created inside the synchronized instance(), so concurrent first calls still get the
     * same object.
     */
    private static TopologyReader instance;
    
    public static synchronized TopologyReader instance() {
        if (instance == null) {
            instance = new TopologyReader();
        }
        return instance;
    }
    /**
     * This one shared object is passed to createConnections on every run.
     */
    private static MonitorConnectionData defaultMonitorData = new MonitorConnectionData(true,
            true,
            true,
            true,
            true,
            true,
            30,
            100,
            100,
            100
    );
    
    /**
     * Runs first, before the infrastructure methods.
     */
    private static final TopologyDiscovery PREPARATION_METHOD = new TopologyDiscoveryPreparation();
    
    /**
     * Always part of the method list; OTHER_METHODS are appended only when completeNetwork is set.
     */
    private static final TopologyDiscovery[] INFRASTRUCTURE_METHODS = new TopologyDiscovery[] {
        new TopologyDiscoveryLLDP(), 
        new TopologyDiscoveryHalfLLDP(), 
    };
    private static final TopologyDiscovery[] OTHER_METHODS = new TopologyDiscovery[] {
        new TopologyDiscoveryWlan(),
        new TopologyDiscoveryFDB(),
        new TopologyDiscoveryFDBTerminals(),
        new TopologyDiscoveryRSTP(),
    };
    /**
     * Order matters: each processor receives the list produced by the one before it.
     */
    private static final TopologyPostProcessor[] POST_PROCESSING_METHODS = new TopologyPostProcessor[] {
        new TopologySinglePortConnector(),
        new TopologyMostPreciseConnectionSelector(),
        new TopologyDoubleRemover(),
        new TopologyDiscoveryMethodConflictRemover(),
    };
    /**
     * completeNetwork both adds methods and selects applicable post processors; unmanagedNodes
     * enables clouds; autoLayout, updateMethod and recursive are only forwarded to
     * createConnections. Aborting skips post processing and connection creation, but the finish
     * calls at the end still run.
     */
    public synchronized void readTopology(GuiContainerImpl root, Flag abortFlag, boolean completeNetwork, 
            boolean unmanagedNodes, boolean autoLayout, boolean recursive, TopologyUpdateMethod updateMethod,
            final TopologyProgressListener progressListener, TopologyMessageListener messageListener) {

        // Clears cached data and IO state from an earlier run so it cannot leak into this one.
        TopologyIO.dispose();
        TopologyFDBCache.clear();
        TopologyTracerouteCache.instance().clear();
        
        progressListener.progress(0, "${TOPOLOGY_STARTING}", 0, "-");
        
        List<TopologyPort> portList = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();
        
        // With completeNetwork there are 1 + 2 + 4 = 7 methods, otherwise 3.
        List<TopologyDiscovery> methods = new ArrayList<>();
        methods.add(PREPARATION_METHOD);
        methods.addAll(Arrays.asList(INFRASTRUCTURE_METHODS));
        if (completeNetwork) {
            methods.addAll(Arrays.asList(OTHER_METHODS));
        }

        final int numMethods = methods.size();

        Project project = HiVisionModel.instance().getProject();
        Lock lock = project.getLock().readLock();
        try {
            // Fills portList and deviceList from the tree under root while the project read lock
            // is in effect; the finally block unlocks even if collection throws.
            TopologyPortCollector.collectPorts(root, portList, deviceList);
            
        } finally {
            lock.unlock();
        }
        List<TopologyDeviceInfo> deviceInfoList = new ArrayList<>();
        // The explicit iterator allows devices without a PSM to be removed during the loop; each
        // gets an error message and no TopologyDeviceInfo, so discovery never sees it.
        for (Iterator<Device> it = deviceList.iterator(); it.hasNext();) {
            Device device = it.next();
            if (device.getPsm() == null) {
                messageListener.message(device.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR, "AUTO_TOPOLOGY_SANITY_CHECK", "DEVICE_HAS_NO_PSM");
                it.remove();
                continue;
            }
            deviceInfoList.add(new TopologyDeviceInfo(device));
        }
        
        // One set is shared by every discovery method, so connections that are equal collapse into
        // one entry.
        Set<TopologyConnectionInfo> connectionList = new HashSet<>();
        
        Topology topology = new Topology(deviceInfoList, portList);
        
        for (int i=0; i<numMethods; i++) {
            // The abort flag is checked only between methods; a running method gets the flag
            // through setAbortFlag.
            if (abortFlag.flag) {
                break;
            }
            final TopologyDiscovery discovery = methods.get(i);
            
            // Dividing by numMethods + 1 leaves the last band for post processing: with 7 methods
            // the bands start at 0, 12, 25, 37, 50, 62, 75, and post processing reports 87.
            final int progess = 100 * i / (numMethods + 1);
            // Replaces the method's own total percent and category with the fixed band and the
            // method's description, forwarding only the sub-progress values.
            TopologyProgressListener pl = new TopologyProgressListener() {
                @Override
                public void progress(int totalPercent, String category, int subPercent, String subCategory) {
                    progressListener.progress(progess, discovery.getDescription(), subPercent, subCategory);
                }
            };
            
            // The discovery objects are static and reused, so listeners, abort flag and connection
            // set are reassigned on every run before runDiscovery.
            discovery.setTopologyMessageListener(messageListener);
            discovery.setTopologyProgressListener(pl);
            discovery.setAbortFlag(abortFlag);
            discovery.setConnectionList(connectionList);
            LOGGER.fine("-------------------------------------------------------------------");
            LOGGER.log(Level.FINE, "Starting topology discovery method {0}", Translator.instance().getTranslation(discovery.getDescription()));
            // A failing method is printed and skipped, and the next method still runs; connections
            // it added before failing stay in the set.
            try {
                discovery.runDiscovery(root, topology);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // When aborted, no post processing, clouds or connection creation happen.
        if (!abortFlag.flag) {
            int progress = 100 * numMethods / (numMethods + 1);
            // Six sub-steps, four processors plus cloud calculation and connection creation, at
            // about 16.67 each, report sub percents 0, 16, 33, 50, 66 and 83.
            int numSteps = POST_PROCESSING_METHODS.length + 2;
            double perStep = 100.0/(double)numSteps;
            double step = 0;


            // Post processors take and return lists, so the set is copied into one.
            List<TopologyConnectionInfo> validConnections = new ArrayList<>(connectionList);
            
            lock = project.getLock().readLock();
            try {
                TopologyConnectionLogger.logConnections(validConnections, "raw");
                for (TopologyPostProcessor postProcessor : POST_PROCESSING_METHODS) {
                    LOGGER.log(Level.FINE, "Starting post processor {0}", postProcessor.getDescription());
                    progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
                    step += perStep;

                    // A processor that is not applicable still advances the progress step but
                    // leaves the list unchanged; a processor that throws keeps the previous list.
                    if (postProcessor.isApplicable(completeNetwork)) {
                        try {
                            validConnections = postProcessor.process(validConnections, topology);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TopologyConnectionLogger.logConnections(validConnections, "After step: " + postProcessor.getDescription());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }

            // The write lock covers the steps that change the model under root.
            lock = project.getLock().writeLock();
            try {
                progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
                step += perStep;
                
                // Without unmanagedNodes an empty cloud list goes through the same calls, so the
                // connections stay as they were.
                List<TopologyCloud> clouds = unmanagedNodes ?
                        TopologyConnectionManager.calculateClouds(validConnections) :
                        new ArrayList<TopologyCloud>();
                TopologyConnectionManager.calculateCloudFolders(clouds);
                validConnections = TopologyConnectionManager.modifyConnectionsForClouds(clouds, validConnections);
                TopologyConnectionLogger.logConnections(validConnections, "with clouds");
                progressListener.progress(progress, "${TOPOLOGY_CREATING_CONNECTIONS}", (int)step, "-");
                step += perStep;
                TopologyConnectionManager.createConnections(root, validConnections, clouds, defaultMonitorData, 
                        autoLayout, updateMethod, recursive);

            } finally {
                lock.unlock();
            }
        }

        // Reached whether or not the run was aborted, so the listener always ends at 100.
        TopologyIO.instance().finished();
        progressListener.progress(100, "${TOPOLOGY_FINISHED}", 100, "-");
    } 
    
}
