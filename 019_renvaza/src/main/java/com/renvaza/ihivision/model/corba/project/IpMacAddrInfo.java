/*
 * CORBA struct for one address entry: device, IP and MAC strings, an SNMP port, two names, an
 * interface index and label, a netmask, and three flags. IpMacAddrInfoHelper fixes the order in
 * which these fields go on the wire.
 */
package com.renvaza.ihivision.model.corba.project;

public final class IpMacAddrInfo implements org.omg.CORBA.portable.IDLEntity
	{
		public String device = null;
		public String ipAddr = null;
		public String macAddr = null;
		public int snmpPort = 0;
		public String name = null;
		public String dnsName = null;
		public boolean userGenerated = false;
		public boolean management = false;
		public int ifIndex = 0;
		public String ifLabel = null;
		public String netMask = null;
		public boolean routerEntry = false;

		/**
		 * Leaves every string null, both ints 0 and all three flags false;
		 * IpMacAddrInfoHelper.read then fills each field in stream order.
		 */
		public IpMacAddrInfo ()
		{
		} // ctor

		public IpMacAddrInfo (String _device, String _ipAddr, String _macAddr, int _snmpPort, String _name,
				String _dnsName, boolean _userGenerated, boolean _management, int _ifIndex, String _ifLabel,
				String _netMask, boolean _routerEntry)
		{
			device = _device;
			ipAddr = _ipAddr;
			macAddr = _macAddr;
			snmpPort = _snmpPort;
			name = _name;
			dnsName = _dnsName;
			userGenerated = _userGenerated;
			management = _management;
			ifIndex = _ifIndex;
			ifLabel = _ifLabel;
			netMask = _netMask;
			routerEntry = _routerEntry;
		} // ctor

	} // class IpMacAddrInfo
