/*
 * Reads and writes an agent's local time offset and system time over SNMP, with MIB variable names
 * taken from the ImplementDescription's properties. readDataRow reads only the LocalOffset value,
 * maps it back through the description's mapping and returns it as a row. writeData either writes
 * the given offset directly or derives the offset or time from the PC clock. It then calls
 * readDataRow again and publishes that row as the write result. Both paths fire status callbacks:
 * an error for missing properties, a warning for a failed value, and busy then OK around a write.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

/**
 * Performer to set the SystemTime at the agent. Reading and writing
 * ConfigValues of the local time offset and the system time.
 *
 */
public class AgentSnmpSystemTimePerformer extends AgentSnmpPerformer {

	/**
	 * Identifiers of the ImplementDescriptionValues this performer acts on. Only LocalOffset is
	 * read back. Writing either FromPc entry triggers a computed write and ignores the value
	 * supplied.
	 */
	private final static String STR_LOCAL_TIME_FROM_PC = "LocalTimeFromPc";
	private final static String STR_LOCAL__OFFSET_FROM_PC = "LocalOffsetFromPc";
	private final static String STR_LOCAL_OFFSET = "LocalOffset";

	/**
	 * Property keys looked up in the ImplementDescription to find the MIB variable names.
	 */
	private final static String TAG_MIBVAR_LOCAL_OFFSET = "MIBVAR_LOCAL_OFFSET";
	private final static String TAG_MIBVAR_SNTP_TIME = "MIBVAR_SNTP_TIME";
	private final static String TAG_MIBVAR_SYSTEM_TIME = "MIBVAR_SYSTEM_TIME";

	/**
	 * MIB variable names from the description, null until setImplementDescription runs.
	 * readDataRow and writeData refuse to work unless INSTANCE, the local offset variable and at
	 * least one of the two time variables are set.
	 */
	private String MIBVAR_LOCAL_OFFSET;
	private String MIBVAR_SNTP_TIME;
	private String MIBVAR_SYSTEM_TIME;

	private static final Logger LOGGER = Logger.getLogger(AgentSnmpSystemTimePerformer.class.getName());

	/**
	 * Set the ImplementDescription and the loaded properties.
	 */
	@Override
	public void setImplementDescription(ImplementDescription implDescription) {
		super.setImplementDescription(implDescription);
		MIBVAR_LOCAL_OFFSET = implDescription.properties.get(TAG_MIBVAR_LOCAL_OFFSET);
		MIBVAR_SNTP_TIME = implDescription.properties.get(TAG_MIBVAR_SNTP_TIME);
		MIBVAR_SYSTEM_TIME = implDescription.properties.get(TAG_MIBVAR_SYSTEM_TIME);
	}

	@Override
	protected ConfigValueRow readDataRow() {
		getAgent();
		ConfigValueRow result = DataContainerFactory.newConfigValueRow();
		// A missing property fires an error status and returns an empty row, so callers still get
		// a row object.
		if (INSTANCE == null || MIBVAR_LOCAL_OFFSET == null
				|| (MIBVAR_SNTP_TIME == null && MIBVAR_SYSTEM_TIME == null)) {
			String warn = "ImplementDescription " + implDescription.identifier + " needs both properties "
					+ "INSTANCE" + " and " + TAG_MIBVAR_LOCAL_OFFSET + " and " + TAG_MIBVAR_SNTP_TIME + " or "
					+ TAG_MIBVAR_SYSTEM_TIME;
			LOGGER.severe(warn + "\n" + implDescription.toNestetString(1));
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
					ObjectConfigStatus.Status.STATUS_ERROR, 0, warn));
			return result;
		}
		for (ImplementDescriptionValue valImplDescr : implDescription) {
			try {
				// Identifiers other than LocalOffset are not read from the agent, so they are
				// reported as an empty string run through the same mapping.
				String varValue = "";
				switch (valImplDescr.identifier) {
				case STR_LOCAL_OFFSET:
					varValue = readValue(getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE);
					break;
				default:
					break;
				}
				// The mapping turns the device value back into its configured key. When it yields
				// null, the raw device value is kept.
				String mappedVal = valImplDescr.mapping.getKey(varValue);
				varValue = mappedVal == null ? varValue : mappedVal;
				result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue, MIBVAR_LOCAL_OFFSET, INSTANCE));
			} catch (TimeoutPduException ex) {
				TimeoutException toex = new TimeoutException();
				toex.initCause(ex);
				throw new RuntimeException(toex);
			} catch (Exception ex) {
				Exception valImplLog = new Exception(
						"Error while reading ImplementDescriptionValue: " + valImplDescr.identifier, ex);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplLog));
				Exception valImplEx = new Exception(
						"${CM_ERROR_READING_IMPLEMENTATION}: ${"
								+ implDescription.getConfigDescription().getConfigDescriptionValue(valImplDescr.identifier).label
								+ "}",
						ex);
				performerStatusCBSupport
						.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
								ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
			}
		}
		return result;
	}

	@Override
	public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
		getAgent();
		// Values are handled as a single row. Each variable is compared with every description
		// entry, and each entry with the same identifier is written.
		ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
		if (INSTANCE == null || MIBVAR_LOCAL_OFFSET == null
				|| (MIBVAR_SNTP_TIME == null && MIBVAR_SYSTEM_TIME == null)) {
			String warn = "ImplementDescription " + implDescription.identifier + " needs both properties "
					+ "INSTANCE" + " and " + TAG_MIBVAR_LOCAL_OFFSET + " and " + TAG_MIBVAR_SNTP_TIME + " or "
					+ TAG_MIBVAR_SYSTEM_TIME;
			LOGGER.severe(warn + "\n" + implDescription.toNestetString(1));
			performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
					ObjectConfigStatus.Status.STATUS_ERROR, 0, warn));
			return;
		}
		try {
			performerStatusCBSupport.fireCBData(
					new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
			for (ConfigVariable value : singleData.getElementIterable()) {
				try {
					for (ImplementDescriptionValue valImplDescr : implDescription) {
						if (value.varName.equals(valImplDescr.identifier)) {
							switch (valImplDescr.identifier) {
							case STR_LOCAL_OFFSET:
								writeValue(getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE, value.varValue);
								break;
							case STR_LOCAL_TIME_FROM_PC:
								setTimeFromPc();
								break;
							case STR_LOCAL__OFFSET_FROM_PC:
								setOffsetFromPc();
								break;
							default:
								break;

							}
						}
					}
				} catch (TimeoutPduException ex) {
					TimeoutException toex = new TimeoutException();
					toex.initCause(ex);
					throw toex;
				} catch (SnmpException ex) {
					Exception valImplEx = new Exception("Error while writing Value: " + value.varName, ex);
					LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
					performerStatusCBSupport
							.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
									ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
				}
			}

			// do recheck:
			ConfigValueRow result = readDataRow();
			// The row read back from the agent is published as the write result, not the values
			// just written. OK with progress 100 follows.
			performerResultCBSupport
					.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
			performerStatusCBSupport.fireCBData(
					new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void setOffsetFromPc() throws InterruptedException, NotConvertableException, SnmpException {
		// The agent offset is ModelTime's offset divided by 60 with integer truncation, e.g. 3600
		// becomes 60 and 5430 becomes 90.
		int offset = ModelTime.getSystemTimeOffset() / 60;
		writeValue(getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE, Integer.toString(offset));
	}

	private void setTimeFromPc() throws InterruptedException, NotConvertableException, SnmpException {
		configObjHelper.getAgent();
		int offset = ModelTime.getSystemTimeOffset();
		// The agent's current offset is read and scaled by 60 to ModelTime's unit, and the
		// difference is passed to getSystemTime. For example, a PC offset of 7200 and an agent
		// value of 60 give 7200 - 3600 = 3600.
		String sVal = readValue(getAgent(), MIBVAR_LOCAL_OFFSET, INSTANCE);
		int localOffset = ConversionUtils.convertToInt(sVal, 0) * 60;
		long systemTime = ModelTime.getSystemTime(offset - localOffset);
		// Each time variable is written only when it is set and non-empty. The SNTP variable gets
		// the computed value, counted from 1900; the system time variable gets it shifted to count
		// from 1970.
		if (MIBVAR_SNTP_TIME != null && !MIBVAR_SNTP_TIME.isEmpty()) {
			writeValue(getAgent(), MIBVAR_SNTP_TIME, INSTANCE, Long.toString(systemTime));
		}
		if (MIBVAR_SYSTEM_TIME != null && !MIBVAR_SYSTEM_TIME.isEmpty()) {
			// seconds between 1900-01-01 (NTP epoch) and 1970-01-01
			writeValue(getAgent(), MIBVAR_SYSTEM_TIME, INSTANCE, Long.toString(systemTime - 2208988800L));
		}
	}

}
