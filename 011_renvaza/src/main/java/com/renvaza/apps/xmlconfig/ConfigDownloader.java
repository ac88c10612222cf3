package com.renvaza.apps.xmlconfig;

import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFConfig;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a device's configuration over SNMP: every node (table or scalar group) of the
 * reference structure, with its listed attributes or, where none are listed, all that can be
 * read, as a configuration ({@link OCFConfig}). Nodes the loaded MIBs do not know are left out.
 */
public class ConfigDownloader {

    private ConfigDownloader() {
    }

    /**
     * @param entry the device and the SNMP settings to read it with
     * @param referenceStructure the nodes to read
     * @param writeablesOnly whether only the columns a device lets write are read (with the
     *        indexes), as for a configuration that is edited and written back
     */
    public static OCFConfig createOCFConfig(SnmpConfigurationEntry entry, Root referenceStructure, boolean writeablesOnly)
            throws Exception {
        SNMPAgent agent = new SNMPAgent();
        agent.setSnmpConfig(entry);
        OCFConfig config = new OCFConfig();
        config.setUsername(entry.getUsername());
        for (Root.CONFIGDATA.MIB mib : referenceStructure.getCONFIGDATA().getMIB()) {
            for (Root.CONFIGDATA.MIB.Node node : mib.getNode()) {
                String[] columns = getColumns(node, writeablesOnly);
                if (columns == null || columns.length == 0) {
                    continue;
                }
                DefaultMibTable table = new DefaultMibTable(node.getName(), columns);
                table.setAgent(agent);
                table.refreshTable();
                config.getTables().add(table);
            }
        }
        return config;
    }

    private static String[] getColumns(Root.CONFIGDATA.MIB.Node node, boolean writeablesOnly) {
        MibAttribute parent = Mib.getMib().getMibAttribute(node.getName());
        if (parent == null) {
            return null;
        }
        List<String> columns = new ArrayList<String>();
        if (!node.getAttribute().isEmpty()) {
            for (Root.CONFIGDATA.MIB.Node.Attribute attribute : node.getAttribute()) {
                if (!attribute.isExclude()) {
                    columns.add(attribute.getName());
                }
            }
            return columns.toArray(new String[0]);
        }
        for (String name : parent.getAccessibleLeafObjects()) {
            MibAttribute column = Mib.getMib().getMibAttribute(name);
            if (!writeablesOnly || (column instanceof ObjectType && column.isWriteable())) {
                columns.add(name);
            }
        }
        return columns.toArray(new String[0]);
    }
}
