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

/**
 * Controller class for the topology discovery process.
 */
public class TopologyReader {
	private static final Logger LOGGER = Logger.getLogger(TopologyReader.class .getName());

	private static TopologyReader instance;

	/**
	 * The default connection data.
	 */
	private static MonitorConnectionData defaultMonitorData = new MonitorConnectionData(
			true, true, true, true, // TX and RX monitors
			true, true, // errors and speed
			30, // error interval
			100, 100); // thresholds

	/**
	 * Methods preparing internal data (always executed).
	 */
	private static final TopologyDiscovery[] PREPARATION_METHODS = {
		new TopologyDiscoveryPreparation()
	};

	/**
	 * Methods to discover infrastructure ports (always executed).
	 */
	private static final TopologyDiscovery[] INFRASTRUCTURE_METHODS = {
		new TopologyDiscoveryLLDP(),
		new TopologyDiscoveryHalfLLDP()
	};

	/**
	 * Methods to discover other ports (only executed when complete network is
	 * desired).
	 */
	private static final TopologyDiscovery[] OTHER_METHODS = {
		new TopologyDiscoveryWlan(),
		new TopologyDiscoveryFDB(),
		new TopologyDiscoveryRSTP(),
		new TopologyDiscoveryBalluff()
	};

	public static synchronized TopologyReader instance() {
		if (instance == null) {
			instance = new TopologyReader();
		}
		return instance;
	}

	/**
	 * Reads the topology information from the network and builds up the project
	 * model accordingly. The topology is added to the project root.
	 * 
	 * @param root
	 *            The project root. All generated data will be added below the
	 *            root.
	 * @param abortFlag
	 *            Flag that is set when the topology discovery should be
	 *            aborted.
	 * @param completeNetwork
	 *            Set to true if the whole topology including other devices and
	 *            clients shall be read, false otherwise (infrastructure only).
	 * @param unmanagedNodes
	 *            Set to true if folders for unmanaged nodes shall be created.
	 * @param autoLayout
	 *            Set to true to use automatic graphical layout, deactivate
	 *            otherwise.
	 * @param recursive
	 *            Set to true to do a recursive network read, deactivate
	 *            otherwise.
	 * @param updateMethod
	 *            The method to use to update an existing topology.
	 * @param progressListener
	 *            A listener which will be notified when the progress state of
	 *            the topology discovery changes.
	 * @param messageListener
	 *            A listener for messages like warnings or errors that occur
	 *            during the procedure.
	 */
	public synchronized void readTopology(GuiContainerImpl root,
			Flag abortFlag, boolean completeNetwork, boolean unmanagedNodes,
			boolean autoLayout, boolean recursive,
			TopologyUpdateMethod updateMethod,
			final TopologyProgressListener progressListener,
			TopologyMessageListener messageListener) {
		// Cleared first so that data left by an earlier run, including an aborted one, is not
		// reused.
		TopologyIO.dispose(); // all temporary data
		// These sets are handed to every discovery method, so each method adds to the same sets
		// and later methods can see what earlier ones found.
		Set<TopologyConnectionInfo> connectionList = new HashSet<TopologyConnectionInfo>();
		Set<TopologyConnectionInfo> singleEndedConnectionList = new HashSet<TopologyConnectionInfo>();

		progressListener.progress(0, "${TOPOLOGY_STARTING}", 0, "-");
		List<TopologyPort> portList = new ArrayList<TopologyPort>();
		final List<Device> deviceList = new ArrayList<Device>();
		Map<MacAddress, Device> devicesByMacAddress = new HashMap<MacAddress, Device>();

		// Preparation always runs first, then the infrastructure methods, then the others only for
		// the complete network. That gives 3 methods for infrastructure only and 7 for the
		// complete network.
		List<TopologyDiscovery> methods = new ArrayList<TopologyDiscovery>();
		methods.addAll(Arrays.asList(PREPARATION_METHODS));
		methods.addAll(Arrays.asList(INFRASTRUCTURE_METHODS));
		if (completeNetwork) {
			methods.addAll(Arrays.asList(OTHER_METHODS));
		}
		int numMethods = methods.size();
		
		Project project = HiVisionModel.instance().getProject();
		Lock lock = project.getLock().readLock();
		try {
			TopologyUtils.collectPorts(root, portList, deviceList);
		} finally {
			lock.unlock();	
		}
		
		List<TopologyDeviceInfo> deviceInfoList = new ArrayList<TopologyDeviceInfo>();
		
		// A device without a PSM is reported as an error and removed from deviceList. Only the
		// remaining devices get a TopologyDeviceInfo, so the discovery methods never see the
		// others through deviceInfoList.
		for (Iterator<Device> it = deviceList.iterator(); it.hasNext(); ) {
			Device device = it.next();
			if (device.getPsm() == null) {
				messageListener.message(device.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR, "", "DEVICE_HAS_NO_PSM");
				it.remove();
			}
			else {
				deviceInfoList.add(new TopologyDeviceInfo(device));
			}
		}

		// The abort flag is checked before each method starts. A method already running gets the
		// same flag through setAbortFlag.
		for (int i = 0; i < numMethods && !abortFlag.flag; i++) {
			final TopologyDiscovery discovery = methods.get(i);
			// Integer share of the overall progress for this method. With 3 methods this gives 0,
			// 25 and 50, then 75 for the connection stage. With 7 methods it gives 0, 12, 25, 37,
			// 50, 62 and 75, then 87.
			final int progess = (100 * i) / (numMethods + 1); // +1 because of last stage
			// Wraps the caller's listener. The total percent and category are fixed to this
			// method's share and description; only the sub-progress and subcategory come from the
			// method itself.
			TopologyProgressListener pl = new TopologyProgressListener() {
				@Override
				public void progress(int totalPercent, String category,
						int subPercent, String subCategory) {
					progressListener.progress(progess, discovery.getDescription(), subPercent, subCategory);
				}
			};
			// The discovery objects are static and shared by every run. These setters replace
			// their per-run state, which is why readTopology is synchronized.
			discovery.setTopologyMessageListener(messageListener);
			discovery.setTopologyProgressListener(pl);
			discovery.setAbortFlag(abortFlag);
			discovery.setConnectionList(connectionList);
			discovery.setSingleEndedConnectionList(singleEndedConnectionList);
			discovery.setDevicesByMacAddress(devicesByMacAddress);
			LOGGER.fine("-------------------------------------------------------------------");
			LOGGER.log(Level.FINE, "Starting topology discovery method {0}", discovery.getDescription());
			discovery.discoverTopology(root, portList, deviceInfoList);
		}
		
		// After an abort no connection is analysed or created; only the final progress report
		// below still runs.
		if (!abortFlag.flag) {
			int progress = (100 * numMethods) / (numMethods + 1);
			// The connection stage has six sub-steps. Truncating step gives 0, 16, 33, 50, 66 and
			// 83 percent at the six progress calls.
			int numSteps = 6; // number of connection steps
			double perStep = 100 / (double)numSteps;
			double step = 0;
			
			// A list copy, so the post-processing can replace or shrink it without touching the
			// set the discovery methods filled.
			List<TopologyConnectionInfo> validConnections = new ArrayList<TopologyConnectionInfo>(connectionList);
			
			lock = project.getLock().readLock();
			try {
				TopologyConnectionValidation.logConnections(validConnections, "raw");
				
				// progress + first step
				progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
				step += perStep;
			
				// post-processing the connections
				TopologyUtils.connectSinglePorts(validConnections, portList);
				TopologyConnectionValidation.logConnections(validConnections, "single ports connected");
				
				progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
				step += perStep;
				
				validConnections = TopologyUtils.cleanupConnections(validConnections);
				TopologyConnectionValidation.logConnections(validConnections, "devices refined to ports");
	
				progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
				step += perStep;
				
				// Connection states and validation against deviceInfoList run only for the
				// complete network.
				if (completeNetwork) {
					TopologyConnectionValidation.calcConnectionStates(validConnections);
					validConnections = TopologyConnectionValidation.validateConnections(validConnections, deviceInfoList);
					TopologyConnectionValidation.logConnections(validConnections, "connections validated");
				}
	
				progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
				step += perStep;
				
				TopologyGraph.removeLoops(validConnections);
				TopologyGraph.removeDoubles(validConnections);
				if (completeNetwork) {
					TopologyGraph.removeDiscoveryMethodConflicts(validConnections);
				}
				TopologyConnectionValidation.logConnections(validConnections, "loops removed");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				lock.unlock();
			}

			// create new connections in the model
			lock = project.getLock().writeLock();
			try {
				progressListener.progress(progress, "${TOPOLOGY_ANALYZING_CONNECTIONS}", (int)step, "-");
				step += perStep;

				// Without unmanagedNodes the cloud list is empty, so the two cloud calls below
				// receive an empty list.
				List<TopologyCloud> clouds = unmanagedNodes ? TopologyUtils.calculateClouds(validConnections) : new ArrayList<TopologyCloud>();
				TopologyUtils.calculateCloudFolders(clouds);
				validConnections = TopologyUtils.modifyConnectionsForClouds(clouds, validConnections);
				TopologyConnectionValidation.logConnections(validConnections, "with clouds");

				progressListener.progress(progress, "${TOPOLOGY_CREATING_CONNECTIONS}", (int)step, "-");
				step += perStep;

				// Single-ended connections therefore skip validation, loop and double removal and
				// cloud grouping, and reach createConnections as found.
				validConnections.addAll(singleEndedConnectionList); // added after the cloud calculation
				TopologyUtils.createConnections(root, validConnections, clouds, defaultMonitorData, autoLayout, updateMethod, recursive);
			}
			finally {
				lock.unlock();
			}

		}
		
		// Reached after an abort as well, so listeners always get the 100 percent report.
		TopologyIO.instance().finished();
		progressListener.progress(100, "${TOPOLOGY_FINISHED}", 100, "-");
	}

}
