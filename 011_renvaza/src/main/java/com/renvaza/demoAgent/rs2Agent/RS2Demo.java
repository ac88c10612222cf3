package com.renvaza.demoAgent.rs2Agent;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.demoAgent.basic.TableDaemon;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandResponderChannel;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * A demo agent that stands for an RS2 switch with two power supplies: it answers SNMP requests
 * from the tables of RS2Demo.xml and sends SNMPv1 traps to a trap destination, on port 162 and
 * on the extra sender ports. Traps leave from the agent's port + 1000, as those of the other
 * demo agents, so the kernel can tell a local agent by its port. Arguments: "-portNo PORT"
 * (161 by default); "-v2 disabled" and "-v3 disabled" turn SNMPv2c and SNMPv3 requests off.
 */
public class RS2Demo extends TableDaemon {

    private static final int TRAP_PORT = 162;

    private final int portNo;
    private final InetAddress trapDestination;
    private int[] extraSenderPorts = new int[0];
    private long startTime = System.currentTimeMillis();

    public RS2Demo(String[] argv, InetAddress trapDestination) throws Exception {
        Integer port = ArgumentHelper.getIntArg(argv, "-portNo");
        this.portNo = port != null ? port : 161;
        // v1Enabled guards the messages of version 1, i.e. SNMPv2c
        this.v1Enabled = !"disabled".equals(ArgumentHelper.getStringArg(argv, "-v2"));
        this.v3Enabled = !"disabled".equals(ArgumentHelper.getStringArg(argv, "-v3"));
        this.trapDestination = trapDestination;
        setAccessControlEnabled(false);
        init(RS2Demo.class.getResourceAsStream("RS2Demo.xml"), null);
    }

    @Override
    protected void initMIBs() throws FileNotFoundException, MibException {
        initMibs(new String[] { "/com/renvaza/demo/refGenerator/mibs/RENVAZA-DEMO-NETWORK-MIB.mib" });
    }

    /** Answers SNMP requests on the agent's port and sends the cold start trap. */
    public void start() throws IOException {
        startRunning(portNo, ConnectionType.SNMP_OVER_UDP);
        startTime = System.currentTimeMillis();
        sendColdStartTrap();
    }

    /** Stops answering. */
    public void destroy() {
        for (CommandResponderChannel c : getChannelList()) {
            try {
                c.destroy();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "Cannot close channel", e);
            }
        }
    }

    public int getPortNo() {
        return portNo;
    }

    /** The ports of the trap destination that get each trap besides port 162. */
    public void setExtraSenderPorts(int[] extraSenderPorts) {
        this.extraSenderPorts = extraSenderPorts;
    }

    public MibTable getMib2SystemTable() {
        return getTable("system");
    }

    public void setPowerSupplyState(int hmPSID, int hmPSState) throws MibTableEntryException {
        getTable("hmPSEntry").getEntry(powerSupply(hmPSID)).setValue("hmPSState", Integer.valueOf(hmPSState));
    }

    /** Sends the state of the given power supply (hmChassis trap 2). */
    public void sendPowerSupplyStateChangeTrap(int hmPSID) throws MibTableEntryException {
        Object state = getTable("hmPSEntry").getEntry(powerSupply(hmPSID)).getValue2("hmPSState");
        sendTrap(6, Mib.getMib().getAttribute("hmChassis").getObjectId(), 2,
                new VarBind(Mib.getMib().getObjectType("hmPSState").getObjectId().concat(powerSupply(hmPSID)), state));
    }

    public void sendAuthenticationFailureTrap() {
        sendTrap(4, getProductOid(), -1);
    }

    @Override
    protected void sendColdStartTrap() {
        sendTrap(0, getProductOid(), -1);
    }

    /** The power supplies form group 1. */
    private static Oid powerSupply(int hmPSID) {
        return new Oid(1).concat(new Oid(hmPSID));
    }

    private Oid getProductOid() {
        return (Oid) getMib2SystemTable().getEntryAtIndex(0).getValue2("sysObjectID");
    }

    /** A specific code of -1 leaves it unset. Nothing is sent while the agent is not reachable. */
    private void sendTrap(int generic, Oid enterprise, int specific, VarBind... varBinds) {
        if (!isReachable()) {
            return;
        }
        TrapPDU trapPDU = new TrapPDU();
        trapPDU.setGeneric(generic);
        trapPDU.setEnterprise(enterprise);
        if (specific != -1) {
            trapPDU.setSpecific(specific);
        }
        for (VarBind varBind : varBinds) {
            trapPDU.addVarBind(varBind);
        }
        try {
            trapPDU.setSenderAddress(trapDestination.isLoopbackAddress() ? trapDestination : InetAddress.getLocalHost());
            trapPDU.setTimeStamp(new TimeTicks((System.currentTimeMillis() - startTime) / 10));
            MessageV1 msg = new MessageV1(trapPDU);
            msg.setCommunity("public");
            byte[] bytes = msg.toCodedByteBuffer();
            send(new DatagramPacket(bytes, bytes.length, trapDestination, TRAP_PORT));
            for (int port : extraSenderPorts) {
                send(new DatagramPacket(bytes, bytes.length, trapDestination, port));
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Cannot send Trap!{0}", e);
        }
    }

    private void send(DatagramPacket packet) throws IOException {
        for (CommandResponderChannel c : getChannelList()) {
            ((DatagramCommandResponderChannel) c).sendData(portNo + 1000, packet);
        }
    }
}
