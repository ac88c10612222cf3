/*
 * Builds a network topology below a container in two phases. First it collects ports and devices
 * from the tree, reports and drops devices without a PSM, and runs a fixed sequence of discovery
 * methods that fill shared connection sets and a MAC-to-device map. Unless aborted, it then
 * refines and validates the raw connections and strips loops and duplicates. It groups unmanaged
 * nodes into clouds if requested and finally turns the connections into model connections.
 * Progress is reported throughout, with 100 as the last report.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressListener;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;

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

public class TopologyReader {
	private final static Logger LOGGER = Logger.getLogger(TopologyReader.class
			.getName());
	/**
	 * Lazily created by instance(); readTopology is synchronized on this object, so reads through
	 * the shared instance run one at a time.
	 */
	private static TopologyReader instance;
	/**
	 * Monitor settings handed to createConnections for the connections made at the end of
	 * readTopology.
	 */
	private static MonitorConnectionData defaultMonitorData = new MonitorConnectionData(
			true,
			true,
			true,
			true,
			true,
			true,
			30,
			100,
			100,
			100);

	/**
	 * Methods run in array order: preparation always, infrastructure always, the others only for a
	 * complete-network read.
	 */
	private static final TopologyDiscovery[] PREPARATION_METHODS = { new TopologyDiscoveryPreparation() };

	private static final TopologyDiscovery[] INFRASTRUCTURE_METHODS = {
			new TopologyDiscoveryLLDP(), new TopologyDiscoveryHalfLLDP() };

	private static final TopologyDiscovery[] OTHER_METHODS = {
			new TopologyDiscoveryWlan(), new TopologyDiscoveryFDB(),
			new TopologyDiscoveryRSTP(), new TopologyDiscoveryBalluff() };

	public synchronized static TopologyReader instance() {
		if (instance == null) {
			instance = new TopologyReader();
		}
		return instance;
	}

	public synchronized void readTopology(final GuiContainerImpl root,
			Flag abortFlag, boolean completeNetwork, boolean unmanagedNodes,
			boolean autoLayout, boolean recursive,
			TopologyUpdateMethod updateMethod,
			TopologyProgressListener progressListener,
			TopologyMessageListener messageListener) {
		TopologyIO.dispose();
		// These sets and the MAC map below are shared by every discovery method, so later methods
		// see what earlier ones found.
		Set<TopologyConnectionInfo> connectionList = new HashSet<TopologyConnectionInfo>();
		Set<TopologyConnectionInfo> singleEndedConnectionList = new HashSet<TopologyConnectionInfo>();
		progressListener.progress(0, "${TOPOLOGY_STARTING}", 0, "-");
		// collect ports
		List<TopologyPort> portList = new ArrayList<TopologyPort>();
		List<Device> deviceList = new ArrayList<Device>();
		Map<MacAddress, Device> devicesByMacAddress = new HashMap<MacAddress, Device>();
		List<TopologyDiscovery> methods = new ArrayList<TopologyDiscovery>();
		methods.addAll(Arrays.asList(PREPARATION_METHODS));
		methods.addAll(Arrays.asList(INFRASTRUCTURE_METHODS));
		if (completeNetwork) {
			methods.addAll(Arrays.asList(OTHER_METHODS));
		}
		final int numMethods = methods.size();
		Project project = HiVisionModel.instance().getProject();
		Lock lock = project.getLock().readLock();
		try {
			TopologyUtils.collectPorts(root, portList, deviceList);
		} finally {
			lock.unlock();
		}
		List<TopologyDeviceInfo> deviceInfoList = new ArrayList<TopologyDeviceInfo>();
		Iterator<Device> it = deviceList.iterator();
		while (it.hasNext()) {
			Device device = it.next();
			// A device without a PSM is reported as an error and removed from deviceList, so no
			// TopologyDeviceInfo is built for it; its ports stay in portList.
			if (device.getPsm() == null) {
				messageListener.message(
						device.getDescriptionString(false),
						RemoteMessageSeverity.RMS_ERROR,
						"",
						"DEVICE_HAS_NO_PSM");
				it.remove();
			} else {
				deviceInfoList.add(new TopologyDeviceInfo(device));
			}
		}
		// The abort flag is checked only before each method, so a running method is not stopped
		// here but no further one starts.
		for (int i = 0; i < numMethods && !abortFlag.flag; i++) {
			TopologyDiscovery discovery = methods.get(i);
			// Each method gets an equal share of the overall percentage, and one share is kept for
			// the analysis after the loop. With seven methods, the fourth (i = 3) reports 300 / 8
			// = 37 and the analysis reports 700 / 8 = 87.
			final int progess = (i * 100 / (numMethods + 1));
			// Passes the method's own sub-progress through while fixing the overall percentage and
			// category to this method's share and description.
			TopologyProgressListener pl = new TopologyProgressListener() {

				@Override
				public void progress(int totalPercent, String category,
						int subPercent, String subCategory) {
					progressListener.progress(progess,
							discovery.getDescription(), subPercent,
							subCategory);
				}
			};

			discovery.setTopologyMessageListener(messageListener);
			discovery.setTopologyProgressListener(pl);
			discovery.setAbortFlag(abortFlag);
			discovery.setConnectionList(connectionList);
			discovery.setSingleEndedConnectionList(singleEndedConnectionList);
			discovery.setDevicesByMacAddress(devicesByMacAddress);

			LOGGER.fine("-------------------------------------------------------------------");
			LOGGER.log(Level.FINE,
					"Starting topology discovery method {0}",
					discovery.getDescription());
			discovery.discoverTopology(root, portList, deviceInfoList);
		}

		// An aborted run skips analysis and connection creation but still finishes TopologyIO and
		// reports 100.
		if (!abortFlag.flag) {
			final int progress = (numMethods * 100 / (numMethods + 1));

			// Six sub-steps of about 16.67 percent each; after the int cast the six progress calls
			// below report 0, 16, 33, 50, 66 and 83.
			final int numSteps = 4 + 2;
			final double perStep = 100.0 / numSteps;
			double step = 0;
			// convert, cleanup, calculate connections
			List<TopologyConnectionInfo> validConnections = new ArrayList<TopologyConnectionInfo>(
					connectionList);
			lock = project.getLock().readLock();
			try {
				TopologyConnectionValidation.logConnections(validConnections,
						"raw");
				progressListener.progress(progress,
						"${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) step, "-");
				step += perStep;
				TopologyUtils.connectSinglePorts(validConnections, portList);
				TopologyConnectionValidation.logConnections(validConnections,
						"single ports connected");
				progressListener.progress(progress,
						"${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) step, "-");
				step += perStep;
				validConnections = TopologyUtils
						.cleanupConnections(validConnections);
				TopologyConnectionValidation.logConnections(validConnections,
						"devices refined to ports");
				progressListener.progress(progress,
						"${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) step, "-");
				step += perStep;
				if (completeNetwork) {
					TopologyConnectionValidation
							.calcConnectionStates(validConnections);
					validConnections = TopologyConnectionValidation
							.validateConnections(validConnections,
									deviceInfoList);
					TopologyConnectionValidation.logConnections(
							validConnections, "connections validated");
				}
				progressListener.progress(progress,
						"${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) step, "-");
				step += perStep;
				TopologyGraph.removeLoops(validConnections);
				TopologyGraph.removeDoubles(validConnections);
				if (completeNetwork) {
					TopologyGraph
							.removeDiscoveryMethodConflicts(validConnections);
				}
				TopologyConnectionValidation.logConnections(validConnections,
						"loops removed");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

			lock = project.getLock().writeLock();
			try {

				progressListener.progress(progress,
						"${TOPOLOGY_ANALYZING_CONNECTIONS}", (int) step, "-");
				step += perStep;
				// Without unmanagedNodes, an empty cloud list still goes through the folder and
				// connection-modification steps.
				final List<TopologyCloud> clouds = unmanagedNodes ? TopologyUtils
						.calculateClouds(validConnections)
						: new ArrayList<TopologyCloud>();
				TopologyUtils.calculateCloudFolders(clouds);
				validConnections = TopologyUtils.modifyConnectionsForClouds(
						clouds, validConnections);

				TopologyConnectionValidation.logConnections(validConnections,
						"with clouds");
				progressListener.progress(progress,
						"${TOPOLOGY_CREATING_CONNECTIONS}", (int) step, "-");
				step += perStep;

				// Single-ended connections are added only now, so they skip single-port joining,
				// cleanup, validation and the removal of loops and duplicates.
				validConnections.addAll(singleEndedConnectionList);
				TopologyUtils.createConnections(root, validConnections, clouds,
						defaultMonitorData, autoLayout, updateMethod, recursive);
			} finally {
				lock.unlock();
			}
		}
		TopologyIO.instance().finished();
		progressListener.progress(100, "${TOPOLOGY_FINISHED}", 100, "-");

	}
}
