package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;

import java.util.ArrayList;

/**
 * Reads the network into TsnDevice objects and pushes stream configuration back to it. In the
 * implementation here, fillTopologyWithState is what assigns each switch its device manager.
 * sendConfigurationToTopology and activateConfigurationInTopology call that manager, so a topology
 * must pass through fillTopologyWithState first. The lists passed in are the ones fetchTopology
 * built, and the implementation works on those same device objects.
 */
public interface TopologyHandler {
	/**
	 * Fetches the existing network description and composes a TSN topology.
	 * <p>
	 * This function may be extended to perform additional checks to validate the integrity of the read topology.
	 * 
	 * @return A list of all the registered {@link TsnDevice TSN devices}.
	 * @throws IllegalStateException Thrown in case an invalid topology is found.
	 */
	public ArrayList<TsnDevice> fetchTopology();

	/**
	 * Fills the provided {@link TsnDevice TSN Device topology} with state variables (admin and/or operational).
	 * <p>
	 * The provided read tsnTopology topology gets completed and returned.
	 * 
	 * @param tsnTopology
	 *            the existing TSN topology (read-only)
	 * @param operState
	 *            describes whether the operational state shall be fetched (true -> operational | false -> admin)
	 * @return A list of all the registered {@link TsnDevice TSN devices} with all the state variables fetched and
	 *         completed.
	 */
	public ArrayList<TsnDevice> fillTopologyWithState(ArrayList<TsnDevice> tsnTopology, boolean operState);

	/**
	 * Applies the provided {@link TsnDevice TSN Device topology} with configuration changes for the given streams.
	 * <p>
	 * Depending on the implementation the device MIB changes may be applied directly using SNMP requests.
	 * 
	 * @param tsnTopology
	 *            the existing TSN topology (read-only)
	 * @param activateChanges
	 *            describes whether the changes shall be written to the operational configuration
	 * @param tsnStreams
	 *            is the list of TSN Streams to apply
	 * @param noReturnToZero
	 *            ignore the returned state
	 */
	public boolean sendConfigurationToTopology(ArrayList<TsnDevice> tsnTopology, boolean activateChanges,
			ArrayList<StreamStatus> tsnStreams,
			boolean noReturnToZero);

	/**
	 * Applies the admin queue configuration to the operational queue configuration for every port.
	 * 
	 * @param tsnTopology
	 *            the existing TSN topology (read-only)
	 * @return true if all configs could be activated, false otherwise
	 */
	public boolean activateConfigurationInTopology(ArrayList<TsnDevice> tsnTopology);
}
