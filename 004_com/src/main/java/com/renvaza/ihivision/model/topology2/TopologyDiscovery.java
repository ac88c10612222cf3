/*
 * Runs a complete topology discovery below a root container and writes the resulting connections
 * into the model. Ports and devices are collected first, and devices without a PSM are reported
 * and dropped. The selected discovery tasks then run in order, all filling one shared link set,
 * one deferred-link set and one MAC index. The gathered links are refined, optionally analyzed and
 * validated, pruned, grouped into clouds and handed to TopologyBuilder.createConnections together
 * with the deferred links. Setting the cancel flag stops the run between tasks and skips analysis
 * and building, while the holder shutdown and the final progress report still happen.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.Flag;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.common.listener.MessageListener;
import com.renvaza.ihivision.model.topology.common.listener.ProgressListener2;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Create connections between all devices contained in the given GuiContainers.
 * 
 */
public class TopologyDiscovery {

    private final static Logger LOG = Logger.getLogger(TopologyDiscovery.class.getName());

    private static TopologyDiscovery instance;

    /**
     * One shared settings object, passed unchanged to every createConnections call.
     */
    private static MonitorConnectionData connectionData = new MonitorConnectionData(true, true, true, true, true, true, 30, 100, 100);

    /**
     * The task arrays are static, so every run reuses the same task objects; discover therefore
     * re-wires their reporters, cancel flag and shared collections before each use.
     */
    private static final TopologyDiscoveryTask[] primaryMethods = { new PreparationStep() };

    private static final TopologyDiscoveryTask[] secondaryMethods = { new LldpDiscoveryStep(), new LldpDiscovery() };

    private static final TopologyDiscoveryTask[] optionalMethods = { new WlanTopologyDiscovery(), new FdbDiscovery(), new RstpTopologyDiscovery(), new BalluffTopologyDiscovery() };

    /**
     * Created lazily on the first call; the static synchronized method keeps concurrent first
     * calls from creating two instances.
     */
    public static synchronized TopologyDiscovery getInstance() {
        if (instance == null) {
            instance = new TopologyDiscovery();
        }

        return instance;
    }

    /**
     * Synchronized on the instance, so calls through one instance run one at a time.
     */
    public synchronized void discover(GuiContainerImpl rootContainer, Flag cancel, boolean discoverOptionalMethods, boolean generateClouds, boolean overwriteConnections, boolean refined, TopologyUpdateMethod updateMethod, ProgressListener2 progressListener, MessageListener messageListener) {

        // Reset here and shut down at the end of the method, including after cancellation.
        DiscoveryHolder.reset();

        Set<TopologyLink> topologyLinks = new HashSet<TopologyLink>();
        // Links that tasks place here skip refinement, analysis and pruning; they are appended to
        // the result only just before the connections are created.
        Set<TopologyLink> deferredTasks = new HashSet<TopologyLink>();

        progressListener.progress(0, "${TOPOLOGY_STARTING}", 0, "-");

        List<DevicePort> ports = new ArrayList<DevicePort>();
        List<Device> devices = new ArrayList<Device>();

        // Starts empty on every run and is shared by all tasks, so entries added by one task are
        // visible to the tasks after it.
        Map<String, Device> macDeviceIndex = new HashMap<String, Device>();

        //
        // == DISCOVER
        //

        //
        // determine the discovery methods to use
        //
        List<TopologyDiscoveryTask> discoveryMethods = new ArrayList<TopologyDiscoveryTask>();
        discoveryMethods.addAll(Arrays.asList(primaryMethods));
        discoveryMethods.addAll(Arrays.asList(secondaryMethods));        
        // The same flag also gates ConnectionAnalyzer.analyze and validate, and the
        // discovery-method conflict pass.
        if (discoverOptionalMethods) {
            discoveryMethods.addAll(Arrays.asList(optionalMethods));
        }

        final int discoveryMethodCount = discoveryMethods.size();

        //
        // collect all devices
        //        
        HiVisionModel instance = HiVisionModel.instance();
        Project project = instance.getProject();

        Lock lock = project.getLock().readLock();
        try {

            TopologyBuilder.collectPortsByDevice(rootContainer, ports, devices);

        } finally {
            lock.unlock();
        }

        final List<DeviceEntry> deviceEntries = new ArrayList<DeviceEntry>();
        // An explicit iterator lets devices without a PSM be removed while looping; each is
        // reported as an error and left out of deviceEntries, the list the tasks receive.
        for (Iterator<Device> it = devices.iterator(); it.hasNext();) {
            Device d = it.next();
            if (d.getPsm() == null) {
                messageListener.message(d.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR, "", "DEVICE_HAS_NO_PSM");
                it.remove();
            } else {
                deviceEntries.add(new DeviceEntry(d));
            }
        }

        //
        // Execute all selected discovery methods.
        //

        for (int i = 0; i < discoveryMethodCount && !cancel.flag; i++) {
            final TopologyDiscoveryTask task = discoveryMethods.get(i);

            // The progress scale is split into count + 1 equal parts, and the last part is kept
            // for analysis; with the three standard tasks this gives 0, 25 and 50, and an analysis
            // base of 3 * 100 / 4 = 75.
            final int percent = i * 100 / (discoveryMethodCount + 1);

            // Forwards stepPercent and details but replaces the task's own finishedWork and title
            // with the fixed percent and the task title, so a task cannot move the overall bar.
            ProgressListener2 progressReporter = new ProgressListener2() {

                @Override
                public void progress(int finishedWork, String titleKey, int stepPercent, String details) {
                    progressListener.progress(percent, task.getTitleKey(), stepPercent, details);
                }
            };

            task.setMessageReporter(messageListener);
            task.setProgressReporter(progressReporter);
            task.setCancelFlag(cancel);
            // Every task gets the same link and deferred sets, so links found by earlier tasks are
            // already present for later ones.
            task.setTasks(topologyLinks);
            task.setDeferredTasks(deferredTasks);
            task.setMacDeviceIndex(macDeviceIndex);

            LOG.fine("-------------------------------------------------------------------");
            LOG.log(Level.FINE, "Starting topology discovery method {0}", task.getTitleKey());

            task.discover(rootContainer, ports, deviceEntries);
        }

        //
        // == ANALYSIS
        //
        // The start of each step is reported, but the progress of each step is not reported.
        //
        if (!cancel.flag) {

            final int analysisBase = discoveryMethodCount * 100 / (discoveryMethodCount + 1);
            // Six reports share 100 points, about 16.67 each; cast to int, the step percents are
            // 0, 16, 33, 50, 66 and 83.
            final double steps = 100d / (3 + 1 + 2);
            double analysisProgress = 0;

            // Copied into a list because the analysis steps sort it, remove from it by index and
            // replace it with new lists.
            List<TopologyLink> result = new ArrayList<TopologyLink>(topologyLinks);

            // note: the first step hold a lock to ensure consistent views on the model

            Lock analysisLock = project.getLock().readLock();
            try {

                //
                // Refine connections.
                //
                ConnectionAnalyzer.logConnections(result, "raw");

                progressListener.progress(analysisBase, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                TopologyBuilder.connectSinglePorts(result, ports);
                ConnectionAnalyzer.logConnections(result, "single ports connected");

                progressListener.progress(analysisBase, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                result = TopologyBuilder.filterRedundantConnections(result);
                ConnectionAnalyzer.logConnections(result, "devices refined to ports");

                //
                // analyze connections
                //
                progressListener.progress(analysisBase, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                if (discoverOptionalMethods) {
                    ConnectionAnalyzer.analyze(result);
                    result = ConnectionAnalyzer.validate(result, deviceEntries);
                    ConnectionAnalyzer.logConnections(result, "connections validated");
                }

                progressListener.progress(analysisBase, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                // removeDoubles sorts the most trusted links first, and
                // removeDiscoveryMethodConflicts, which does not sort, relies on that order so
                // that, of two links sharing a port, the later and less trusted one is dropped.
                ConnectionPruner.removeLoops(result);
                ConnectionPruner.removeDoubles(result);
                if (discoverOptionalMethods) {
                    ConnectionPruner.removeDiscoveryMethodConflicts(result);
                }
                ConnectionAnalyzer.logConnections(result, "loops removed");

            } catch (Exception e) {
                // An exception here is printed and swallowed, so model building still runs on
                // whatever result holds at that point.
                e.printStackTrace();
            } finally {
                analysisLock.unlock();
            }

            //
            // == BUILD THE MODEL
            //

            Lock modelLock = project.getLock().writeLock();
            try {
                progressListener.progress(analysisBase, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                // With clouds disabled, an empty list still passes through finishClouds and
                // applyClouds.
                List allClouds = generateClouds ? TopologyBuilder.buildClouds(result) : new ArrayList();
                TopologyBuilder.finishClouds(allClouds);
                result = TopologyBuilder.applyClouds(allClouds, result);

                ConnectionAnalyzer.logConnections(result, "with clouds");

                progressListener.progress(analysisBase, "${TOPOLOGY_CREATING_CONNECTIONS}", (int) analysisProgress, "-");
                analysisProgress += steps;
                // Deferred links join only now, after pruning, so loops or doubles among them are
                // not removed.
                result.addAll(deferredTasks);
                TopologyBuilder.createConnections(rootContainer, result, allClouds, connectionData, overwriteConnections, updateMethod, refined);

            } finally {
                modelLock.unlock();
            }
        }

        // Reached after cancellation too, so the holder is shut down and progress ends at 100
        // either way.
        DiscoveryHolder.getInstance().shutdown();
        progressListener.progress(100, "${TOPOLOGY_FINISHED}", 100, "-");
    }
}
