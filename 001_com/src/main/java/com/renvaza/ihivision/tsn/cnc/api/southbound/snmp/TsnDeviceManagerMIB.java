/*
 * Writes a forwarding database to one switch over SNMP, as rows of a static MAC filtering table
 * with one row per VLAN and MAC address. For each entry it turns the ports into dot1d port numbers
 * and reads the destination port mask of any existing row. It then destroys that row and recreates
 * it with createAndGo and a mask built from the ports and the old mask. Entries are handled one at
 * a time; the first failure returns false, and rows already written stay on the device.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.snmp;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHV;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;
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
import java.util.Map;

public class TsnDeviceManagerMIB implements TsnDeviceManager {

    private final Agent agent;
    private static final String MIBVAR_VLAN_ID = "hm2AgentSwitchStaticMacFilteringVlanId";
    private static final String MIBVAR_ADDRESS = "hm2AgentSwitchStaticMacFilteringAddress";
    private static final String MIBVAR_DEST_PORT_MASK = "hm2AgentSwitchStaticMacFilteringDestPortMask";
    private static final String MIBVAR_STATUS = "hm2AgentSwitchStaticMacFilteringStatus";
    private static final String[] HM2_FDB_MIBVARS = {MIBVAR_VLAN_ID, MIBVAR_ADDRESS, MIBVAR_DEST_PORT_MASK,
        MIBVAR_STATUS};
    /**
     * Mask passed to portBitMaskBuilder when no row exists yet for a VLAN and address pair.
     */
    private static final String DEFAULT_BITMASK = "00 00 00 00 00 00 00 00 00 00 00 00";

    public TsnDeviceManagerMIB(Agent agent) {
        this.agent = agent;
    }

    @Override
    public boolean setFdb(HashMap<String, ForwardingDatabaseEntry> fdb) {

        try {
            // An SnmpException while fetching the table ends the call with false after two error
            // lines; otherwise setFdbHm2's result is returned as is.
            MibTable mibTable = agent.getSnmpTable(HM2_FDB_MIBVARS);
            return setFdbHm2(fdb, mibTable);
        } catch (SnmpException ex) {
            System.out.print("ERROR: hm2AgentSwitchStaticMacFiltering not found. ");
        }
        System.out.println("ERROR: FDB setting not successful for device: " + agent.getIpAddr());
        return false;
    }

    private boolean setFdbHm2(HashMap<String, ForwardingDatabaseEntry> fdb, MibTable mibTable) {

        // The map keys are never read; only each entry's VLAN id, address and ports are used.
        for (Map.Entry<String, ForwardingDatabaseEntry> line : fdb.entrySet()) {

            ForwardingDatabaseEntry fdbEntry = line.getValue();

            // indices and oldBitmask are rebuilt for each entry, so one row's ports or mask never
            // carry into the next.
            ArrayList<Integer> indices = new ArrayList<>();
            String oldBitmask = DEFAULT_BITMASK;

            for (TsnDevicePort port : fdbEntry.getPorts()) {
                // dot1d port numbers
                indices.add(TopologyHandlerIHV.getDot1dPortNumber(port.getInternalId()));
            }

            DefaultMibTable fdbMibTable = new DefaultMibTable(agent, HM2_FDB_MIBVARS);
            // A fresh table and entry are made per row; VLAN id and address are set before
            // getIndex is read, so the index used for lookup and for the final write matches this
            // pair.
            MibTableEntry mibTableEntry = new DefaultMibTableEntry(fdbMibTable);

            mibTableEntry.setValue(MIBVAR_VLAN_ID, fdbEntry.getVlanId());
            mibTableEntry.setValue(MIBVAR_ADDRESS, (new MacAddress(fdbEntry.getAddress())).toOctetString());

            Oid index = mibTableEntry.getIndex();

            try {

                // Refreshing first makes getEntry see the device's current rows; the old mask is
                // read before the destroy so it can still reach the builder.
                fdbMibTable.refreshTable();
                MibTableEntry entry = fdbMibTable.getEntry(index);
                oldBitmask = entry.getOctetStringValue(MIBVAR_DEST_PORT_MASK).toHexString();

                // Destroy row, if it already exists => to then rebuild the row with the correct port bitmap
                entry.writeValue(MIBVAR_STATUS, SNMPv2_TC.RowStatus.DESTROY);

            } catch (MibTableEntryException ex) {
                // No existing row: keep the default bitmask
            } catch (SnmpException | AttributeNotDefinedException | InterruptedException ex) {
                // Any other failure while reading or destroying aborts the whole update with
                // false.
                ex.printStackTrace();
                return false;
            }

            // Status and mask go out in a single write so the row is created with its mask in
            // place; a failure returns false and skips all later entries.
            try {
                /* Generate new bitmask */

                String newBitmask = TsnMIBHelper.portBitMaskBuilder(indices, oldBitmask);

                /* Write MIB Variable */
                mibTableEntry.writeValue(new String[]{MIBVAR_STATUS, MIBVAR_DEST_PORT_MASK}, new Object[]{
                    SNMPv2_TC.RowStatus.CREATE_AND_GO,
                    OctetString.create(newBitmask)});

            } catch (SnmpException | AttributeNotDefinedException | InterruptedException ex) {
                System.out.println("ERROR: Error when trying to set the FDB. Are VLANs configured correclty?");

                return false;
            }
        }
        // Reached only when every entry was written; an empty map also gives true.
        return true;
    }

}
