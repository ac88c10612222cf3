/*
 * Models one discovered link between two topology ports, or a single-ended link from one port to
 * an icon, tagged with the discovery method name and a trust level. Equality and hashing rest on
 * the identity of the two port objects, in order, so (a,b) and (b,a) count as distinct and only
 * isParallelTo treats them as the same link. The other comparison helpers look at the devices that
 * own the ends and whether each end's model container is a real port or stands for a whole device.
 * Connection state is set separately after construction and only CS_ACTIVE counts as active.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.corba.project.ConnectionState;

/**
 * This class represents a connection between two ports independent of eventual
 * discovery methods. One port can represent a whole device if there is no port
 * information available.
 */
public class TopologyConnectionInfo implements Comparable<TopologyConnectionInfo> {
	public TopologyPort port1;
	public TopologyPort port2;

	private final String discoveryMethod;
	private ConnectionState connectionState;
	private int trustLevel;
        private final String iconName;

	/** Creates a single ended connection that shows an icon instead of a second port. */
	TopologyConnectionInfo(TopologyPort port1, String iconName, String discoveryMethod, int trustLevel) {
		this.port1 = port1;
		this.discoveryMethod = discoveryMethod;
		this.trustLevel = trustLevel;
                this.iconName = iconName;
	}

	TopologyConnectionInfo(TopologyPort port1, TopologyPort port2, String discoveryMethod, int trustLevel) {
		this.port1 = port1;
		this.port2 = port2;
		this.discoveryMethod = discoveryMethod;
		this.trustLevel = trustLevel;
                // Two-ended links carry no icon; toString uses iconName only when reading port2's
                // label fails.
                iconName = null;
	}

	public boolean isSingleEnded() {
		return port2 == null;
	}

        public String getIconName() {
          return iconName;
        }

	public int getTrustLevel() {
		return trustLevel;
	}

	void setTrustLevel(int trustLevel) {
		this.trustLevel = trustLevel;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		try {
			TopologyConnectionInfo p = (TopologyConnectionInfo) o;
			return p.port1 == port1 && p.port2 == port2;
		} catch (ClassCastException e) {
			return false;
		}
	}

        /**
         * True when both links join the same two devices, each has exactly one port end and one
         * device end, and the two port ends lie on different devices. Example: this is (port p3 on
         * A, device B) and other is (port p1 on B, device A); the port ends are on A and B and the
         * device ends are B and A, so both differ and the result is true. If both port ends were
         * on A, the result is false.
         */
        public boolean isIncompleteComplement(TopologyConnectionInfo otherCi) {
          if (this.equals(otherCi)) {
            return false;
          }
          if (this.isBetweenSameDevices(otherCi)) {
              boolean thisConPort1 = port1.mc != null && port1.mc.isPort();
              boolean thisConPort2 = port2.mc != null && port2.mc.isPort();
              boolean otherConPort1 = otherCi.port1.mc != null &&
                  otherCi.port1.mc.isPort();
              boolean otherConPort2 = otherCi.port2.mc != null &&
                  otherCi.port2.mc.isPort();
              TopologyPort thisConPortEnd = thisConPort1 ? this.port1 : this.port2;
              TopologyPort thisConDevEnd = thisConPort1 ? this.port2 : this.port1;
              TopologyPort otherConPortEnd = otherConPort1 ? otherCi.port1 : otherCi.port2;
              TopologyPort otherConDevEnd = otherConPort1 ? otherCi.port2 : otherCi.port1;
              // the port ends and the device ends of both connections must lie on different devices
              if (thisConPortEnd.device != otherConPortEnd.device && thisConDevEnd.device != otherConDevEnd.device) {
                // each connection must have exactly one port end
                return (thisConPort1 != thisConPort2) && (otherConPort1 != otherConPort2);
              } else {
                return false;
              }
            } else {
              return false;
            }
        }

	/**
	 * Matches the owning devices in either orientation, so (A,B) and (B,A) both count.
	 */
	public boolean isBetweenSameDevices(TopologyConnectionInfo p) {
		return (port1.device == p.port1.device && port2.device == p.port2.device) ||
                                            (port1.device == p.port2.device && port2.device == p.port1.device);
	}

	public boolean isParallelTo(TopologyConnectionInfo p) {
		// Extends equals by also accepting the reversed pair of the same two port objects.
		return equals(p) || (p.port1 == port2 && p.port2 == port1);
	}

	public boolean contains(TopologyPort port) {
		return port1 == port || port2 == port;
	}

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
		if (equals(o)) {
			return 0;
		}
		return 1;
	}

	@Override
	public String toString() {
		String d1 = null;
		try {
			d1 = port1.mc.getDescriptionLabel(".");
		} catch (Exception e) {
		}

		String d2 = null;
		try {
			d2 = port2.mc.getDescriptionLabel(".");
		} catch (Exception ex) {
			d2 = iconName;
		}
		return "" + d1 + " -- " + d2 + " (" + discoveryMethod + "/" + trustLevel + ")";
	}

	public ConnectionState getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(ConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	/**
	 * Only CS_ACTIVE counts; a null state, standby or any other state returns false.
	 */
	public boolean isActive() {
		boolean connValid;
		boolean connIsActive = (connectionState == com.renvaza.ihivision.model.corba.project.ConnectionState.CS_ACTIVE);
		boolean connIsNotInactive = (connectionState != com.renvaza.ihivision.model.corba.project.ConnectionState.CS_INACTIVE &&
			connectionState != com.renvaza.ihivision.model.corba.project.ConnectionState.CS_STANDBY);

		connValid = connIsActive;
		return connValid;
	}

	public String getDiscoveryMethod() {
		return discoveryMethod;
	}
}
