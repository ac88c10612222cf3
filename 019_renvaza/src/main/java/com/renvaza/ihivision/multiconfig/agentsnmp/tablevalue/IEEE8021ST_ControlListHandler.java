/*
 * Maps a gate control list, read from and written to one SNMP octet-string variable per board and
 * port, to rows of a config value table and back. reloadTable parses the hex value into entries
 * with the nested TLV class and fills cachedValueTable with one row per entry, while writeData
 * encodes rows into the same 7-byte entry layout and sets the list length, the list and a config
 * change flag on the agent. The implementation description's identifier prefix picks the admin or
 * the oper variables, and any other identifier makes both reading and writing return early. Every
 * write ends with a reload, so the cache holds what the agent returns afterwards.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.math.BigInteger;
import java.util.concurrent.TimeoutException;

public class IEEE8021ST_ControlListHandler extends AbstractTableValueHandler<ImplementDescription> {
    /**
     * Source of the agent and of the board and port properties; until setConfigObjHelper is
     * called, getAgent throws a NullPointerException.
     */
    private ConfigObjectHelper configObjHelper;

    private static final String MIB_ADMIN_CONTROL_LIST = "ieee8021STAdminControlList";
    private static final String MIB_ADMIN_CONTROL_LIST_LENGTH = "ieee8021STAdminControlListLength";
    private static final String MIB_OPER_CONTROL_LIST = "ieee8021STOperControlList";
    private static final String MIB_OPER_CONTROL_LIST_LENGTH = "ieee8021STOperControlListLength";
    private static final String MIB_CONFIG_CHANGE = "ieee8021STConfigChange";


    protected void reloadTable() {
        try {
            String acl  = "";
            // Any identifier without one of these prefixes returns here and leaves
            // cachedValueTable untouched.
            if (implDescription.identifier.startsWith("TSN_ControlListAdmin_"))
                acl = MIB_ADMIN_CONTROL_LIST;
            else if(implDescription.identifier.startsWith("TSN_ControlListOper_"))
                acl = MIB_OPER_CONTROL_LIST;
            else
                return;

            String    instance   = getInstance();
            MibVariable mibVar   = getAgent().getSnmpValUncaught(acl, instance);
            // The value is parsed as base 16 once spaces are removed, e.g. "00 05 81 00 00 03 E8"
            // becomes seven bytes.
            OctetString octetStr = new OctetString(mibVar.getValue().replaceAll(" ", ""), 16);

            // iterate over TLV entries
            cachedValueTable = DataContainerFactory.newConfigValueTable();
            int index = 1;


            // Each pass parses the entry at the front and the body's last step drops it; the loop
            // ends when fewer than two bytes remain or a declared parameter length runs past the
            // end, so a truncated tail is ignored.
            for(TLV tlv = TLV.getFirstControl(octetStr); tlv != null; tlv = TLV.getFirstControl(octetStr) ) {
                ConfigValueRow row = DataContainerFactory.newConfigValueRow();

                byte gateState     = tlv.getGateState();

                // The counter only advances when an Index column is described, giving 1-based
                // positions in list order.
                if (containsImplValue("Index"))       row.setConfigData(new ConfigValue("Index", "" + (index++) ));
                // For the entry 00 05 81 00 00 03 E8 this gives TimeInterval 1000, Gate0 and Gate7
                // set to 1 and the other gates 0.
                if (containsImplValue("TimeInterval"))row.setConfigData(new ConfigValue("TimeInterval", tlv.getTimeInterval()));
                // GuardBand is 1 only when no gate bit is set, which is also what getGateState
                // yields for entries that are not SetGateStates or whose parameters are not five
                // bytes long.
                if (containsImplValue("GuardBand"))   row.setConfigData(new ConfigValue("GuardBand", gateState == 0 ? "1" : "0"));
                if (containsImplValue("Gate0")) row.setConfigData(new ConfigValue("Gate0", (gateState & 0x01) == 0x01 ? "1" : "0"));
                if (containsImplValue("Gate1")) row.setConfigData(new ConfigValue("Gate1", (gateState & 0x02) == 0x02 ? "1" : "0"));
                if (containsImplValue("Gate2")) row.setConfigData(new ConfigValue("Gate2", (gateState & 0x04) == 0x04 ? "1" : "0"));
                if (containsImplValue("Gate3")) row.setConfigData(new ConfigValue("Gate3", (gateState & 0x08) == 0x08 ? "1" : "0"));
                if (containsImplValue("Gate4")) row.setConfigData(new ConfigValue("Gate4", (gateState & 0x10) == 0x10 ? "1" : "0"));
                if (containsImplValue("Gate5")) row.setConfigData(new ConfigValue("Gate5", (gateState & 0x20) == 0x20 ? "1" : "0"));
                if (containsImplValue("Gate6")) row.setConfigData(new ConfigValue("Gate6", (gateState & 0x40) == 0x40 ? "1" : "0"));
                if (containsImplValue("Gate7")) row.setConfigData(new ConfigValue("Gate7", (gateState & 0x80) == 0x80 ? "1" : "0"));

                // The bare header 00 00 stands for an empty list and yields no row.
                if (tlv.getGateOperation() != TLV.SetGateStates || tlv.calcSize() > 2)
                    cachedValueTable.addContainer((RowDataContainer) row);
                // Keeps only the bytes after this entry; calcSize is 7 for a full entry and 2 for
                // a bare header.
                octetStr = new OctetString(octetStr.getBytes(tlv.calcSize(), octetStr.getLength() - tlv.calcSize()));
            }
        } catch (TimeoutPduException ex) {
            // The cache is cleared so a failed read leaves no stale rows; a timeout surfaces as a
            // RuntimeException whose cause is a TimeoutException wrapping the PDU error.
            cachedValueTable = null;
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (InterruptedException | SnmpException ex) {
            cachedValueTable = null;
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sends every row of valueTable as the complete new list, then rereads it from the agent.
     */
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        writeData(DataContainerBridge.toConfigVariableTable(valueTable));
        reloadTable();
    }

    /* override parent class AbstractTableValueHandler */
    @Override
    protected void writeTable(ConfigVariableTable addEntries, ConfigValueTable modEntries, ConfigValueTable delEntries, ConfigValueTable unmodEntries) {
        // Modified rows are written exactly like new ones.
        addEntries.addAllContainers(modEntries.getRowIterable());
        // With nothing added, modified or deleted, the agent is not contacted at all.
        if (addEntries.isEmpty() && delEntries.isEmpty())
            return;
        // The whole list is replaced on each write, so unmodified rows must be included and
        // deleted rows disappear simply by being left out.
        addEntries.addAllContainers(unmodEntries.getRowIterable());
        writeData(addEntries);
        reloadTable();
    }

    /**
     * Each row needs TimeInterval and Gate0 to Gate7; a TimeInterval that is not a decimal integer
     * makes Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    private void writeData(ConfigVariableTable table) {
        try {
            String acl = "";
            String aclLength = "";
            if (implDescription.identifier.startsWith("TSN_ControlListAdmin_")) {
                acl       = MIB_ADMIN_CONTROL_LIST;
                aclLength = MIB_ADMIN_CONTROL_LIST_LENGTH;
            } else if(implDescription.identifier.startsWith("TSN_ControlListOper_")) {
                acl       = MIB_OPER_CONTROL_LIST;
                aclLength = MIB_OPER_CONTROL_LIST_LENGTH;
            } else
                return;

            String instance = getInstance();
            OctetString controlList = new OctetString();
            for (ConfigVariableRow row : table.getRowIterable()) {
                Integer timeInterval = (Integer.valueOf(row.getConfigData("TimeInterval").varValue));
                // The interval passes through hex into four big-endian bytes: 1000 becomes "3e8",
                // then 03 E8, padded to 00 00 03 E8.
                byte[]  timeIntervalBytes = OctetString.toBigEndianFixedLength(OctetString.decode(Integer.toString(timeInterval, 16), 16), 4).getBytes();

                int gateStates = 0;
                // Bit i holds Gate i, the same mapping reloadTable reads back; Gate0 and Gate7 set
                // give 0x81.
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate0").varValue)) gateStates |= 0x01;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate1").varValue)) gateStates |= 0x02;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate2").varValue)) gateStates |= 0x04;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate3").varValue)) gateStates |= 0x08;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate4").varValue)) gateStates |= 0x10;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate5").varValue)) gateStates |= 0x20;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate6").varValue)) gateStates |= 0x40;
                if (ConfigDescriptionValue.boolValueOf(row.getConfigData("Gate7").varValue)) gateStates |= 0x80;

                // A parameter length of exactly 5 is what TLV.getGateState and getTimeInterval
                // accept, so written rows read back with the same values.
                byte[] tlvEntry = new byte[7];
                tlvEntry[0] = 0;                      // 0 - SetGateStates
                tlvEntry[1] = (byte)(1 + 4);          // length of parameters in bytes
                tlvEntry[2] = (byte) gateStates;      // parameters --> gate states
                System.arraycopy(timeIntervalBytes, 0, tlvEntry, 3, 4);
                controlList = controlList.concat(new OctetString(tlvEntry));
            }

            // Because reloadTable skips a bare header, reading back after writing an empty table
            // yields no rows.
            if (controlList.isEmpty()) {
                // an empty list is written as two zero bytes
                controlList = new OctetString("0000", 16);
            }

            // set control list length, control list and config change
            getAgent().setSnmpValUncaught(aclLength, instance, ""+table.numOfRows());
            getAgent().setSnmpValUncaught(acl, instance, controlList.toHexString());
            // The config change flag is set last, after the length and the list are in place.
            getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");

        } catch (TimeoutPduException ex) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        } catch (InterruptedException | NotConvertableException | SnmpException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setConfigObjHelper(ConfigObjectHelper configObjHelper) {
        this.configObjHelper = configObjHelper;
    }

    private Agent getAgent() {
        return configObjHelper.getAgent();
    }

    /* returns concatenated boardNumber and portNumber which is needed for indexing rows in mib-table */
    private String getInstance(){
        // Yields e.g. "1.3" for board 1 and port 3; any exception, including an unset helper,
        // makes it return null.
        try {
            String boardNumber = configObjHelper.getConfigObject().objProperties.get("BoardNumber");
            String portNumber = configObjHelper.getConfigObject().objProperties.get("PortNumber");
            return boardNumber + "." + portNumber;
        } catch (Exception e){}
        return null;
    }


    private boolean containsImplValue (String implValue){
        // Linear scan of the described columns; a column is filled only when its identifier
        // matches exactly.
        for (ImplementDescriptionValue implementDescriptionValue : implDescription){
            if (implementDescriptionValue.identifier.equals(implValue)){
                return true;
            }
        }
        return false;
    }

    // TLV implementation
    private static class TLV {
        /**
         * One entry is an operation byte, a parameter length byte and that many parameter bytes;
         * calcSize counts the two header bytes as well.
         */
        private byte gateOperation;
        private byte paramLength;
        private byte[] parameters = null;

        public static final int SetGateStates = 0;

        int calcSize() {
            return 2 + paramLength;
        }

        /**
         * Reads the entry at the start of source without consuming it; returns null when fewer
         * than two bytes remain or the declared parameters would run past the end.
         */
        static TLV getFirstControl(OctetString source) {
            if (source.getLength() >= 2) {
                byte paramLength = source.getBytes()[1];
                if (source.getLength() >= 2 + paramLength) {
                    TLV ret = new TLV();
                    ret.gateOperation = source.getBytes()[0];
                    ret.paramLength = paramLength;
                    ret.parameters = source.getBytes (2, paramLength);
                    return ret;
                }
            }
            return null;
        }

        /**
         * Reassembles the entry in wire order: operation, length, then parameters.
         */
        OctetString toOctetString() {
            OctetString ret = new OctetString(gateOperation);
            ret = ret.concat(new OctetString(paramLength));
            ret = ret.concat(new OctetString(parameters));
            return ret;
        }

        byte getGateOperation() {
            return gateOperation;
        }

        /**
         * Only a SetGateStates entry with five parameter bytes carries gate states, in its first
         * parameter byte; anything else reads as all gates closed.
         */
        byte getGateState() {
            if (gateOperation == SetGateStates && parameters != null && paramLength == 5)
                return parameters[0];
            return 0;
        }

        String getTimeInterval() {
            if (gateOperation == SetGateStates && parameters != null && paramLength == 5) {
                // The gate byte is zeroed on a copy, leaving a non-negative big-endian number
                // equal to the 4-byte interval, so values above 0x7FFFFFFF stay positive.
                byte[] timeBytes = parameters.clone();
                timeBytes[0] = 0;
                BigInteger integer = new BigInteger(timeBytes);
                return integer.toString();
            }
            return "";
        }
    }
}
