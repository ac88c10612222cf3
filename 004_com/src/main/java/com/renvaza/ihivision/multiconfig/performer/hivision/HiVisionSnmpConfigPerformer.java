/*
 * Reads and writes the SNMP, web and CLI login fields of the current device's entry in the stored
 * device credentials table, finding that entry by IP address. readDataRow loads the table,
 * converts each described field to text with readValue, maps it back to its configuration-side key
 * and collects a row. A field that fails is reported as a warning instead. writeData loads the
 * table once and maps each requested value to its stored form. It applies the values with
 * writeValue onto the matching entry, then stores the whole table back. It tells the model that
 * SNMP settings changed, and reports a fresh read as its result between a BUSY and an OK status.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.core.descr.ImplDescrValue;
import com.renvaza.multiconfig.core.data.impl.ResultFactory;
import com.renvaza.multiconfig.core.data.ValueRow;
import com.renvaza.multiconfig.core.data.CommonData;
import com.renvaza.multiconfig.core.data.ConfigRequest;
import com.renvaza.multiconfig.core.ConfigValue;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.perform.state.ActionType;
import com.renvaza.multiconfig.core.perform.state.StatusCode;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the ConfigPerformer for the Multiconfig configuration
 * of the snmp parameters of the hivision config application.
 */
public class HiVisionSnmpConfigPerformer extends HiVisionPerformer  {
    // sub items
    private static final String STR_SNMP_VERSION = "SnmpVersion";
    /**
     * The V1 read and write password items carry the device's get and set community strings, which
     * writeValue wraps in a new PasswordString.
     */
    private static final String STR_SNMP_READ_PASSWORD = "SnmpV1ReadPassword";
    private static final String STR_SNMP_WRITE_PASSWORD = "SnmpV1WritePassword";
    private static final String STR_SNMP_USERNAME = "SnmpV3Username";

    /**
     * SNMPv3 authentication and privacy names and their passwords pass through as given; only the
     * SnmpVersion handling compares them against the protocol constants below.
     */
    private static final String STR_SNMP_AUTHENICATION = "SnmpV3Authentication";
    private static final String STR_SNMP_AUTHENICATION_PASSWORD = "SnmpV3AuthenticationPassword";
    private static final String STR_SNMP_PRIVACY = "SnmpV3Privacy";
    private static final String STR_SNMP_PRIVACY_PASSWORD = "SnmpV3PrivacyPassword";

    /**
     * Timeout, retry and port items are converted between text and the numeric fields of the
     * credentials entry; see writeValue for the timeout scaling.
     */
    private static final String STR_SNMP_TIMEOUT = "SnmpTimeout";
    private static final String STR_SNMP_RETRIES = "SnmpRetries";
    private static final String STR_SNMP_PORT_NO = "SnmpPortNo";

    /**
     * An empty privacy string counts as no privacy, and together with MD5 authentication it marks
     * the V3_SIMPLE version value; the same empty string is what SNMP version 2c reads as.
     */
    private static final String STR_NONE = "";
    private static final String STR_AUTH_MD5 = "MD5";
    private static final String STR_AUTH_SHA = "SHA";
    private static final String STR_PRIV_DES = "DES";
    private static final String STR_PRIV_AES = "AES128";

    // Web and Cli data
    private static final String STR_WEB_USERNAME = "WebUsername";
    /**
     * Web and CLI login data live in the same credentials entry as the SNMP settings, so they go
     * through the same IP lookup.
     */
    private static final String STR_WEB_PASSWORD = "WebPassword";
    private static final String STR_CLI_USERNAME = "CliUsername";
    private static final String STR_CLI_PASSWORD = "CliPassword";

    private static final Logger LOGGER = Logger.getLogger(HiVisionSnmpConfigPerformer.class.getName());

    
    /**
     * Builds one row entry per described value from the current device's credentials; a value that
     * cannot be read is left out of the row and sent to listeners as a warning rather than
     * aborting the row.
     */
    @Override
    protected ValueRow readDataRow() {    
        // The table is fetched once per call, but each loop pass looks up the device's entry in it
        // again.
        Vector<DeviceCredentials> deviceCredentialsList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
        ValueRow valueRow = ResultFactory.create();
        for (ImplDescrValue implDescrValue : implDescription) {
            try {
                // Because the lookup sits inside the try, a device without credentials yields one
                // warning per described value rather than an exception from this method.
                DeviceCredentials deviceCredentials = getSnmpConfiguration(deviceCredentialsList, getDevice());

                String value = readValue(deviceCredentials, implDescrValue.name);
                // Reverse mapping turns the stored form into its configuration-side key; when the
                // mapping has no key for it, the stored string is used as is.
                String mapped = implDescrValue.mapping.getKey(value);
                if (mapped == null) {
                    mapped = value;
                }
                valueRow.addEntry(new ConfigValueEntry(implDescrValue.name, mapped));
                if (LOGGER.isLoggable(Level.FINE)) {
                    // Password items are masked by loggable so their values do not reach the FINE
                    // log.
                    LOGGER.fine("Reading ImplementDescription " + this.implDescription.descriptionName + ", ImplementDescriptionValue " + implDescrValue.name + ", value=='" + loggable(implDescrValue.name, mapped) + "(unmapped:'" + loggable(implDescrValue.name, value) + "')'");
                }
            } catch (Exception e) {
                Exception ex = new Exception("Error while reading ImplementDescriptionValue: " + implDescrValue.name, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                // The warning carries the wrapped exception at progress 0, and the loop goes on
                // with the next value.
                super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_WARNING, 0, ex));
            }
        }
        return valueRow;
    }

    /**
     * Read a snmp value from the given device credentials.
     *
     * @param deviceCredentials credentials to read an attribute from
     * @param subItemRef Attribute to read
     *
     * @return the attribute value as a String
     */
    private String readValue(DeviceCredentials deviceCredentials, String subItemRef) {
        // Item names that match no branch fall through and return this empty string.
        String value = "";
        if (subItemRef.equals(STR_SNMP_VERSION)) {
            // Stored versions map as follows: 1 becomes V1, 2c becomes the empty string, 3 becomes
            // V3_SIMPLE or V3, and any other version is returned unchanged. A null version throws
            // NullPointerException here, which the caller reports as a warning.
            value = deviceCredentials.getSnmpVersion();
            if (value.equals("1")) {
                value = "V1";
            } else if (value.equals("2c")) {
                value = STR_NONE;
            } else if (value.equals("3")) {
                // detect "Simple SNMPv3" setting
                if (deviceCredentials.getAuthentication().equals(STR_AUTH_MD5) && deviceCredentials.getPrivacy().equals(STR_NONE)) {
                    value = "V3_SIMPLE";
                } else {
                    value = "V3";
                }
            }
        } else if (subItemRef.equals(STR_SNMP_READ_PASSWORD)) {
            value = deviceCredentials.getGetCommunity().getPassword();
        } else if (subItemRef.equals(STR_SNMP_WRITE_PASSWORD)) {
            value = deviceCredentials.getSetCommunity().getPassword();
        } else if (subItemRef.equals(STR_SNMP_USERNAME)) {
            value = deviceCredentials.getUsername();
        } else if (subItemRef.equals(STR_SNMP_AUTHENICATION)) {
            value = deviceCredentials.getAuthentication();
        } else if (subItemRef.equals(STR_SNMP_AUTHENICATION_PASSWORD)) {
            value = deviceCredentials.getAuthenticationPassword().getPassword();
        } else if (subItemRef.equals(STR_SNMP_PRIVACY)) {
            value = deviceCredentials.getPrivacy();
        } else if (subItemRef.equals(STR_SNMP_PRIVACY_PASSWORD)) {
            value = deviceCredentials.getPrivacyPassword().getPassword();
        } else if (subItemRef.equals(STR_SNMP_TIMEOUT)) {
            value = deviceCredentials.getTimeoutStr();
        } else if (subItemRef.equals(STR_SNMP_RETRIES)) {
            // Retries and port are numeric on the entry and become decimal strings here;
            // writeValue parses them back.
            value = Integer.toString(deviceCredentials.getRetries());
        } else if (subItemRef.equals(STR_SNMP_PORT_NO)) {
            value = Integer.toString(deviceCredentials.getPortNo());
        } else if (subItemRef.equals(STR_WEB_USERNAME)) {
            value = deviceCredentials.getWebUserName();
        } else if (subItemRef.equals(STR_WEB_PASSWORD)) {
            value = deviceCredentials.getWebPassword().getPassword();
        } else if (subItemRef.equals(STR_CLI_USERNAME)) {
            value = deviceCredentials.getCliUserName();
        } else if (subItemRef.equals(STR_CLI_PASSWORD)) {
            value = deviceCredentials.getCliPassword().getPassword();
        }

        return value;
    }

    /**
     * Listeners see BUSY at progress 0 first and OK at 100 last, with a warning for each single
     * failed value in between.
     */
    @Override
    public void writeData(ConfigRequest request, ConfigRequest response) {
        CommonData values = request.getCommonData();

        // in initial call for request, switch on performer status
        // and inform listeners, that data transfer starts (BUSY)
        super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_BUSY, 0));

        // writeValue changes the entries of this list in place, so storing this same list
        // afterwards persists every change at once.
        Vector<DeviceCredentials> deviceCredentialsList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

        // get list of values in the request, to write them
        for (ConfigValue cv : values.getItems()) {
            try {
                // Throws ImplDescrValueNotFound for request items this performer does not
                // describe; those are skipped below.
                ImplDescrValue implDescrValue = implDescription.findValue(cv.name);
                // Forward mapping converts the configuration-side value into the stored form,
                // falling back to the raw request value.
                String mapped = implDescrValue.mapping.get(cv.value);
                if (mapped == null) {
                    mapped = cv.value;
                }
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Writing ImplementDescription " + this.implDescription.descriptionName + ", ImplementDescriptionValue " + implDescrValue.name + ", value=='" + loggable(implDescrValue.name, cv.value) + "(unmapped:'" + loggable(implDescrValue.name, mapped) + "')'");
                }

                // write configuration parameter to the device credentials
                DeviceCredentials deviceCredentials = getSnmpConfiguration(deviceCredentialsList, getDevice());
                writeValue(deviceCredentials, cv.name, mapped);
            } catch (ImplDescrValueNotFound e) {
                // Undescribed items are only logged at FINE; listeners get no warning for them.
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(e.toString());
                }
            } catch (Exception e) {
                // Any other failure, such as no credentials entry for the device or an unparsable
                // number, becomes a warning, and the remaining items are still written.
                Exception ex = new Exception("Error while writing Value: " + cv.name, e);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0, ex));
            }
        }

        // The table is stored back once, after all items, even when no item was written.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, deviceCredentialsList, DeviceCredentials.class);
        // The change notice covers every agent of the current project, not just the device handled
        // here.
        HiVisionModel.instance().snmpConfigChanged(HiVisionModel.instance().getProject().getAgentList());

        // define result vector of action
        super.performerResultCBSupport.fireCBData(new PerformerData(this, readDataRow(), ActionType.ACTION_WRITE));
        // change status of performer
        super.performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_OK, 100));

    }

    /**
     * Write a snmp value to the given device credentials.
     *
     * @param deviceCredentials the credentials to write to
     * @param subItemRef attribute to write
     * @param value the new attribute value as a String
     */
    private void writeValue(DeviceCredentials deviceCredentials, String subItemRef, String value) {
        // V1 stores 1, and any value starting with V3 stores 3. Any other value, including the
        // empty string that 2c reads as, leaves the stored version unchanged.
        if (subItemRef.equals(STR_SNMP_VERSION)) {
            if (value.equals("V1")) {
                deviceCredentials.setSnmpVersion("1");
            } else if (value.startsWith("V3")) {
                deviceCredentials.setSnmpVersion("3");
                // detect "Simple SNMPv3" setting
                if (value.equals("V3_SIMPLE")) {
                    // V3_SIMPLE also forces MD5 authentication and no privacy, the pair readValue
                    // reports as V3_SIMPLE; plain V3 keeps the current protocols.
                    deviceCredentials.setAuthentication(STR_AUTH_MD5);
                    deviceCredentials.setPrivacy(STR_NONE);
                }
            }
        } else if (subItemRef.equals(STR_SNMP_READ_PASSWORD)) {
            deviceCredentials.setGetCommunity(new PasswordString(value));
        } else if (subItemRef.equals(STR_SNMP_WRITE_PASSWORD)) {
            deviceCredentials.setSetCommunity(new PasswordString(value));
        } else if (subItemRef.equals(STR_SNMP_USERNAME)) {
            deviceCredentials.setUsername(value);
        } else if (subItemRef.equals(STR_SNMP_AUTHENICATION)) {
            deviceCredentials.setAuthentication(value);
        } else if (subItemRef.equals(STR_SNMP_AUTHENICATION_PASSWORD)) {
            deviceCredentials.setAuthenticationPassword(new PasswordString(value));
        } else if (subItemRef.equals(STR_SNMP_PRIVACY)) {
            deviceCredentials.setPrivacy(value);
        } else if (subItemRef.equals(STR_SNMP_PRIVACY_PASSWORD)) {
            deviceCredentials.setPrivacyPassword(new PasswordString(value));
        } else if (subItemRef.equals(STR_SNMP_TIMEOUT)) {
            // The timeout text is parsed as a float and stored in tenths, truncated toward zero:
            // 1.5 becomes 15 and 0.25 becomes 2. Text that is not a number throws
            // NumberFormatException, which writeData reports as a warning.
            deviceCredentials.setTimeout((int) (new Float(value)*10));
        } else if (subItemRef.equals(STR_SNMP_RETRIES)) {
            // Retries and port are parsed with 0 passed as the fallback argument of the
            // conversion.
            deviceCredentials.setRetries(ConversionUtils.convertToInt(value, 0));
        } else if (subItemRef.equals(STR_SNMP_PORT_NO)) {
            deviceCredentials.setPortNo(ConversionUtils.convertToInt(value, 0));
        } else if (subItemRef.equals(STR_WEB_USERNAME)) {
            deviceCredentials.setWebUserName(value);
        } else if (subItemRef.equals(STR_WEB_PASSWORD)) {
            deviceCredentials.setWebPassword(new PasswordString(value));
        } else if (subItemRef.equals(STR_CLI_USERNAME)) {
            deviceCredentials.setCliUserName(value);
        } else if (subItemRef.equals(STR_CLI_PASSWORD)) {
            deviceCredentials.setCliPassword(new PasswordString(value));
        }
    }

    /**
     * Returns the first entry whose IP address equals the device's, so with duplicate addresses
     * the earlier entry wins. When nothing matches it throws IllegalArgumentException, which both
     * callers catch per value.
     */
    private DeviceCredentials getSnmpConfiguration(List<DeviceCredentials> deviceCredentialsList, Device device) {
        String ipAddr = device.getIpAddr();
        for (DeviceCredentials deviceCredentials : deviceCredentialsList) {
            if (deviceCredentials.getIpAddr().equals(ipAddr)) {
                return deviceCredentials;
            }
        }
        throw new IllegalArgumentException("No SnmpConfiguration found for device: " + ipAddr);
    }

    /**
     * Hides the values of password attributes in log output.
     */
    private static String loggable(String subItemRef, String value) {
        // Matches by name suffix, so all six password items here, from SnmpV1ReadPassword to
        // CliPassword, are logged as three asterisks, while every other value is logged as given.
        return subItemRef.endsWith("Password") ? "***" : value;
    }
}
