/*
 * Runs a simulated SNMP device: the constructor loads an agent configuration resource, starts a
 * UDP responder, zeroes sysUpTime, sends a cold start trap and starts a thread that advances the
 * uptime once a second. Package-level methods let other code toggle interface, ring and power
 * supply states, write load, signal, temperature and PoE values into MIB table entries, and send
 * matching SNMPv1 traps. All reads and writes go through getMibTableInstanceValue and
 * setMibTableInstanceValue, which look up a table by name in the inherited table list. Every trap
 * passes through setUpAndSendTrap, and sendTrap stamps it with the current sysUpTime before it is
 * sent.
 */
package com.renvaza.demo.executor;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.demoAgent.basic.TableDaemon;
import com.renvaza.network.mib.MIBLoader;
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

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;

/**
 *
 * This class initiates and manages behaviour of the demo agent.
 */
public class DemoAgent extends TableDaemon {

    /**
     * Name of the agent configuration resource, resolved under "/config/" on the classpath by
     * start.
     */
    private String xmlRefFileName;
    /**
     * Port the responder listens on; sendTrap also passes this value plus 1000 to each channel.
     */
    private int snmpPort;
    /**
     * Gate for initMIBs: when false, no MIB files from miblist.txt are loaded.
     */
    private boolean isMibLoaded;
    /**
     * Enterprise OID carried by the cold start and link state traps.
     */
    private Oid productOid;

    public DemoAgent() {
        super();
        this.v3Enabled = false;

        // The no-argument agent runs with SNMPv3 off and without access control.
        this.setAccessControlEnabled(false);
    }

    public DemoAgent(String xmlRefFileName, int snmpPort, Oid productOid, boolean isMibLoaded) throws Exception {
        this();

        // These fields must be assigned before start runs, because start sends the cold start trap
        // with productOid and sendTrap reads snmpPort.
        this.xmlRefFileName = xmlRefFileName;
        this.productOid = productOid;
        this.snmpPort = snmpPort;
        this.isMibLoaded = isMibLoaded;

        this.v3Enabled = false;
        this.start(this.xmlRefFileName, "/config/", this.snmpPort);

    }

    /**
     * Order matters: the agent is initialised and listening before sysUpTime is zeroed, so the
     * cold start trap goes out with a timestamp of 0, and the uptime thread only starts counting
     * afterwards.
     */
    private void start(String fileName, String filePath, int snmpPort) throws Exception {
        InputStream is = this.getClass().getResourceAsStream(filePath + fileName);

        this.init(is, null);
        this.startRunning(snmpPort, ConnectionType.SNMP_OVER_UDP);

        //Reset uptime of device and send cold start trap
        resetSysUpTime();
        this.sendColdStartTrap();

        // Start thread that increases the uptime every second
        new Thread(new UptimeModifier()).start();

    }

    /**
     * Loads all mib files listed in 'miblist.txt' into mib memory.
     *
     * @throws FileNotFoundException
     * @throws MibException
     */
    @Override
    protected void initMIBs() throws FileNotFoundException, MibException {
        // Skipped entirely unless the agent was built with isMibLoaded true, in which case no MIB
        // files are loaded.
        if (this.isMibLoaded == true) {

            String[] mibs = new String[0];
            try {
                // The list is read byte by byte, decoded as UTF-8 and split on ':', so a list
                // "a.mib:b.mib" yields two file names. Any read error is printed and leaves the
                // array empty, so zero readers are passed to the loader.
                InputStream mibListIs = this.getClass().getResourceAsStream(
                        "/com/renvaza/demo/refGenerator/miblist.txt");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int ch;
                while ((ch = mibListIs.read()) >= 0) {
                    bos.write(ch);
                }
                String mibList = new String(bos.toByteArray(), "UTF-8");
                mibs = mibList.split(":");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Properties properties = new Properties();
            // Lets the loader accept objects defined in more than one of the listed files.
            properties.setProperty("ignoreMultipleDefinitions", Boolean.toString(true));
            InputStreamReader[] reader = new InputStreamReader[mibs.length];
            int i = 0;
            for (String mibfile : mibs) {
                String mibPath = "com/renvaza/demo/refGenerator/mibs/" + mibfile;
                // The class loader resolves the path without a leading slash, whereas the list
                // above is read through Class.getResourceAsStream with a leading slash; both name
                // absolute classpath locations.
                InputStream mibStream = this.getClass().getClassLoader().getResourceAsStream(mibPath);
                reader[i] = new InputStreamReader(mibStream);
                i++;
            }
            MIBLoader.load(Mib.getMib(), reader, properties);
        }
    }

    /**
     * Builds an SNMPv1 trap with the given generic type and enterprise and sends it to loopback
     * port 162. A copy also goes to DemoNetworkGUI.TRAP_PORT unless that port is -1. A specific
     * code of -1 means no specific code is set, and the varbinds are added in the order given.
     */
    private void setUpAndSendTrap(int generic, Oid enterprise, Integer specific, VarBind... varBind) {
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

        // A failed loopback lookup is ignored, leaving the sender address unset.
        try {
            trapPDU.setSenderAddress(InetAddress.getByName("127.0.0.1"));
        } catch (UnknownHostException ex) {
        }
        MessageV1 msg = new MessageV1(trapPDU);
        msg.setCommunity("newDemoAgent");

        this.sendTrap(msg, new TAddress("127.0.0.1:162"));
        if (DemoNetworkGUI.TRAP_PORT != -1) {
            this.sendTrap(msg, new TAddress("127.0.0.1:" + DemoNetworkGUI.TRAP_PORT));
        }

    }

    /**
     * Does nothing while the agent is unreachable. Otherwise the trap timestamp is refreshed from
     * the current sysUpTime, the message is encoded, and the datagram is addressed by port from
     * getTransportDomain and host from getTransportAddress. It is then handed to every channel
     * with snmpPort + 1000 as the first argument, for example 1161 for port 161. Each channel is
     * assumed to be a datagram channel, and any failure is only logged as a warning.
     */
    protected void sendTrap(Message message, TAddress address) {
        if (isReachable()) {
            try {
                TrapPDU pdu = (TrapPDU) message.getPDU();
                TimeTicks sysUpTime = (TimeTicks) getScalarValue("system", "sysUpTime");
                pdu.setTimeStamp(sysUpTime);
                byte[] bytes = message.toCodedByteBuffer();
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
                packet.setPort(address.getTransportDomain());
                packet.setAddress(address.getTransportAddress());
                for (CommandResponderChannel c : getChannelList()) {
                    final DatagramCommandResponderChannel udpChannel = (DatagramCommandResponderChannel) c;
                    udpChannel.sendData(this.snmpPort + 1000, packet);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Cannot send Trap!{0}", e);
            }
        }
    }

    @Override
    protected void sendColdStartTrap() {
        // Generic type 0 is the SNMPv1 coldStart trap; it has no specific code and no varbinds.
        this.setUpAndSendTrap(0, this.productOid, -1);
    }

    //
    // ***************** Util methods **************************************
    //
    /**
     * Returns value of scalar(mibTableEntry) given by mibTable name and
     * mibTableEntry
     *
     * @param <V>
     * @param mibTableStr
     * @param mibTableEntryStr
     * @return
     */
    <V> V getScalarValue(String mibTableStr, String mibTableEntryStr) {
        // Scalars are read as instance 0 of the named table's entry.
        return this.getMibTableInstanceValue(mibTableStr, mibTableEntryStr, new Oid(0));
    }

    /**
     * Returns value of one instance of mibTableEntry given by mibTable name and
     * mibTableEntry name
     *
     * @param <V>
     * @param mibTableStr
     * @param mibTableEntryStr
     * @param instance
     * @return
     */
    <V> V getMibTableInstanceValue(String mibTableStr, String mibTableEntryStr, Oid instance) {
        // Linear search; the first table whose name matches exactly wins. If none matches,
        // mibTable stays null and the resulting exception is caught below.
        MibTable mibTable = null;
        for (MibTable table : this.getTableList()) {
            if (table.getName().equals(mibTableStr)) {
                mibTable = table;
                break;
            }
        }

        // Any failure, such as an unknown table, a missing instance or an unknown column, yields
        // null. Callers that unbox the result therefore need the entry to exist.
        try {
            MibTableEntry entry = mibTable.getEntry(instance);
            V value = (V) entry.getValue2(mibTableEntryStr);
            return value;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A null instance makes setMibTableInstanceValue write to the table's scalar entry rather than
     * to a numbered instance.
     */
    void setScalarValue(String mibTableStr, String mibTableEntryStr, Object value) {
        this.setMibTableInstanceValue(mibTableStr, mibTableEntryStr, null, value);
    }

    void setMibTableInstanceValue(String mibTableStr, String mibTableEntryStr, Oid instance, Object value) {
        MibTable mibTable = null;
        for (MibTable table : this.getTableList()) {
            if (table.getName().equals(mibTableStr)) {
                mibTable = table;
                break;
            }
        }

        // Failures are swallowed, so writing to an unknown table or instance leaves all state
        // unchanged without any signal.
        try {
            MibTableEntry entry;
            if (instance == null) {
                entry = mibTable.getScalarEntry();
            } else {
                entry = mibTable.getEntry(instance);
            }
            entry.setValue(mibTableEntryStr, value);
        } catch (Exception ex) {
        }
    }

    //
    // ***************** general methods **************************************
    //
    /**
     * Resets the uptime of demo device.
     */
    private void resetSysUpTime() {
        // TimeTicks count hundredths of a second, so 0 restarts the device clock.
        this.setScalarValue("system", "sysUpTime", new TimeTicks(0L));
    }

    /**
     * Changes the operational state of given interface and sends this change as
     * Trap/Notification.
     *
     * @param portInstance
     */
    void changeLinkState(Integer portInstance) {

        // Check current operational state.
        Integer value = (Integer) getMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance));
        // The varbind names ifIndex with the port appended and carries the port number as its
        // value, for example OID ifIndex.3 with value 3 for port 3.
        VarBind varBind = new VarBind(Mib.getMib().getObjectType("ifIndex").getObjectId().concat(new Oid(portInstance)), portInstance);

        // If it is Up then change it to down. vice versa.
        if (value == 1) {
            // Admin and oper status both go from 1 to 2, and generic trap 2 (linkDown) is sent.
            // The branch below reverses this with generic trap 3 (linkUp).
            this.setMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance), 2);
            this.setMibTableInstanceValue("ifEntry", "ifOperStatus", new Oid(portInstance), 2);

            // Send a Trap/Notification containing the oid of the changed attribute and its new value.
            this.setUpAndSendTrap(2, this.productOid, -1, varBind);

        } else if (value == 2) {
            this.setMibTableInstanceValue("ifEntry", "ifAdminStatus", new Oid(portInstance), 1);
            this.setMibTableInstanceValue("ifEntry", "ifOperStatus", new Oid(portInstance), 1);

            this.setUpAndSendTrap(3, this.productOid, -1, varBind);

        } else {
            // Any other value changes nothing and sends no trap.
            System.err.println("Error: ifAdminStatus value is neither '1' nor '2'.");
        }
    }

    /**
     * MRP-Ring: change state from redundant to non-redundant and vice versa.
     */
    void changeMRPRingState() {
        // Check current operational state.
        Integer value = (Integer) getMibTableInstanceValue("hmMrpEntry", "hmMrpRedOperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"));
        // The varbind value is chosen by comparing the read state with RED_GUARANTEED and takes
        // the other of the two states.
        VarBind varBind = new VarBind(Mib.getMib().getObjectType("hmMrpRedOperState").getObjectId().concat(new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255")),
                value == HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED ? HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_NOT_GUARANTEED : HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED);

        // If it is guranteed then change it to notguranteed. vice versa.
        if (value.intValue() == HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED.intValue()) {
            // Going to not guaranteed also rewrites both ring port states, the real ring state and
            // the config state together, so all five columns of the one ring entry stay
            // consistent. The else branch writes the matching set for the guaranteed state.
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRedOperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_NOT_GUARANTEED);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRingport1OperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 3);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRingport2OperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 3);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpMRMRealRingState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 1);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpConfigOperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 2);

        } else {
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRedOperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRingport1OperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 2);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpRingport2OperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 3);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpMRMRealRingState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 2);
            this.setMibTableInstanceValue("hmMrpEntry", "hmMrpConfigOperState", new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"), 1);
        }

        // Send a Trap/Notification containing the oid of the changed attribute and its new value.
        this.setUpAndSendTrap(6, Mib.getMib().getAttribute("hmRingRedundancy").getObjectId(), 3, varBind);
    }

    /**
     * Set Initial State of Power supply to OK for notifications to work
     * properly.
     *
     * @param psInstance
     */
    void setPSState(String psInstance) {
        // Writes OK into the power supply entry so that a later changePSState finds a known state
        // to toggle from.
        this.setMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);

    }
    /**
     * Change the state of power supply from ok to faild and vice versa. Sends a
     * Notification /Trap.
     *
     * @param psInstance
     */
    void changePSState(String psInstance) {
        // Each toggle writes the new state and then sends two enterprise-specific traps under
        // hmChassis. Specific code 2 carries the power supply state, and specific code 10 carries
        // cause, cause index and operating state of signal contact instance 1. Values other than
        // OK or FAILED print an error and send nothing.
        int value = (int) getMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance));

        if (value == HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK) {
            // If it is oK then change it to faild and send Notification/Trap for failed power supply and signal contact open
            VarBind varBind1 = new VarBind(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(new Oid(psInstance)), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);
            VarBind varBind2[] = {
                new VarBind(Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.PS_STATE),
                new VarBind(Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)), new Integer(1)),
                new VarBind(Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.OPEN)
            };

            this.setMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);

            // Send a Trap/Notification containing the oid of the changed attribute and its new value.
            this.setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 2, varBind1);
            this.setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 10, varBind2);

        } else if (value == HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED) {
            // If it is failed then change it to ok and send Notification/Trap for power supply OK and signal contact close
            VarBind varBind1 = new VarBind(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(new Oid(psInstance)), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);
            VarBind varBind2[] = {
                new VarBind(Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.OTHER),
                new VarBind(Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)), new Integer(0)),
                new VarBind(Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)), HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.CLOSE)
            };

            this.setMibTableInstanceValue("hmPSEntry", "hmPSState", new Oid(psInstance), HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);

            // Send a Trap/Notification containing the oid of the changed attribute and its new value.
            this.setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 2, varBind1);
            this.setUpAndSendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 10, varBind2);

        } else {
            System.err.println("Error: hmPSState value is neither '1' nor '2'.");
        }

    }

    /**
     * Sets the utilization of the given interface.
     *
     * @param portInstance
     */
    void changePortInLoad(String portInstance, Integer value) {

        // The given value is scaled by 100 before storing, for example 5 becomes 500.
        this.setMibTableInstanceValue("hm2DiagIfaceUtilizationEntry", "hm2DiagIfaceUtilization", new Oid(portInstance), value * 100);

    }

    /**
     * Change signal contact to Monitoring mode
     *
     */
    void changetoMonitoringMode(String portInstance, Object sigConMode) {

        // Stores whatever mode object the caller passes; nothing here restricts it to monitoring.
        this.setMibTableInstanceValue("hmSigConConfigEntry", "hmSigConMode", new Oid(portInstance), sigConMode);

    }

    /**
     * Change the received signal strength of a WLAN access point entry
     *
     */
    void changeBatSnr(String portInstance, Integer value) {

        // Integer arithmetic maps the value onto the stored scale: 32 gives 3200 / 64 = 50, plus 1
        // = 51, and 0 gives 1.
        this.setMibTableInstanceValue("hmStatusWlanInterpointsAccesspointListEntry",
                "hmStatusWlanInterpointsAccesspointListEntryRxPhySignal", new Oid(portInstance), (value * 100 / 64) + 1);

    }

    /**
     * Change temperature
     *
     */
    void changeTemperature(Integer value) {

        // Instance 0 matches the instance that getScalarValue reads in getTemperature.
        this.setMibTableInstanceValue("hm2DeviceMgmtTemperatureGroup",
                "hm2DevMgmtTemperature", new Oid(0), value);

    }

    /**
     * Get temperature
     *
     */
    int getTemperature() {

        Integer temperature = (Integer) this.getScalarValue("hm2DeviceMgmtTemperatureGroup",
                "hm2DevMgmtTemperature");

        // Unboxing requires the temperature scalar to exist, since a null lookup result cannot be
        // converted to int.
        return temperature;

    }

    //
    // ***************** PoE methods **************************************
    // 
    int getConsumption(String portInstance) {
        // The value is unboxed to int, so the PoE port entry for this instance must exist.
        return (int) getMibTableInstanceValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortConsumptionPower", new Oid(portInstance));
    }

    void setConsumption(String portInstance, Integer value) {
        setMibTableInstanceValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortConsumptionPower", new Oid(portInstance), value);
    }

    int getPowerClass(String portInstance) {
        return (int) getMibTableInstanceValue("hm2PoeMgmtPortEntry",
                "hm2PoeMgmtPortPowerClassification", new Oid(portInstance));
    }

    void setPowerClass(String portInstance, Integer value) {
        setMibTableInstanceValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortPowerClassification", new Oid(portInstance), value);
    }

    /**
     * Writes delivered power for a PoE module instance; no trap is sent for any PoE change.
     */
    void setModuleDeliveredPower(String moduleInstance, Integer value) {
        setMibTableInstanceValue("hm2PoeMgmtModuleEntry", "hm2PoeMgmtModuleDeliveredPower", new Oid(moduleInstance), value);
    }

    void setPsuDeliveredPower(String psuInstance, Integer value) {
        setMibTableInstanceValue("hm2PoeMgmtPsuEntry", "hm2PoeMgmtPsuDeliveredPower", new Oid(psuInstance), value);
    }

    /**
     * Inner, non-static class so that run can reach the agent's scalar accessors.
     */
    class UptimeModifier implements Runnable {

        public UptimeModifier() {
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // After each one-second sleep, 100 ticks (one second in hundredths) are added
                    // to sysUpTime, for example 0 becomes 100 and then 200.
                    Thread.sleep(1000);
                    long sysUpTime = ((TimeTicks) getScalarValue("system", "sysUpTime")).longValue();
                    // Reads and writes are separate calls, so a concurrent resetSysUpTime between
                    // them can be overwritten.
                    sysUpTime += 100;
                    setScalarValue("system", "sysUpTime", new TimeTicks(sysUpTime));
                }
            } catch (Exception ex) {
            }
        }
    }
}
