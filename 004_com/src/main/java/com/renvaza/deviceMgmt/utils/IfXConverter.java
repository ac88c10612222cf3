/*
 * Translates between interface indexes and port names, aliases, port types and MAU types, using
 * three SNMP tables read from one agent. load binds each table to the agent and reads it, and
 * refresh only re-reads them, so load must run first. Lookups use only the rows cached by the last
 * read, and index 0 is reserved for the 'no Port' name. Missing rows map to fixed fallback values,
 * except in isPortType, which throws.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.IANAifType_MIB;
import com.renvaza.network.mib.constants.MAU_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import javax.swing.text.JTextComponent;

public class IfXConverter implements IfIndexConverter
{
    /**
     * getIfIndex and getPortID map this name to and from index 0 without a table lookup.
     */
    static final String PORT_NAME_IFINDEX_ZERO = "no Port";

    /**
     * Returned by getPortID when no ifXTable row has the index.
     */
    static final String NO_NAME_FOUND = "noName";

    /**
     * Supplies port names and aliases; rows are found either by ifIndex or by ifName.
     */
    private final DefaultMibTable ifXTable =
            new DefaultMibTable(
                        new String[]{
                            "ifName",
                            "ifAlias"
                        }
            );


    /**
     * Supplies the ifType that isPortType compares.
     */
    private final DefaultMibTable ifTable =
        new DefaultMibTable(new String[]{"ifType"});

    /**
     * Supplies media availability and MAU type for getMauType, with rows found by ifMauIfIndex.
     */
    private final DefaultMibTable ifMauTable =
        new DefaultMibTable(new String[]{"ifMauMediaAvailable",
                                         "ifMauType"});

    public void load(AgentModel agentModel) throws SnmpException, InterruptedException
    {
        // Each table needs the agent before refreshTable can read it.
        ifXTable.setAgent(agentModel);
        ifTable.setAgent(agentModel);
        ifMauTable.setAgent(agentModel);

        ifXTable.refreshTable();
        ifTable.refreshTable();
        ifMauTable.refreshTable();
    }

    public void refresh() throws SnmpException, InterruptedException
    {
        ifXTable.refreshTable();
        ifTable.refreshTable();
        ifMauTable.refreshTable();
    }

    public int getIfIndex(String portID)
    {
        try
        {
            // 'no Port' gives 0 without a lookup, and a name with no matching ifName row also
            // gives 0, so a result of 0 covers both cases.
            return portID.equals(PORT_NAME_IFINDEX_ZERO) ? 0 : ifXTable.getEntry("ifName", OctetString.valueOf(portID)).getIntegerValue("ifIndex").intValue();
        }
        catch (MibTableEntryException ex)
        {
            return 0;
        }
    }

    public String getPortID(int ifIndex)
    {
        try
        {
            // Index 0 gives 'no Port', and an index with no row gives 'noName'.
            return ifIndex == 0 ? PORT_NAME_IFINDEX_ZERO : ifXTable.getEntry("ifIndex", ifIndex).getOctetStringValue("ifName").toDisplayString();
        }
        catch (MibTableEntryException ex)
        {
            return NO_NAME_FOUND;
        }
    }

    public boolean isPhysicalPort(int ifIndex)
    {
         return isPortType(ifIndex, IANAifType_MIB.IANAifType.ETHERNET_CSMACD);
    }

    public boolean isLinkAggregationPort(int ifIndex)
    {
        return isPortType(ifIndex, IANAifType_MIB.IANAifType.IEEE8023_ADLAG);
    }

    private boolean isPortType(int ifIndex, int type)
    {
        try
        {
            // Compares the row's ifType with the given IANA type code; a missing row raises a
            // RuntimeException with no message or cause.
            return ifTable.getEntry("ifIndex", ifIndex).getIntegerValue("ifType").equals(type);
        }
        catch (MibTableEntryException ex)
        {
            throw new RuntimeException();
        }
    }

    public String getAlias(int ifIndex)
    {
        try
        {
             // Index 0 gives 'no Port', and a missing row gives '-'.
             return ifIndex == 0 ? PORT_NAME_IFINDEX_ZERO : ifXTable.getEntry("ifIndex", ifIndex).getOctetStringValue("ifAlias").toDisplayString();
        }
        catch (MibTableEntryException ex)
        {
            return "-";
        }
    }

    public int getIfIndex(int moduleNo, int portNo)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getIfIndex(String moduleString, String portString)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getIfIndex(JTextComponent moduleField, JTextComponent portField)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getIfIndex(String mPString, char seperator)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getModuleString(int ifIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getModuleNo(int ifIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getPhysicalModuleCount()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getPortString(int ifIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getPortNo(int ifIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getOffsetForLinkAggregation()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getLastIndexForLinkAggregation()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isCPUPort(int ifIndex)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public PhysicalPortFilter createPhysicalPortFilter()
    {
        // The filter receives this converter, so its decisions rest on the lookups in this class.
        return new PhysicalPortFilter(this);
    }

    public Integer getPhysicalModuleNo()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Integer getLinkAggregationModuleNo()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getMaxPortsPerModule()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Oid getMauType(int ifIndex)
    {
        // Returned both when the media is not available and when no MAU row exists for the index.
        final Oid noCopper = new Oid("0.1");

        try
        {
            final MibTableEntry mauEntry = ifMauTable.getEntry("ifMauIfIndex", ifIndex);

            // ifMauType is returned only when ifMauMediaAvailable equals the MIB's available
            // value.
            if (MAU_MIB.IF_MAU_MEDIA_AVAILABLE.AVAILABLE.equals(mauEntry.getIntegerValue("ifMauMediaAvailable")))
            {
                return mauEntry.getObjectIdentifierValue("ifMauType");
            }
            else
            {
                return noCopper;
            }
        }
        catch (MibTableEntryException ex)
        {
            return noCopper;
        }
    }

}
