/*
 * Mirrors an ieee8021ST gate control list on an SNMP agent as a table with one row per entry,
 * holding a TimeInterval and eight gate flags Gate0 to Gate7. The implementation name picks the
 * admin or oper MIB objects, and the board and port numbers of the config object form the SNMP
 * instance. reloadTable fetches the list as hex, splits it into type-length-value records with the
 * nested TLV class and fills cachedValueTable. writeData encodes rows back into seven-octet
 * records, sets the length and the list, then signals a config change. setConfigObjHelper must be
 * called before any read or write.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigHandler;
import com.renvaza.multiconfig.model.Parameter;
import com.renvaza.multiconfig.model.TextParameter;
import com.renvaza.multiconfig.model.meta.BooleanUtil;
import com.renvaza.multiconfig.model.meta.ImplDescription;
import com.renvaza.multiconfig.model.table.RequestTypeBase;
import com.renvaza.multiconfig.model.table.TableRow;
import com.renvaza.multiconfig.model.table.ValueRow;
import com.renvaza.multiconfig.model.table.ValueSet;
import com.renvaza.multiconfig.model.table.ValueTable;
import com.renvaza.multiconfig.model.table.factory.ValueSetFactory;
import com.renvaza.multiconfig.model.table.factory.ValueTableFactory;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.math.BigInteger;
import java.util.concurrent.TimeoutException;

public class IEEE8021ST_ControlListHandler extends AbstractConfigHandler<ImplDescription> {

    /**
     * Source of both the agent and the instance suffix; it is supplied by the performer when its
     * config object is set, and until then getAgent throws and getInstance returns null.
     */
    private ConfigObjectHelper configObjHelper;

    /**
     * The admin list is chosen for TSN_ControlListAdmin_Impl and the oper list for
     * TSN_ControlListOper_Impl; each list has a matching length object that writeData sets
     * alongside it.
     */
    private static final String MIB_ADMIN_CONTROL_LIST = "ieee8021STAdminControlList";
    private static final String MIB_ADMIN_CONTROL_LIST_LENGTH = "ieee8021STAdminControlListLength";
    private static final String MIB_OPER_CONTROL_LIST = "ieee8021STOperControlList";
    private static final String MIB_OPER_CONTROL_LIST_LENGTH = "ieee8021STOperControlListLength";
    private static final String MIB_CONFIG_CHANGE = "ieee8021STConfigChange";

    /**
     * Rebuilds cachedValueTable from the device; for an implementation name other than the two
     * handled ones it returns at once and leaves the cache as it was. On timeout or SNMP failure
     * the cache is set to null before rethrowing, so a failed fetch leaves no stale table.
     */
    @Override protected void reloadTable() {
        try {

            String controlListMib = "";

            switch (implDescription.name) {

                case "TSN_ControlListAdmin_Impl":
                    controlListMib = MIB_ADMIN_CONTROL_LIST;
                    break;

                case "TSN_ControlListOper_Impl":
                    controlListMib = MIB_OPER_CONTROL_LIST;
                    break;

                default:
                    return;
            }

            String instance = getInstance();
            MibVariable mibVariableList = getAgent().getSnmpValUncaught(controlListMib, instance);

            // Spaces are stripped from the agent's value so that a spaced hex dump such as "00 05
            // 81 00 00 03 E8" parses in base 16 into seven octets.
            OctetString controlListOctetString = new OctetString(mibVariableList.getValue().replaceAll(" ", ""), 16);
            // A fresh table replaces the cache before parsing; the loop below stops when
            // getFirstControl finds fewer octets than a complete record needs, so a trailing
            // partial record is dropped.
            cachedValueTable = ValueTableFactory.createTable();

            // one table row per control item
            for (TLV controlItemData = TLV.getFirstControl(controlListOctetString); controlItemData != null; controlItemData = TLV.getFirstControl(controlListOctetString)) {

                ValueRow row = ValueTableFactory.createRow();

                // TimeInterval is the decimal value of the record's last four octets, or an empty
                // string when the record is not a five-octet set-gate-states entry.
                row.addParameter(new TextParameter("TimeInterval", controlItemData.getTimeInterval()));

                // Bit n of the state octet becomes Gaten, so 0x81 gives "1" for Gate0 and Gate7
                // and "0" for the rest. The byte is sign-extended when masked, but each mask keeps
                // a single low bit, so the tests are unaffected.
                byte gateStates = controlItemData.getGateState();

                row.addParameter(new TextParameter("Gate0", (gateStates & 0b00000001) == 0b00000001 ? "1" : "0")); //least significant bit
                row.addParameter(new TextParameter("Gate1", (gateStates & 0b00000010) == 0b00000010 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate2", (gateStates & 0b00000100) == 0b00000100 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate3", (gateStates & 0b00001000) == 0b00001000 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate4", (gateStates & 0b00010000) == 0b00010000 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate5", (gateStates & 0b00100000) == 0b00100000 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate6", (gateStates & 0b01000000) == 0b01000000 ? "1" : "0"));
                row.addParameter(new TextParameter("Gate7", (gateStates & 0b10000000) == 0b10000000 ? "1" : "0"));

                cachedValueTable.addRow(row);

                // remove the first control item from list and set offset to next control item
                OctetString octetString = new OctetString(controlListOctetString.getBytes(controlItemData.calcSize(), controlListOctetString.getLength() - controlItemData.calcSize()));
                // calcSize octets (7 for a set-gate-states record) are dropped from the front so
                // the next getFirstControl call reads the following record; a record with length 0
                // still advances by its two header octets.
                controlListOctetString = octetString;
            }
        } catch (TimeoutPduException ex) {
            cachedValueTable = null;
            // Timeouts are rethrown as a RuntimeException wrapping a TimeoutException whose cause
            // is the PDU timeout, so callers can tell them from other SNMP failures by the wrapped
            // type.
            TimeoutException t = new TimeoutException();
            t.initCause(ex);
            throw new RuntimeException(t);
        } catch (InterruptedException | SnmpException ex) {
            cachedValueTable = null;
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes the rows of the first request as the complete new list, then rereads so the cache
     * reflects what the device now reports.
     */
    @Override public void writeData(RequestTypeBase requestTypeBase, RequestTypeBase requestTypeBase1) {

        writeData(ValueSetFactory.fromRequest(requestTypeBase));
        reloadTable();
    }

    @Override
    protected void writeTable(ValueSet newValueSet, ValueTable deletedValues, ValueTable modifiedValues, ValueTable addedValues) {

        // Deleted rows are applied to newValueSet through update before the emptiness check and
        // added rows after it. When the set and all three change tables are empty, no SNMP set is
        // sent and nothing is reread.
        newValueSet.update(deletedValues.getRows());
        if (newValueSet.isEmpty() && deletedValues.isEmpty() && modifiedValues.isEmpty() && addedValues.isEmpty()) {
            return; // nothing to write
        }
        newValueSet.update(addedValues.getRows());

        writeData(newValueSet);
        reloadTable();
    }

    /**
     * Writes the values to the device
     *
     * @param data the data
     */
    private void writeData(ValueSet data) {
        try {

            String controlListMib = "";
            String configChangeMib = MIB_CONFIG_CHANGE;

            String controlListLengthMib = "";

            // Same name-to-MIB mapping as reloadTable; for any other implementation name nothing
            // is written.
            switch (implDescription.name) {

                case "TSN_ControlListAdmin_Impl":
                    controlListMib = MIB_ADMIN_CONTROL_LIST;
                    controlListLengthMib = MIB_ADMIN_CONTROL_LIST_LENGTH;
                    break;

                case "TSN_ControlListOper_Impl":
                    controlListMib = MIB_OPER_CONTROL_LIST;
                    controlListLengthMib = MIB_OPER_CONTROL_LIST_LENGTH;
                    break;

                default:
                    return;
            }

            String instance = getInstance();

            OctetString controlList = new OctetString();

            for (TableRow entry : data.getRows()) {

                // TimeInterval must be a decimal integer string; anything else throws
                // NumberFormatException, which the catch below does not wrap.
                final int timeIntervalValue = Integer.valueOf(((Parameter) entry.getParameter("TimeInterval")).value).intValue();

                //create OctetString from TimeInterval
                String timeIntervalHexString = Integer.toString(timeIntervalValue, 16);
                // The value goes to hex and then to octets meant as a four-octet big-endian field,
                // e.g. 1000 gives "3e8" and then 00 00 03 E8, the same field getTimeInterval
                // decodes on reload; arraycopy below takes exactly four of these octets.
                byte[] timeInterval = OctetString.toBigEndianFixedLength(OctetString.decode(timeIntervalHexString, 16), 4).getBytes();

                // Gaten sets bit n, mirroring the decoding in reloadTable; with only Gate0 and
                // Gate7 true the state octet is 0x81.
                int gateStates = 0;

                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate0")).value)) {
                    gateStates |= 0b00000001; //least significant bit
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate1")).value)) {
                    gateStates |= 0b00000010;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate2")).value)) {
                    gateStates |= 0b00000100;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate3")).value)) {
                    gateStates |= 0b00001000;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate4")).value)) {
                    gateStates |= 0b00010000;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate5")).value)) {
                    gateStates |= 0b00100000;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate6")).value)) {
                    gateStates |= 0b01000000;
                }
                if (BooleanUtil.isTrue(((Parameter) entry.getParameter("Gate7")).value)) {
                    gateStates |= 0b10000000;
                }

                // Each row becomes one seven-octet record of type 0, length 5, the gate octet and
                // the four time octets, e.g. 00 05 81 00 00 03 E8, which is the shape
                // getFirstControl and the TLV getters accept on reload.
                byte[] singleControlList = new byte[7];
                singleControlList[0] = 0x00; // set gate states
                singleControlList[1] = 0x05; // parameter length
                singleControlList[2] = (byte) gateStates;
                System.arraycopy(timeInterval, 0, singleControlList, 3, 4);

                OctetString singleList = new OctetString(singleControlList);
                controlList = controlList.concat(singleList);

            }

            // an empty control list is written as a two-octet placeholder
            if (controlList.isEmpty()) {
                controlList = new OctetString("0000", 16);
            }

            // The length object takes the row count, not the octet count, and is set before the
            // list; the config-change flag is set last, so the change is signalled only after both
            // length and list were written.
            getAgent().setSnmpValUncaught(controlListLengthMib, instance, data.size() + "");
            getAgent().setSnmpValUncaught(controlListMib, instance, controlList.toHexString());
            getAgent().setSnmpVal(configChangeMib, instance, "1");

        } catch (TimeoutPduException ex) {
            TimeoutException t = new TimeoutException();
            t.initCause(ex);
            throw new RuntimeException(t);
        } catch (InterruptedException | NotConvertableException | SnmpException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Must be called before reloadTable or writeData; the performer does so from its setConfigObj.
     */
    public void setConfigObjHelper(ConfigObjectHelper configObjHelper) {
        this.configObjHelper = configObjHelper;
    }

    private Agent getAgent() {
        return configObjHelper.getAgent();
    }

    /**
     * Builds the SNMP instance suffix as board and port joined by a dot, e.g. board "1" and port
     * "3" give "1.3". Any exception, such as from a missing helper, is swallowed and null is
     * returned.
     */
    private String getInstance() {
        try {
            String boardNumber = configObjHelper.getConfigObject().properties.get("BoardNumber");
            String portNumber = configObjHelper.getConfigObject().properties.get("PortNumber");
            return boardNumber + "." + portNumber;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Type Length Value data structure for Control List
     * it contains one operation type for the gate states, length, and corresponding operation data
     */
    private static class TLV {

        /**
         * Record type octet; the getters decode only type 0 (SetGateStates).
         */
        private byte gateOperation; // 0b00000000 ... set gate states
        /**
         * Declared payload length taken from the second octet; calcSize adds the two header octets
         * to it.
         */
        private byte paramLength;
        private byte[] parameters = null;

        public static final int SetGateStates = 0;

        /**
         * @return  the size of the parameter including the two byte type/length
         */
        int calcSize() {
            return  2 + this.paramLength;
        }

        /**
         * Parses the record at the start of data: octet 0 is the type, octet 1 the payload length,
         * and the next paramLength octets the payload. Returns null when the two header octets are
         * missing or the payload would run past the end, e.g. 00 05 followed by only two octets;
         * reloadTable treats null as the end of the list.
         */
        static TLV getFirstControl(OctetString data) {
            if (data.getLength() < 2) {
                return null;
            }

            byte paramLength = data.getBytes()[1];

            if (data.getLength() < 2 + paramLength) {
                return null;
            }

            TLV tlv = new TLV();
            tlv.gateOperation = data.getBytes()[0];
            tlv.paramLength =  paramLength;
            tlv.parameters = data.getBytes(2, paramLength);

            return tlv;
        }

        /**
         * Reassembles type, length and payload in wire order, the inverse of getFirstControl.
         */
        OctetString toOctetString() {
            return new OctetString(gateOperation).concat(new OctetString(paramLength)).concat(new OctetString(parameters));
        }

        byte getGateOperation() {
            return  gateOperation;
        }

        /**
         * Returns the first payload octet only for a five-octet set-gate-states record; any other
         * record yields 0, so every gate bit reads clear.
         */
        byte getGateState() {
            if(gateOperation != TLV.SetGateStates || parameters == null || paramLength != 5) {
                return 0;
            }
            return parameters[0];
        }

        String getTimeInterval() {
            if(gateOperation != TLV.SetGateStates || parameters == null || paramLength != 5) {
                return "";
            }

            // The payload is copied so zeroing the gate octet leaves this record intact. With that
            // octet zero, 00 00 00 03 E8 reads as "1000", and a time octet with its top bit set is
            // not taken as a negative sign by BigInteger.
            byte[] timeInterval = parameters.clone();
            timeInterval[0] = 0; // clear the gate state octet

            BigInteger big = new BigInteger(timeInterval);

            return big.toString();
        }
    }

}
