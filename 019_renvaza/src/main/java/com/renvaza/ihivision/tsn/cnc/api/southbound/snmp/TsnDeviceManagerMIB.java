package com.renvaza.ihivision.tsn.cnc.api.southbound.snmp;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

/**
 * This class implements a device manager for SNMP-managed TSN devices.
 */
public class TsnDeviceManagerMIB implements TsnDeviceManager {
    private final TsnDevice device;
    private final Agent agent;
    private static final String MIBVAR_VLAN_ID = "hm2AgentSwitchStaticMacFilteringVlanId";
    private static final String MIBVAR_ADDRESS = "hm2AgentSwitchStaticMacFilteringAddress";
    private static final String MIBVAR_DEST_PORT_MASK = "hm2AgentSwitchStaticMacFilteringDestPortMask";
    private static final String MIBVAR_STATUS = "hm2AgentSwitchStaticMacFilteringStatus";
    /**
     * The same column set is used both for the table lookup and for each new row.
     */
    private static final String[] HM2_FDB_MIBVARS = {
            MIBVAR_VLAN_ID, MIBVAR_ADDRESS,
            MIBVAR_DEST_PORT_MASK, MIBVAR_STATUS};
    /**
     * Twelve zero octets mean no ports. portBitmaskParser reads exactly 24 hex digits, so any mask
     * handed on must have all 12 octets.
     */
    private static final String DEFAULT_BITMASK = "00 00 00 00 00 00 00 00 00 00 00 00";

    /**
     * Creates a new device management interface for the given device and SNMP agent.
     *
     * @param agent  The SNMP Agent to use for communication.
     * @param device The device to manage.
     */
    public TsnDeviceManagerMIB(Agent agent, TsnDevice device) {
        this.agent = agent;
        this.device = device;
    }

    /**
     * This function can be used to send a static Forwarding Database
     * to the TSN device.
     *
     * @param fdb The HashMap with the FDB.
     * @return true, if the FDB has been set successfully.
     */
    public boolean setFdb(HashMap<String, ForwardingDatabaseEntry> fdb) {
        try {
            // An SnmpException here is reported as a missing table, and false is returned before
            // any row is written.
            MibTable mibTable = this.agent.getSnmpTable(HM2_FDB_MIBVARS);
            return this.setFdbHm2(fdb, mibTable);
        } catch (SnmpException ex) {
            System.out.print("ERROR: hm2AgentSwitchStaticMacFiltering not found. ");
            System.out.println("ERROR: FDB setting not successful for device: " + this.agent.getIpAddr());
            return false;
        }
    }

    /**
     * This function sets the FDB.
     */
    private boolean setFdbHm2(HashMap<String, ForwardingDatabaseEntry> fdb,
                              MibTable mibTable) {

        // HashMap order is unspecified. The first failing entry returns false, and entries already
        // written stay on the device.
        for (Map.Entry<String, ForwardingDatabaseEntry> line : fdb.entrySet()) {
            ForwardingDatabaseEntry fdbEntry = line.getValue();
            ArrayList<Integer> indices = new ArrayList<>();
            // This default is kept when no row exists yet for this VLAN and address.
            String oldBitmask = DEFAULT_BITMASK;
            for (TsnDevicePort port : fdbEntry.getPorts()) {
                // The dot1d port numbers are 1-based bit positions in the destination mask.
                indices.add(TopologyHandlerIHVHelper.getDot1dPortNumber(port.getInternalId()));
            }
            DefaultMibTable fdbMibTable = new DefaultMibTable(this.agent, HM2_FDB_MIBVARS);
            MibTableEntry mibTableEntry = new DefaultMibTableEntry(fdbMibTable);
            mibTableEntry.setValue(MIBVAR_VLAN_ID, fdbEntry.getVlanId());
            mibTableEntry.setValue(MIBVAR_ADDRESS, new MacAddress(fdbEntry.getAddress()).toOctetString());
            // The index is read after the VLAN id and address are set, so it is taken with both
            // values in place.
            Oid index = mibTableEntry.getIndex();
            try {
                // The refresh lets getEntry see the rows currently on the device.
                fdbMibTable.refreshTable();
                MibTableEntry entry = fdbMibTable.getEntry(index);
                // The existing row's ports are kept so they are merged into the new mask. The row
                // is then destroyed so that CREATE_AND_GO can create it again.
                oldBitmask = entry.getOctetStringValue(MIBVAR_DEST_PORT_MASK).toHexString();
                entry.writeValue(MIBVAR_STATUS, SNMPv2_TC.RowStatus.DESTROY);
            } catch (MibTableEntryException ignore) {
            } catch (SnmpException | AttributeNotDefinedException | InterruptedException ex){
                ex.printStackTrace();
                return false;
            }
            try {
                String newBitmask = TsnMIBHelper.portBitMaskBuilder(indices, oldBitmask);
                // Status and mask go in a single write, so the row is created already holding its
                // mask.
                mibTableEntry.writeValue(
                        new String[]{MIBVAR_STATUS, MIBVAR_DEST_PORT_MASK},
                        new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO, OctetString.create(newBitmask)});
            } catch (SnmpException | AttributeNotDefinedException | InterruptedException ex){
                System.out.println("ERROR: Error when trying to set the FDB. Are VLANs configured correclty?");
                return false;

            }
        }
        return true;
    }

    /**
     * This function can be used to send a TSN configuration to this device.
     *
     * @param streams     List of streams which will send messages via this device.
     * @param ignoreState When set to true, the current state of the network
     *                    interface will not be checked against the internal state
     *                    of the model before sending an update.
     * @return boolean value: true, when success.
     */
    @Override
    public boolean sendConfiguration(ArrayList<StreamStatus> streams,
                                     boolean ignoreState) {
        //setting static filtering database accordingly
        if (!this.setFdb(this.device.getSpecificFdb(streams))) {
            throw new IllegalStateException("Setting the FDB failed for network device " + this.device.getId());
        }

        //setting each station local gate control list according to stream schedule
        for (TsnDevicePort port : this.device.getTsnPorts()) {
            // fetchConfiguration installs these managers on TSN ports. The cast fails for any
            // other manager type.
            TsnPortManagerMIB portManager = (TsnPortManagerMIB) port.getManager();
            LinkedList<TimeSlot> specificGcl =
                    port.createSpecificGateControlList(streams);

            if (!ignoreState) {
                // Compares the device's admin list with the list last written by this model,
                // ignoring case. The exception is thrown before this port is touched, but earlier
                // ports are already configured.
                if (!TsnDevicePort.serializeGcl(portManager.getAdminControlList()).equalsIgnoreCase(port.getSerializedGcl())) {
                    throw new IllegalStateException("Network in unexpected state for " +
                            this.device.getId() + " on port " + port.getId() +
                            " expected: \n" + port.getSerializedGcl() + " \ngot: \n" +
                            TsnDevicePort.serializeGcl(portManager.getAdminControlList()));
                }
            }
            // Cycle time, list length and list entries are written in that order, each only after
            // the previous step succeeded. Any failure throws, leaving the earlier ports and the
            // earlier steps on this port in place.
            if (portManager.setAdminCycleTime(port.getCycleTime())) {
                if (!portManager.setAdminControlListLength(specificGcl.size())) {
                    throw new IllegalStateException("Configuring network device " + this.device.getId() + " on port " + port.getId() + " has failed");
                }
                if (!portManager.setAdminControlList(specificGcl)) {
                    throw new IllegalStateException("Configuring network device " + this.device.getId() + " on port " + port.getId() + " has failed");
                }
                // Recorded only after a successful write. It becomes the expected state for the
                // next check with ignoreState false.
                port.setSerializedGcl(TsnDevicePort.serializeGcl(specificGcl));
            } else {
                throw new IllegalStateException("Configuring network device " + this.device.getId() + " on port " + port.getId() + " has failed");
            }
        }
        // Returns true or throws; it never returns false.
        return true;
    }

    /**
     * Retrieve the current configuration of a Device. This method will read all
     * relevant data for each TSN port of the device.
     *
     * @return boolean value: always true.
     */
    @Override
    public boolean fetchConfiguration(boolean useOperState) {
        // Stays true until the first TSN port's base time has been checked. Every port with a different base
        // time after that throws.
        boolean firstPort = true;
        // Bridge and propagation delays are fixed constants and are not read from the device.
        this.device.setBridgeDelay(Constants.SWITCHING_DELAY);

        for (TsnDevicePort port : this.device.getTsnPorts()) {
            // Ports that are not TSN ports skip manager setup but still get the propagation delay
            // below.
            if (port.isTsnPort()) {
                Project project = HiVisionModel.instance().getProject();
                Agent agent = TopologyHandlerIHVHelper.getAgent(project, this.device.getInternalId());

                // A new manager replaces any previous one on every fetch.
                port.setManager(new TsnPortManagerMIB(
                        agent, TopologyHandlerIHVHelper.getInstance(
                        project, port.getInternalId())));
                TsnPortManagerMIB portManager = (TsnPortManagerMIB) port.getManager();
                // useOperState chooses operational or admin values for cycle time and the control
                // list. The base time is always the admin value.
                port.setCycleTime(useOperState ? portManager.getOperCycleTime() : portManager.getAdminCycleTime());
                port.setAdminBaseTime(portManager.getAdminBaseTime());
                if (!Objects.equals(port.getAdminBaseTime(), Constants.ADMIN_BASE_TIME)) {
                    if (!firstPort) {
                        // the admin base time of all ports has to be the same
                        throw new IllegalStateException("Network configuration wrong for port " + port.getId() +
                                " Admin Base Time expected'" + Constants.ADMIN_BASE_TIME + "'found '" + port.getAdminBaseTime() + "'");
                    } else {
                        // This changes a static value, so later fetches on other devices compare
                        // against the base time adopted here.
                        Constants.ADMIN_BASE_TIME = port.getAdminBaseTime();
                        firstPort = false;
                    }

                }
                firstPort = false;
                port.setGateControlList(useOperState ? portManager.getOperControlList() : portManager.getAdminControlList());
                port.setSupportedListMax(portManager.getSupportedListMax());
            }
            port.setPropagationDelay(Constants.PROPAGATION_DELAY);

        }
        // Failures surface as IllegalStateException, never as false.
        return true;
    }

    /**
     * Activate the new configuration by committing it on each port.
     *
     * @return boolean value: true, if successful.
     */
    @Override
    public boolean configChange() {
        // Requires the managers set by fetchConfiguration. Ports before the first failing commit
        // stay committed.
        for (TsnDevicePort port : this.device.getTsnPorts()) {
            TsnPortManagerMIB manager = (TsnPortManagerMIB) port.getManager();
            if (!manager.commit()) {
                throw new IllegalStateException("Activating configuration failed for port: " + port.getId());
            }
        }
        return true;
    }
}
