package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;

import java.util.List;

/**
 * Interface for post processors, thereby we may easily test various options.
 * Available post processors:
 * <li>{@link TopologyMostPreciseConnectionSelector} - Choose most precise connections</li>
 * <li>{@link TopologySinglePortConnector} - Connect single ports of device</li>
 * <li>{@link TopologyDiscoveryMethodConflictRemover} - Remove discovery method conflicts</li>
 * <li>{@link TopologyDoubleRemover} - Remove double connections</li>
 */
public interface TopologyPostProcessor {

	/**
	 * Post process provided list of detected connections
	 *
	 * @param connections
	 *            list of detected connections
	 * @param topology
	 *            topology view
	 * @return processed list of detected connections
	 */
	List<TopologyConnectionInfo> process(List<TopologyConnectionInfo> connections, Topology topology);

	/**
	 * @param entireNetwork
	 *            if whole network was handled (discovered)
	 * @return whether this post processor works in all modes (even if discovery was done for region or selection only)
	 */
	boolean isApplicable(boolean entireNetwork);

	/**
	 * @return the description of the post processor to store it with topology
	 */
	String getDescription();
}
