/*
 * Reads and writes the SNMP, trap, web and CLI credential settings that the user preferences
 * credentials table holds for the performer's device, and translates them to and from named data
 * values. readDataRow goes through every value of the implementation description, finds the
 * credentials entry whose IP address matches the device, reads the named field, maps it through
 * the value mapping and adds it to a row. writeData maps each dirty entry back and sets it on that
 * entry, then stores the whole table and notifies the model. It then reports a fresh readDataRow
 * result through the status and result callbacks. A failure on one value is reported as a warning
 * and does not stop the loop.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.data.descr.ImplDescrValue;
import com.renvaza.multiconfig.data.row.impl.DataRowFactory;
import com.renvaza.multiconfig.data.row.DataRow;
import com.renvaza.multiconfig.data.row.DirtyDataRow;
import com.renvaza.multiconfig.data.row.DataRowContainer;
import com.renvaza.multiconfig.data.performer.state.PerformerAction;
import com.renvaza.multiconfig.data.performer.state.PerformerStatus;
import com.renvaza.multiconfig.data.DataValue;
import com.renvaza.multiconfig.data.DataEntry;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultData;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusData;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Uses the implDescription, device and callback supports that HiVisionPerformer provides;
 * readValue and writeValue must handle the same set of names for a value to round-trip.
 */
public class HiVisionSnmpConfigPerformer extends HiVisionPerformer {

	// ---------------------------------------------------------------------------------------------------------------------------
	// -- class variables
	// ---------------------------------------------------------------------------------------------------------------------------

	private static final String STR_SNMP_VERSION = "SnmpVersion";

	/**
	 * Value names matched in readValue and writeValue against description value names; every name
	 * here that ends in "Password" is masked by maskIfSecret in log output.
	 */
	private static final String STR_SNMP_READ_PASSWORD = "SnmpV1ReadPassword";

	private static final String STR_SNMP_WRITE_PASSWORD = "SnmpV1WritePassword";

	private static final String STR_SNMP_USERNAME = "SnmpV3Username";

	private static final String STR_SNMP_AUTHENICATION = "SnmpV3Authentication";

	private static final String STR_SNMP_AUTHENICATION_PASSWORD = "SnmpV3AuthenticationPassword";

	private static final String STR_SNMP_PRIVACY = "SnmpV3Privacy";

	private static final String STR_SNMP_PRIVACY_PASSWORD = "SnmpV3PrivacyPassword";

	private static final String STR_SNMP_TRAP_VERSION = "SnmpTrapVersion";

	private static final String STR_SNMP_TRAP_USERNAME = "SnmpTrapV3Username";

	private static final String STR_SNMP_TRAP_AUTHENICATION = "SnmpTrapV3Authentication";

	private static final String STR_SNMP_TRAP_AUTHENICATION_PASSWORD = "SnmpTrapV3AuthenticationPassword";

	private static final String STR_SNMP_TRAP_PRIVACY = "SnmpTrapV3Privacy";

	private static final String STR_SNMP_TRAP_PRIVACY_PASSWORD = "SnmpTrapV3PrivacyPassword";

	private static final String STR_SNMP_TIMEOUT = "SnmpTimeout";

	private static final String STR_SNMP_RETRIES = "SnmpRetries";

	private static final String STR_SNMP_PORT_NO = "SnmpPortNo";

	/**
	 * Used as the data value for SNMP version "2c" and as the privacy setting meaning no privacy.
	 */
	private static final String STR_NONE = "";

	/**
	 * Only this algorithm name takes part in the V3_SIMPLE decision on read and write.
	 */
	private static final String STR_AUTH_MD5 = "MD5";

	private static final String STR_AUTH_SHA = "SHA";

	private static final String STR_PRIV_DES = "DES";

	private static final String STR_PRIV_AES = "AES128";

	// keys for web and cli credentials
	private static final String STR_WEB_USERNAME = "WebUsername";

	private static final String STR_WEB_PASSWORD = "WebPassword";

	private static final String STR_CLI_USERNAME = "CliUsername";

	private static final String STR_CLI_PASSWORD = "CliPassword";

	private static final Logger LOGGER = Logger.getLogger(HiVisionSnmpConfigPerformer.class.getName());

	// ---------------------------------------------------------------------------------------------------------------------------
	// -- operations
	// ---------------------------------------------------------------------------------------------------------------------------

	@Override
	protected DataRow readDataRow() {

		// Fetched once per read, so every value in the loop looks up its entry in the same table.
		Vector dcVector = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
		DataRow dataRow = DataRowFactory.createDataRow();

		String value = this.STR_NONE;
		for (ImplDescrValue implValue : this.implDescription) {
			try {
				// The device entry is looked up again for each value, so a device with no entry
				// yields one warning per described value and a row without those values.
				value = this.readValue(this.getSnmpConfiguration(dcVector, this.getDevice()), implValue.name);

				// getKey maps the stored value back to its data value. If there is no mapping the
				// raw value is kept; for example stored version "1" becomes "V1" and is added
				// unchanged when no key matches.
				String mappedValue = implValue.valueMapping.getKey(value);
				if (mappedValue == null) {
					mappedValue = value;
				}

				dataRow.addValue(new DataValue(implValue.name, mappedValue));

				if (HiVisionSnmpConfigPerformer.LOGGER.isLoggable(Level.FINE)) {
					HiVisionSnmpConfigPerformer.LOGGER.fine("Reading ImplementDescription "
							+ this.implDescription.name + ", ImplementDescriptionValue "
							+ implValue.name + ", value=='" + maskIfSecret(implValue.name, mappedValue)
							+ "(unmapped:'" + maskIfSecret(implValue.name, value) + "')'");
				}
			}
			catch (Exception e) {
				// Catches any failure for this one value, including an unmatched device or a null
				// field, so the remaining values are still read.
				Exception ex = new Exception("Error while reading ImplementDescriptionValue: " + implValue.name, e);
				HiVisionSnmpConfigPerformer.LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_READ,
						PerformerStatus.STATUS_WARNING, 0, ex));
			}
		}
		return dataRow;
	}

	// Hides password values in log output
	private static String maskIfSecret(String valueName, String value) {
		// Example: "SnmpV1ReadPassword" logs as "****", while "SnmpV3Username" logs its real
		// value.
		if (valueName != null && valueName.endsWith("Password")) {
			return "****";
		}
		return value;
	}

	/**
	 * Returns the data-side form of one field; a name that matches none of the branches returns
	 * STR_NONE.
	 */
	private String readValue(DeviceCredentials snmpConfiguration, String valueName) {
		String value = STR_NONE;
		if (valueName.equals(STR_SNMP_VERSION)) {
			value = snmpConfiguration.getSnmpVersion();
			// A null version string throws here, and the catch in readDataRow reports it as a
			// warning; a version other than "1", "2c" or "3" is returned unchanged.
			if (value.equals("1")) {
				value = "V1";
			}
			else if (value.equals("2c")) {
				value = STR_NONE;
			}
			else if (value.equals("3")) {
				// Version "3" with MD5 authentication and no privacy reads as "V3_SIMPLE"; for
				// example "3" with "SHA" reads as "V3".
				if (snmpConfiguration.getAuthentication().equals(STR_AUTH_MD5)
						&& snmpConfiguration.getPrivacy().equals(STR_NONE)) {
					value = "V3_SIMPLE";
				}
				else {
					value = "V3";
				}
			}
		}

		else if (valueName.equals(STR_SNMP_READ_PASSWORD)) {
			value = snmpConfiguration.getGetCommunity().getPassword();
		}

		else if (valueName.equals(STR_SNMP_WRITE_PASSWORD)) {
			value = snmpConfiguration.getSetCommunity().getPassword();
		}

		else if (valueName.equals(STR_SNMP_USERNAME)) {
			value = snmpConfiguration.getUsername();
		}
		else if (valueName.equals(STR_SNMP_AUTHENICATION)) {
			value = snmpConfiguration.getAuthentication();
		}
		else if (valueName.equals(STR_SNMP_AUTHENICATION_PASSWORD)) {
			value = snmpConfiguration.getAuthenticationPassword().getPassword();
		}
		else if (valueName.equals(STR_SNMP_PRIVACY)) {
			value = snmpConfiguration.getPrivacy();
		}
		else if (valueName.equals(STR_SNMP_PRIVACY_PASSWORD)) {
			value = snmpConfiguration.getPrivacyPassword().getPassword();
		}

		else if (valueName.equals(STR_SNMP_TRAP_VERSION)) {
			// The trap version always reads as "V3" no matter what is stored, and writeValue
			// ignores it.
			value = "V3";
		}
		else if (valueName.equals(STR_SNMP_TRAP_USERNAME)) {
			value = snmpConfiguration.getTrapUsername();
		}
		else if (valueName.equals(STR_SNMP_TRAP_AUTHENICATION)) {
			value = snmpConfiguration.getTrapAuthentication();
		}
		else if (valueName.equals(STR_SNMP_TRAP_AUTHENICATION_PASSWORD)) {
			value = snmpConfiguration.getTrapAuthenticationPassword().getPassword();
		}
		else if (valueName.equals(STR_SNMP_TRAP_PRIVACY)) {
			value = snmpConfiguration.getTrapPrivacy();
		}
		else if (valueName.equals(STR_SNMP_TRAP_PRIVACY_PASSWORD)) {
			value = snmpConfiguration.getTrapPrivacyPassword().getPassword();
		}

		else if (valueName.equals(STR_SNMP_TIMEOUT)) {
			value = snmpConfiguration.getTimeoutStr();
		}
		else if (valueName.equals(STR_SNMP_RETRIES)) {
			// Numeric fields are turned into decimal strings, so port 161 becomes "161".
			value = Integer.toString(snmpConfiguration.getRetries());
		}
		else if (valueName.equals(STR_SNMP_PORT_NO)) {
			value = Integer.toString(snmpConfiguration.getPortNo());
		}
		else if (valueName.equals(STR_WEB_USERNAME)) {
			value = snmpConfiguration.getWebUserName();
		}
		else if (valueName.equals(STR_WEB_PASSWORD)) {
			value = snmpConfiguration.getWebPassword().getPassword();
		}
		else if (valueName.equals(STR_CLI_USERNAME)) {
			value = snmpConfiguration.getCliUserName();
		}
		else if (valueName.equals(STR_CLI_PASSWORD)) {
			value = snmpConfiguration.getCliPassword().getPassword();
		}

		return value;
	}

	/**
	 * Applies all dirty entries to the credentials table before storing it, so the stored table
	 * holds every change that succeeded; entries that failed are skipped but the rest are still
	 * stored.
	 */
	@Override
	public void writeData(DataRowContainer modifyDataRow, DataRowContainer currentData) {
		DirtyDataRow dirtyDataRow = modifyDataRow.getDirtyDataRow();
		performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE,
				PerformerStatus.STATUS_BUSY, 0));

		Vector dcVector = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

		// for all values that are to be modified
		for (DataEntry dataRow : dirtyDataRow.getDataEntries()) {
			try {
				// Find the appropriate implDescrValue for this string
				ImplDescrValue implValue = implDescription.getImplDescrValue(dataRow.name);

				// Forward mapping from data value to stored value, the reverse of the getKey
				// lookup in readDataRow; an unmapped value is written as given.
				String value = implValue.valueMapping.get(dataRow.value);
				if (value == null) {
					value = dataRow.value;
				}

				if (HiVisionSnmpConfigPerformer.LOGGER.isLoggable(Level.FINE)) {
					HiVisionSnmpConfigPerformer.LOGGER.fine("Writing ImplementDescription "
							+ this.implDescription.name + ", ImplementDescriptionValue "
							+ implValue.name + ", value=='" + maskIfSecret(dataRow.name, dataRow.value)
							+ "(unmapped:'" + maskIfSecret(dataRow.name, value) + "')'");
				}

				// The entry is a member of dcVector, so changing it here changes the table that
				// setTable stores below.
				this.writeValue(this.getSnmpConfiguration(dcVector, this.getDevice()), dataRow.name, value);
			}
			catch (ImplDescrValueNotFound ide) {
				// A dirty entry with no matching description value is only logged at FINE level
				// and raises no warning.
				if (HiVisionSnmpConfigPerformer.LOGGER.isLoggable(Level.FINE)) {
					HiVisionSnmpConfigPerformer.LOGGER.fine(ide.toString());
				}
			}
			catch (Exception e) {
				Exception ex = new Exception("Error while writing Value: " + dataRow.name, e);
				HiVisionSnmpConfigPerformer.LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE,
						PerformerStatus.STATUS_WARNING, 0, ex));
			}
		}
		// Runs even when some entries failed or the device has no entry, storing whatever changes
		// were applied.
		UserPrefs.instance().setTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, dcVector, DeviceCredentials.class);
		// Notify the model that the SNMP configuration of the agents changed
		HiVisionModel.instance().snmpConfigChanged(HiVisionModel.instance().getProject().getAgentList());
		// readDataRow fetches the table again after setTable, and any warnings it raises are fired
		// before the final OK status.
		performerResultCBSupport.fireCBData(new PerformerResultData(this, readDataRow(), PerformerAction.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerStatusData(this, PerformerAction.ACTION_WRITE,
				PerformerStatus.STATUS_OK, 100));
	}

	/**
	 * Sets one field from its stored-side string; a name that matches none of the branches changes
	 * nothing.
	 */
	private void writeValue(DeviceCredentials snmpConfiguration, String valueName, String value) {
		if (valueName.equals(STR_SNMP_VERSION)) {
			// STR_NONE stores version "2c". Any value other than "V1", STR_NONE or one starting
			// with "V3" leaves the stored version untouched. V3_SIMPLE also forces MD5
			// authentication and no privacy, so it reads back
			// as V3_SIMPLE. Plain V3 keeps the current authentication and privacy settings.
			if (value.equals("V1")) {
				snmpConfiguration.setSnmpVersion("1");
			}
			else if (value.equals(STR_NONE)) {
				snmpConfiguration.setSnmpVersion("2c");
			}
			else {
				// "V3_SIMPLE" sets version "3" and also MD5 with no privacy, so the next read
				// gives "V3_SIMPLE" again; plain "V3" sets version "3" and keeps the current
				// authentication and privacy.
				if (value.startsWith("V3")) {
					snmpConfiguration.setSnmpVersion("3");
					if (value.equals("V3_SIMPLE")) {
						snmpConfiguration.setAuthentication(STR_AUTH_MD5);
						snmpConfiguration.setPrivacy(STR_NONE);
					}
				}
			}
		}

		else if (valueName.equals(STR_SNMP_READ_PASSWORD)) {
			// Password fields are wrapped in a new PasswordString instead of being set as plain
			// strings.
			snmpConfiguration.setGetCommunity(new PasswordString(value));
		}

		else if (valueName.equals(STR_SNMP_WRITE_PASSWORD)) {
			snmpConfiguration.setSetCommunity(new PasswordString(value));
		}

		else if (valueName.equals(STR_SNMP_USERNAME)) {
			snmpConfiguration.setUsername(value);
		}
		else if (valueName.equals(STR_SNMP_AUTHENICATION)) {
			snmpConfiguration.setAuthentication(value);
		}
		else if (valueName.equals(STR_SNMP_AUTHENICATION_PASSWORD)) {
			snmpConfiguration.setAuthenticationPassword(new PasswordString(value));
		}
		else if (valueName.equals(STR_SNMP_PRIVACY)) {
			snmpConfiguration.setPrivacy(value);
		}
		else if (valueName.equals(STR_SNMP_PRIVACY_PASSWORD)) {
			snmpConfiguration.setPrivacyPassword(new PasswordString(value));
		}

		else if (valueName.equals(STR_SNMP_TRAP_VERSION)) {
			// Trap version is read-only; readValue always reports "V3".
			;
		}
		else if (valueName.equals(STR_SNMP_TRAP_USERNAME)) {
			snmpConfiguration.setTrapUsername(value);
		}
		else if (valueName.equals(STR_SNMP_TRAP_AUTHENICATION)) {
			snmpConfiguration.setTrapAuthentication(value);
		}
		else if (valueName.equals(STR_SNMP_TRAP_AUTHENICATION_PASSWORD)) {
			snmpConfiguration.setTrapAuthenticationPassword(new PasswordString(value));
		}
		else if (valueName.equals(STR_SNMP_TRAP_PRIVACY)) {
			snmpConfiguration.setTrapPrivacy(value);
		}
		else if (valueName.equals(STR_SNMP_TRAP_PRIVACY_PASSWORD)) {
			snmpConfiguration.setTrapPrivacyPassword(new PasswordString(value));
		}

		else if (valueName.equals(STR_SNMP_TIMEOUT)) {
			// The value is multiplied by 10 and truncated to an int: "1.5" becomes 15 and "0.25"
			// becomes 2. A non-numeric string throws NumberFormatException, which writeData
			// reports as a warning.
			snmpConfiguration.setTimeout((int) (new Float(value) * 10));
		}
		else if (valueName.equals(STR_SNMP_RETRIES)) {
			// The second argument 0 is passed as the fallback for conversion.
			snmpConfiguration.setRetries(ConversionUtils.convertToInt(value, 0));
		}
		else if (valueName.equals(STR_SNMP_PORT_NO)) {
			snmpConfiguration.setPortNo(ConversionUtils.convertToInt(value, 0));
		}
		else if (valueName.equals(STR_WEB_USERNAME)) {
			snmpConfiguration.setWebUserName(value);
		}
		else if (valueName.equals(STR_WEB_PASSWORD)) {
			snmpConfiguration.setWebPassword(new PasswordString(value));
		}
		else if (valueName.equals(STR_CLI_USERNAME)) {
			snmpConfiguration.setCliUserName(value);
		}
		else if (valueName.equals(STR_CLI_PASSWORD)) {
			snmpConfiguration.setCliPassword(new PasswordString(value));
		}

	}

	/**
	 * Returns the first entry whose IP address equals the device's, so with duplicate addresses
	 * later entries are never used. It throws IllegalArgumentException when none match, and each
	 * caller catches that per value.
	 */
	private DeviceCredentials getSnmpConfiguration(List<DeviceCredentials> snmpConfigTable, Device device) {
		String deviceIpAddress = device.getIpAddr();
		for (DeviceCredentials snmpConfig : snmpConfigTable) {
			if (snmpConfig.getIpAddr().equals(deviceIpAddress)) {
				return snmpConfig;
			}
		}
		throw new IllegalArgumentException("No SnmpConfiguration found for device: " + deviceIpAddress);
	}
}
