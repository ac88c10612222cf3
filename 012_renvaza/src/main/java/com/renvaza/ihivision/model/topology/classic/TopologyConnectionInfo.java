package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.corba.project.ConnectionState;

/**
 * Used for a connection between two ports. Since the ports have no scoped
 * ModelContainers, devices are defined with the ports.
 *
 */

public class TopologyConnectionInfo implements Comparable<TopologyConnectionInfo> {

	/**
	 * equals and hashCode read these public fields, so changing them while the object sits in a
	 * hash collection breaks lookup.
	 */
	public TopologyPort	port1;
	public TopologyPort	port2;

	/**
	 * should provide tracebility for debugging purpose
	 */
	private final String		discoveryMethod;

	private ConnectionState	connectionState;

	/**
	 * additional to discovery method
	 */
	private int trustLevel;

	private final String iconName;

	/**
	 * Single-ended connection: port2 stays null and iconName names what is attached.
	 */
	TopologyConnectionInfo(TopologyPort port1, String iconName, String discoveryMethod, int trustLevel) {
		this.port1 = port1;
		// port2 = null
		this.discoveryMethod = discoveryMethod;
		this.trustLevel = trustLevel;
		this.iconName = iconName;
	}

	/**
	 * Two-ended connection, which never has an icon name.
	 */
	TopologyConnectionInfo(TopologyPort port1, TopologyPort port2,
		String discoveryMethod, int trustLevel) {
		this.port1 = port1;
		this.port2 = port2;
		this.discoveryMethod = discoveryMethod;
		this.trustLevel = trustLevel;
		this.iconName = null;
	}

	public boolean isSingleEnded() {
		return port2 == null;
	}

	/**
	 * The return vale is not null for connected devices.
	 */
	public String getIconName() {
		return iconName;
	}

	public int getTrustLevel() {
		return this.trustLevel;
	}


	void setTrustLevel(int trustLevel) {
		this.trustLevel = trustLevel;
	}


	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Ports are compared by identity and in order, so a reversed connection is not equal;
		// isParallelTo accepts both directions.
		try {
			TopologyConnectionInfo other = (TopologyConnectionInfo) o;
			return other.port1 == this.port1 && other.port2 == this.port2;
		} catch (ClassCastException e) {
			// just to make sure this is no dead ends
			return false;
		}
	}

	/**
	 * Checks whether the two connections have the same end devices but no parallel
	 * connections on port level.
	 *
	 * @param otherCi
	 * @return
	 */
	public boolean isIncompleteComplement(TopologyConnectionInfo otherCi) {
		// Both connections must have port2 set, because isBetweenSameDevices reads port2 of each.
		if (isBetweenSameDevices(otherCi)) {
			// they might be in the opposite direction
			boolean thisSidePort1 = this.port1.mc != null && this.port1.mc.isPort();
			boolean thisSidePort2 = this.port2.mc != null && this.port2.mc.isPort();
			boolean otherSidePort1 = otherCi.port1.mc != null
				&& otherCi.port1.mc.isPort();
			boolean otherSidePort2 = otherCi.port2.mc != null
				&& otherCi.port2.mc.isPort();
			// True only if the connections differ and each has exactly one end on a port, for
			// example A port to B device against B port to A device.
			boolean incompleteComplement = !equals(otherCi)
				&& thisSidePort1 != thisSidePort2 && otherSidePort1 != otherSidePort2;
			return incompleteComplement;
		}
		return false;
	}

	/**
	 * Checks whether the end of both connections have the same devices, but not on
	 * port level
	 *
	 * @param other
	 * @return <code>true</code>, if the devices of the both connection ends are the
	 *         same; <code>false</code> otherwise
	 */
	public boolean isBetweenSameDevices(TopologyConnectionInfo other) {
		// Devices are compared by identity, in either direction.
		return (this.port1.device == other.port1.device && this.port2.device == other.port2.device)
			|| (this.port1.device == other.port2.device && this.port2.device == other.port1.device);
	}

	/**
	 * Checks whether both connections connect the same ports or are parallel
	 * connections between the same ports.
	 *
	 * @param other
	 * @return <code>true</code>, if the connection endings of the two connections
	 *         are the same on port level; <code>false</code> otherwise
	 */
	public boolean isParallelTo(TopologyConnectionInfo other) {
		return equals(other)
			|| (other.port1 == this.port2 && other.port2 == this.port1);
	}

	public boolean contains(TopologyPort port) {
		return this.port1 == port || this.port2 == port;
	}

	/**
	 * Concatenates decimal hashes, for example 12 and 345 give "12345", while the reverse gives
	 * "34512", which matches the order-sensitive equals.
	 */
	@Override
	public int hashCode() {
		StringBuilder sb = new StringBuilder();
		if (port1 != null) {
			sb.append(port1.hashCode());
		}
		if (port2 != null) {
			sb.append(port2.hashCode());
		}
		return sb.toString().hashCode();
	}

	@Override
	public int compareTo(TopologyConnectionInfo o) {
		// TODO compare by something more meaningful, for example compare by devices
		if (equals(o))
			return 0;
		int c = Integer.compare(System.identityHashCode(port1), System.identityHashCode(o.port1));
		if (c != 0)
			return c;
		return Integer.compare(System.identityHashCode(port2), System.identityHashCode(o.port2));
	}

	@Override
	public String toString() {
		// A missing port1 shows as "null", while a missing port2 falls back to the icon name,
		// which covers single-ended connections.
		String d1 = null;
		try {
			d1 = port1.mc.getDescriptionLabel(".");
		} catch (Exception e) {
			// nothing to do
		}
		String d2 = null;
		try {
			d2 = port2.mc.getDescriptionLabel(".");
		} catch (Exception e) {
			d2 = this.iconName;
		}
		return d1 + " -- " + d2 + " (" + this.discoveryMethod + "/"
			+ this.trustLevel + ")";
	}

	/**
	 * @return the connectionState
	 */
	public ConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * @param connectionState
	 *        the connectionState to set
	 */
	public void setConnectionState(ConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	/**
	 * Only CS_ACTIVE counts, so a null state is treated as inactive.
	 */
	public boolean isActive() {
		final boolean connIsActive = (connectionState == ConnectionState.CS_ACTIVE);
		final boolean connIsNotInactive = !(connectionState == ConnectionState.CS_INACTIVE
				|| connectionState == ConnectionState.CS_STANDBY);

		return connIsActive;
	}

	/**
	 * @return the discoveryMethod
	 */
	public String getDiscoveryMethod() {
		return discoveryMethod;
	}

}
