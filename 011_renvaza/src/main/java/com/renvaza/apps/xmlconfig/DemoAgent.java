/*
 * Runs a simulated SNMP v1/v2c agent whose MIB contents come from an XML file and which emits
 * traps as its simulated device state changes. Construction stores the settings and calls start,
 * which loads the file, opens the UDP channels, zeroes sysUpTime, sends a cold-start trap and
 * launches a thread that advances sysUpTime. The change* methods toggle values in MIB tables
 * through the generic get/set helpers, then build traps in setUpAndSendTrap. Those traps are
 * stamped and transmitted by sendTrap. Every table access finds a table by name in the base class
 * table list and looks up an entry by instance OID.
 */
package com.renvaza.apps.xmlconfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.demoAgent.basic.TableDaemon;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandResponderChannel;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;

public class DemoAgent extends TableDaemon {

	/**
	 * The file name and path are joined by plain concatenation, so the path needs its own trailing
	 * separator.
	 */
	private String xmlRefFileName, xmlRefFilePath;
	/**
	 * Port the agent listens on; traps leave from this port plus 1000.
	 */
	private int snmpPort;
	/**
	 * Enterprise OID put into cold-start, link and other generic traps.
	 */
	private Oid productOid;

	public DemoAgent() {
		super();
		v3Enabled = false;
	}

	/**
	 * The fields are assigned before start is called because the cold-start trap sent from start
	 * reads productOid and snmpPort. The agent is running when the constructor returns.
	 */
	public DemoAgent(String xmlRefFileName, String xmlRefFilePath, int snmpPort, Oid productOid)
			throws Exception {
		this();

		this.xmlRefFileName = xmlRefFileName;
		this.xmlRefFilePath = xmlRefFilePath;
		this.productOid = productOid;
		this.snmpPort = snmpPort;

		v3Enabled = false;

		start(this.xmlRefFileName, this.xmlRefFilePath, this.snmpPort);
	}

	public static void main(String[] args) throws Exception {
		new DemoAgent("configDemoAgent_192.168.0.84_Mach1000.xml", "c:/tmp/", 9084, new Oid("1.3.6.1.4.1.248.14.10.131"));
	}

	/**
	 * Order matters: the channels opened by startRunning are what sendTrap transmits through, and
	 * sysUpTime is reset before the cold-start trap, so that trap carries a timestamp of 0.
	 */
	private void start(String fileName, String filePath, int snmpPort) throws Exception {

		init(new FileInputStream(filePath + fileName), null);

		// for snmp v1 and v2c
		startRunning(snmpPort, ConnectionType.SNMP_OVER_UDP);

		resetSysUpTime();
		sendColdStartTrap();

		// run a modifier thread to make sysUpTime running
		new Thread(new UptimeModifier()).start();

	}

	/**
	 * Each recognised flag consumes the argument after it by advancing i; any other token only
	 * increments unknowns.
	 */
	private void parseArguments(String[] args) {

		int unknowns = 0;
		String arg1, arg2, arg3;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-arg1")) {
				arg1 = args[++i];
			} else if (args[i].equals("-arg2")) {
				arg2 = args[++i];
			} else if (args[i].equals("-arg3")) {
				arg3 = args[++i];
			} else {
				unknowns++;
			}
		}
	}

	/**
	 * Overrides the base hook to name the MIB definition files passed to initMibs.
	 */
	@Override
	protected void initMIBs() throws FileNotFoundException, MibException {

		initMibs(new String[] {
				"rfc1903.mib",
				"rfc2578.mib",
				"rfc2819.mib",
				"rfc2863.mib",
				"rfc4502.mib",
				"rfc3418.mib",
				"ianaiftype.mib",
				"ianaaddressfamilynumbers.mib",
				"HmPrivate.mib",
				"hmRingRed.mib",
				"vrrp.mib",
				"rfc3411.mib",
				"rfc4188.mib",
				"rfc2674p.mib",
				"rfc2674q.mib",
				"hmPlatform4.mib",
				"hmdhcps.mib",
				"rfc3413t.mib",
				"rfc3636.mib",
				"lldp.mib",
				"hmLLDP.mib",
				"lldp_dot3.mib",
				"lldp_dot1.mib",
				"hmARC.mib",
				"hmdualrstp.mib",
				"rfc4001.mib",
				"HmUserGroup.mib",
				"hmsecurity2.mib",
				"rfc4293.mib",
				"8021x.mib",
				"rfc3621.mib",
				"BAT54-Rail.mib",
				"hmBat54.mib",
				"rfc3414.mib",
				"rfc3415.mib",
				"rfc3584.mib"
		});

	}

	/**
	 * Generic codes follow SNMPv1: 0 coldStart, 2 linkDown, 3 linkUp, 6 enterprise-specific. A
	 * specific value of -1 leaves the specific field unset. One message with a fixed community is
	 * sent to three local-host ports, the standard trap port 162 among them.
	 */
	private void setUpAndSendTrap(int generic, Oid enterprise, Integer specific, VarBind ...varBind) {
		TrapPDU trapPDU = new TrapPDU();
		trapPDU.setGeneric(generic);
		trapPDU.setEnterprise(enterprise);
		if (specific != -1) {
			trapPDU.setSpecific(specific);
		}
		if (varBind != null) {
			for (int i = 0; i < varBind.length; i++) {
				trapPDU.addVarBind(varBind[i]);
			}
		}

		try {
			trapPDU.setSenderAddress(InetAddress.getByName("127.0.0.1"));
		} catch (UnknownHostException e) {}

		MessageV1 msg = new MessageV1(trapPDU);
		msg.setCommunity("newDemoAgent");
		sendTrap(msg, new TAddress("127.0.0.1:162"));
		sendTrap(msg, new TAddress("127.0.0.1:11142"));
		sendTrap(msg, new TAddress("127.0.0.1:11146"));
	}

	/**
	 * If isReachable reports false, nothing is sent. Otherwise the trap is stamped with the
	 * current sysUpTime just before encoding, and the port and address of the packet come from the
	 * TAddress. Example: with snmpPort 9084, each channel sends from port 10084.
	 */
	protected void sendTrap(Message message, TAddress address) {

		if (!isReachable()) {
			return;
		}

		try {

			TrapPDU pdu = (TrapPDU)message.getPDU();

			TimeTicks sysUpTime = getScalarValue("system", "sysUpTime");
			pdu.setTimeStamp(sysUpTime);

			byte[] b = message.toCodedByteBuffer();

			DatagramPacket packet = new DatagramPacket(b, b.length);
			packet.setPort(address.getTransportDomain());
			packet.setAddress(address.getTransportAddress());

			// send the trap through every channel, from port snmpPort + 1000
			for (CommandResponderChannel c : getChannelList()) {
				((DatagramCommandResponderChannel)c).sendData(snmpPort + 1000, packet);
			}

		} catch (Exception e) {
			// Any failure while stamping, encoding or sending is logged, and the trap is dropped.
			LOGGER.log(Level.WARNING, "Cannot send Trap!{0}", e);
		}
	}

	/**
	 * A coldStart trap with no specific code and no varbinds.
	 */
	@Override
	protected void sendColdStartTrap() {

		setUpAndSendTrap(0, productOid, -1);
	}

	<V> V getScalarValue(String mibTableStr, String mibTableEntryStr) {
		// Scalars are read at instance 0.
		return getMibTableInstanceValue(mibTableStr, mibTableEntryStr, new Oid(0));
	}

	@SuppressWarnings("unchecked")
	<V> V getMibTableInstanceValue(String mibTableStr, String mibTableEntryStr, Oid instance) {
		MibTable mibTable = null;
		for (MibTable table : getTableList()) {
			if (table.getName().equals(mibTableStr)) {
				mibTable = table;
				break;
			}
		}

		try {
			MibTableEntry entry = mibTable.getEntry(instance);
			return (V)entry.getValue2(mibTableEntryStr);
		} catch (Exception e) {
			// value not available
		}
		return null;
	}

	/**
	 * A null instance makes setMibTableInstanceValue write to the scalar entry of the table rather
	 * than to an indexed row.
	 */
	void setScalarValue(String mibTableStr, String mibTableEntryStr, Object value) {
		setMibTableInstanceValue(mibTableStr, mibTableEntryStr, null, value);
	}

	void setMibTableInstanceValue(String mibTableStr, String mibTableEntryStr, Oid instance,  Object value) {
		MibTable mibTable = null;
		for (MibTable table : getTableList()) {
			if (table.getName().equals(mibTableStr)) {
				mibTable = table;
				break;
			}
		}

		try {
			MibTableEntry entry;
			if (instance == null) {
				entry = mibTable.getScalarEntry();
			}
			else {
				entry = mibTable.getEntry(instance);
			}

			// Exceptions from lookup or write are swallowed, so a bad table or column name changes
			// nothing, silently.
			entry.setValue(mibTableEntryStr, value);

		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * TimeTicks are hundredths of a second, so adding 100 after each one-second sleep keeps
	 * sysUpTime roughly in step with real time: 0, 100, 200 and so on. The loop ends on any
	 * exception, including interruption or a sysUpTime that cannot be read.
	 */
	class UptimeModifier implements Runnable {
		public UptimeModifier() {
		}

		@Override
		public void run() {

			long sysUpTime;
			while (true) {
				try {
					Thread.sleep(1000);
					sysUpTime = ((TimeTicks)getScalarValue("system", "sysUpTime")).longValue();
					sysUpTime += 100;
					setScalarValue("system", "sysUpTime", new TimeTicks(sysUpTime));
				} catch (Exception e) {
					// Ignore...
					break;
				}
			}
		}
	}

	private void resetSysUpTime() {
		setScalarValue("system", "sysUpTime", new TimeTicks(0L));
	}

	/**
	 * Toggles ifAdminStatus and ifOperStatus together. Example: for port 3 with admin status 1
	 * (up), both become 2, and a linkDown trap carries ifIndex.3 = 3. From 2 they become 1 with a
	 * linkUp trap. Any other value sends no trap.
	 */
	void changeLinkState(Integer portInstance) {

		Integer value = getMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance));
		VarBind varBind = new VarBind(Mib.getMib().getObjectType("ifIndex").getObjectId().concat(new Oid(portInstance)), portInstance);

		if (value == 1) {
			setMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance), 2);
			setMibTableInstanceValue("ifEntry", "ifOperStatus", new Oid(portInstance), 2);

			setUpAndSendTrap(2, productOid, -1, varBind);

		}
		else if (value == 2) {
			setMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance), 1);
			setMibTableInstanceValue("ifEntry", "ifOperStatus", new Oid(portInstance), 1);

			setUpAndSendTrap(3, productOid, -1, varBind);
		}
		else {
			System.err.println("Error: ifAdminStatus value is neither '1' nor '2'.");
		}
	}

	/**
	 * The row index is 1 followed by the port number. The varbind reports the state being switched
	 * to, not the old one. Any state other than RM_ACTIVE is treated as inactive and becomes
	 * RM_ACTIVE. Enterprise-specific trap 1 is sent under hmRingRedundancy.
	 */
	void changeHiperRingState(Integer primaryHiperRingPort) {
		Integer value = getMibTableInstanceValue("hmRingRedEntry", "hmRingRedOperState", new Oid(1).concat(new Oid(primaryHiperRingPort)));

		VarBind varBind = new VarBind(Mib.getMib().getObjectType("hmRingRedOperState").getObjectId().concat(new Oid(1).concat(new Oid(primaryHiperRingPort))), 
				value == HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE ? HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_INACTIVE : HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE);

		if (value == HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE) {
			setMibTableInstanceValue("hmRingRedEntry", "hmRingRedOperState", new Oid(1).concat(new Oid(primaryHiperRingPort)), HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_INACTIVE);
		}
		else {
			setMibTableInstanceValue("hmRingRedEntry", "hmRingRedOperState", new Oid(1).concat(new Oid(primaryHiperRingPort)), HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE);
		}

		setUpAndSendTrap(6, Mib.getMib().getAttribute("hmRingRedundancy").getObjectId(), 1, varBind);
	}

	/**
	 * Flips a power-supply state between OK and FAILED and sends two enterprise-specific traps
	 * under hmChassis. Specific 2 carries the new hmPSState. Specific 10 carries three
	 * signal-contact varbinds at instance 1: a failure sets cause PS_STATE, index 1 and state
	 * OPEN, and a recovery sets OTHER, 0 and CLOSE.
	 */
	void changePSState(String psInstance) {
		int value = getMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance));

		if (value == HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK) {
			VarBind varBind1 = new VarBind(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(new Oid(psInstance)), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);
			VarBind[] varBind2 = new VarBind[] {
					new VarBind(Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.PS_STATE),
					new VarBind(Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)), Integer.valueOf(1)),
					new VarBind(Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.OPEN)
			};

			setMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);

			setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 2, varBind1);
			setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 10, varBind2);
		}
		else if (value == HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED) {
			VarBind varBind1 = new VarBind(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(new Oid(psInstance)), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);
			VarBind[] varBind2 = new VarBind[] {
					new VarBind(Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.OTHER),
					new VarBind(Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)), Integer.valueOf(0)),
					new VarBind(Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.CLOSE)
			};

			setMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);

			setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 2, varBind1);
			setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 10, varBind2);
		}
		else {
			System.err.println("Error: hmPSState value is neither '1' nor '2'.");
		}
	}

	/**
	 * The stored utilization is the given value times 100; for example, 37 is stored as 3700.
	 */
	void changePortInLoad(String portInstance, Integer value) {
		setMibTableInstanceValue("hmInterfaceEntry", "hmIfaceUtilization", new Oid(portInstance), value*100);
	}

	/**
	 * Writes hmTemperature into the scalar entry of hmTempTable; no trap is sent.
	 */
	void changeTemperature(Integer value) {
		setScalarValue("hmTempTable", "hmTemperature", value);
	}
}
