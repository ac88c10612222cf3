/*
 * Reads and writes an IEEE 802.1 scheduled-traffic gate control list of one port as a table of
 * rows, each holding a time interval and eight gate flags. The implementation identifier picks the
 * admin or the oper list; any other identifier makes reads and writes do nothing. Reading fetches
 * the list as one hex octet string and splits it into entries of type, length and parameters,
 * whose parsing the nested TLV class does. Writing always replaces the whole list: rows are
 * encoded as seven-byte entries, then the length, the list and a config-change trigger are set in
 * that order, and the table is reloaded so the cache shows what the device holds.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public class IEEE8021ST_ControlListHandler extends
		AbstractTableValueHandler<ImplementDescription> {

	/**
	 * Must be set before any SNMP access, since getAgent() uses it directly and getInstance()
	 * reads the board and port numbers from its config object.
	 */
	private ConfigObjectHelper configObjHelper;

	/**
	 * MIB variable names of the gate control lists, their lengths and the
	 * config change trigger.
	 */
	private static final String MIB_ADMIN_CONTROL_LIST = "ieee8021STAdminControlList";
	private static final String MIB_ADMIN_CONTROL_LIST_LENGTH = "ieee8021STAdminControlListLength";
	private static final String MIB_OPER_CONTROL_LIST = "ieee8021STOperControlList";
	private static final String MIB_OPER_CONTROL_LIST_LENGTH = "ieee8021STOperControlListLength";
	private static final String MIB_CONFIG_CHANGE = "ieee8021STConfigChange";

	
	@Override
	protected void reloadTable() {
		try {
			String acl = "";
			// For an unknown identifier the method returns without touching cachedValueTable.
			switch (implDescription.identifier) {
			case "TSN_ControlListAdmin_Impl":
				acl = MIB_ADMIN_CONTROL_LIST;
				break;
			case "TSN_ControlListOper_Impl":
				acl = MIB_OPER_CONTROL_LIST;
				break;
			default:
				return;
			}
			String instance = getInstance();

			// get from SNMP
			MibVariable mibVar = getAgent().getSnmpValUncaught(acl, instance);
			// The display value is hex text with spaces, for example "00 05 03 00 00 01 F4", which
			// becomes seven bytes.
			OctetString octetStr = new OctetString(mibVar.getValue().replaceAll(" ", ""), 16);

			// A fresh table replaces the old cache before parsing, so rows never pile up across
			// reloads.
			cachedValueTable = DataContainerFactory.newConfigValueTable();

			// Each pass parses the entry at the head of the string; the loop ends when fewer than
			// two bytes remain or the declared length runs past the end, and such trailing bytes
			// are ignored.
			for (TLV tlv = TLV.getFirstControl(octetStr); tlv != null; tlv = TLV
					.getFirstControl(octetStr)) {
				ConfigValueRow row = DataContainerFactory.newConfigValueRow();

				row.setConfigData(new ConfigValue("TimeInterval", tlv
						.getTimeInterval()));
				// Bit n of the gate state is gate n, so 0x05 sets Gate0 and Gate2 to 1 and the
				// rest to 0. An entry whose type is not 0 or whose length is not 5 still yields a
				// row, with an empty TimeInterval and all gates 0, except the bare header 00 00,
				// which stands for an empty list and yields no row.
				byte gateState = tlv.getGateState();
				row.setConfigData(new ConfigValue("Gate0",
						(gateState & 0x01) == 0x01 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate1",
						(gateState & 0x02) == 0x02 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate2",
						(gateState & 0x04) == 0x04 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate3",
						(gateState & 0x08) == 0x08 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate4",
						(gateState & 0x10) == 0x10 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate5",
						(gateState & 0x20) == 0x20 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate6",
						(gateState & 0x40) == 0x40 ? "1" : "0"));
				row.setConfigData(new ConfigValue("Gate7",
						(gateState & 0x80) == 0x80 ? "1" : "0"));

				if (tlv.getGateOperation() != TLV.SetGateStates || tlv.calcSize() > 2)
					cachedValueTable.addContainer(row);

				// The consumed entry is cut off; for a standard entry calcSize() is 2 + 5 = 7
				// bytes.
				octetStr = new OctetString(octetStr.getBytes(tlv.calcSize(),
						octetStr.getLength() - tlv.calcSize()));
			}

		} catch (TimeoutPduException ex) {
			// The cache is cleared on failure, so no partly filled table stays visible.
			cachedValueTable = null;
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex); // Dont't throw checked exceptions!
		} catch (InterruptedException | SnmpException ex) {
			cachedValueTable = null;
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void writeData(ConfigVarOrigInstTable valueTable,
			ConfigVarOrigInstTable deleteTable) {
		
		// The value table is converted to variable rows and written as the complete list.
		writeData(DataContainerBridge.toConfigVariableTable(valueTable));
		reloadTable();
	}

	@Override
	protected void writeTable(ConfigVariableTable addEntries,
			ConfigValueTable modEntries, ConfigValueTable delEntries,
			ConfigValueTable unmodEntries) {
		
		// Modified rows are written like new ones; deleted rows are dropped simply because the
		// rewritten list is built only from added, modified and unmodified rows.
		addEntries.addAllContainers(modEntries.getRowIterable());
		
		// Nothing is sent when no row was added, modified or deleted; otherwise the unmodified
		// rows are included so they survive the full rewrite.
		if (!(addEntries.isEmpty() && delEntries.isEmpty())) {
			addEntries.addAllContainers(unmodEntries.getRowIterable());
			writeData(addEntries);
			reloadTable();
		}
	}

	/**
	 * Write data into the table.
	 * 
	 * @param table the rows of the gate control list to write
	 */
	private void writeData(ConfigVariableTable table) {
		try {
			String acl = "";
			String aclLength = "";
			switch (implDescription.identifier) {
			case "TSN_ControlListAdmin_Impl":
				acl = MIB_ADMIN_CONTROL_LIST;
				aclLength = MIB_ADMIN_CONTROL_LIST_LENGTH;
				break;
			case "TSN_ControlListOper_Impl":
				acl = MIB_OPER_CONTROL_LIST;
				aclLength = MIB_OPER_CONTROL_LIST_LENGTH;
				break;
			default:
				return;
			}
			String instance = getInstance();

			OctetString controlList = new OctetString();
			Iterator<ConfigVariableRow> it = table.getRowIterable().iterator();
			while (it.hasNext()) {
				ConfigVariableRow row = it.next();

				// time interval
				Integer timeInterval = Integer
						.valueOf(((ConfigVariable) row
								.getConfigData("TimeInterval")).varValue);
				// The decimal interval goes through hex text and is padded to four big-endian
				// bytes, for example 500 gives "1f4" and then 00 00 01 F4.
				byte[] ti_bytes = OctetString.toBigEndianFixedLength(
						OctetString.decode(Integer.toString(timeInterval, 16),
								16), 4).getBytes();
				// A gate whose value boolValueOf reads as true sets bit n for gate n, so Gate0 and
				// Gate2 give 0x05.
				int gateStates = 0;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate0")).varValue))
					gateStates |= 0x01;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate1")).varValue))
					gateStates |= 0x02;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate2")).varValue))
					gateStates |= 0x04;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate3")).varValue))
					gateStates |= 0x08;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate4")).varValue))
					gateStates |= 0x10;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate5")).varValue))
					gateStates |= 0x20;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate6")).varValue))
					gateStates |= 0x40;
				if (ConfigDescriptionValue
						.boolValueOf(((ConfigVariable) row.getConfigData("Gate7")).varValue))
					gateStates |= 0x80;

				// ControlList Type, Length (0x05), gate states, 4
				// byte time interval
				byte[] TLV_entry = new byte[7];
				// Type 0 sets gate states and length 5 covers one gate-state byte plus the four
				// interval bytes, so 500 with gates 0x05 encodes as 00 05 05 00 00 01 F4.
				TLV_entry[0] = 0x00;
				TLV_entry[1] = 0x05;
				TLV_entry[2] = (byte) gateStates;
				System.arraycopy(ti_bytes, 0, TLV_entry, 3, 4);

				controlList = controlList.concat(new OctetString(TLV_entry));
			}
			// An empty table is sent as the bare header 00 00, which reloadTable reads back as an
			// empty list.
			if (controlList.isEmpty())
				controlList = new OctetString("0000", 16);

			// The length is the row count, set before the list itself; the config-change trigger
			// is set last with setSnmpVal rather than the uncaught variant.
			getAgent().setSnmpValUncaught(aclLength, instance,
					"" + table.numOfRows());
			getAgent().setSnmpValUncaught(acl, instance,
					controlList.toHexString());
			getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");

		} catch (TimeoutPduException ex) {
			TimeoutException toex = new TimeoutException();
			toex.initCause(ex);
			throw new RuntimeException(toex); // Dont't throw checked exceptions!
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

	/**
	 * Returns the configured instance part of the snmp variable name.
	 */
	private String getInstance() {
		try {
			// The instance is board and port joined by a dot, for example board 1 and port 3 give
			// "1.3"; any exception here yields null.
			String boardNumber = configObjHelper.getConfigObject().objProperties
					.get("BoardNumber");
			String portNumber = configObjHelper.getConfigObject().objProperties
					.get("PortNumber");
			return boardNumber + "." + portNumber;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Helper class for binary de-/encoding of the gate control list.
	 */
	private static class TLV {

		private byte gateOperation; // Control List Type
		private byte paramLength; // Length
		private byte[] parameters = null; // optional parameters

		public static final int SetGateStates = 0x00;

		/**
		 * Two header bytes (type and length) plus the declared parameter bytes.
		 */
		int calcSize() {
			return 2 + paramLength;
		}

		/**
		 * Returns null unless the source holds at least the two header bytes and the number of
		 * parameter bytes that the length byte declares.
		 */
		static TLV getFirstControl(OctetString source) {
			TLV ret = null;
			if (source.getLength() >= 2) {
				byte paramLength = source.getBytes()[1];
				if (source.getLength() >= paramLength + 2) {
					ret = new TLV();
					ret.gateOperation = source.getBytes()[0];
					ret.paramLength = paramLength;
					ret.parameters = source.getBytes(2, paramLength);
				}
			}
			return ret;
		}

		/**
		 * Builds the inverse of getFirstControl: type byte, length byte, then the parameters.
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
		 * Only a type 0 entry with exactly five parameter bytes carries a gate state; every other
		 * entry reports 0.
		 */
		byte getGateState() {
			byte ret = 0;
			if (gateOperation == SetGateStates && parameters != null
					&& paramLength == 5)
				ret = parameters[0];
			return ret;
		}

		String getTimeInterval() {
			String ret = "";
			if (gateOperation == SetGateStates && parameters != null
					&& paramLength == 5) {
				// The copy's gate-state byte is zeroed so BigInteger reads the four interval bytes
				// as a non-negative big-endian number, for example 05 00 00 01 F4 gives 500.
				byte[] ba = parameters.clone();
				ba[0] = 0;
				BigInteger i = new BigInteger(ba);
				ret = i.toString();
			}
			return ret;
		}
	}

}
