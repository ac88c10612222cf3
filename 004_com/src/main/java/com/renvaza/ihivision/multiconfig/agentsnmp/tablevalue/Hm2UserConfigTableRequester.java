/*
 * Extends the table requester for a user table so the row of the user this station logs in with
 * gets special handling. A read adds an IsMgmtUsed entry, "1" when the row's user name equals the
 * stored device credentials' username and "0" otherwise, and caches the table. A write strips that
 * marker. When the login user's row differs from the stored credentials, that row is written first
 * and the agent's SNMP configuration and stored credentials are updated; the remaining changed
 * rows are written afterwards. getConfigDataValue fills gaps in a written row from the cached
 * table, so readValueTable has to run before writeValueTable.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.multiconfig.model.descr.ConfigValueDescr;
import com.renvaza.multiconfig.model.descr.ImplDescrValue;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.util.Iterator;
import java.util.Map;

public class Hm2UserConfigTableRequester extends AgentSnmpTableValueRequester {

    private static final String CV_ID_IsMgmtUsed = "IsMgmtUsed";
    private static final String CV_ID_UserName = "UserName";
    private static final String CV_ID_UserPassword = "UserPassword";
    private static final String CV_ID_UserSnmpAuthType = "UserSnmpAuthType";
    private static final String CV_ID_UserSnmpEncType = "UserSnmpEncType";

    /**
     * The table returned by the last readValueTable call; getConfigDataValue looks rows up here by
     * row key.
     */
    private ValueTable cachedValueTable;

    @Override
    public ValueTable readValueTable(Map<String, String> variables) {
        ValueTable resultTable = super.readValueTable(variables);
        String mgmtUserName = DeviceCredentialsUtils.getDeviceCredentialsForDevice(getConfigObjectHelper().getDevice(), true).getUsername();
        for (ValueRow resultRow : resultTable.getRows()) {
            ConfigValueEntry userNameVal = resultRow.get(CV_ID_UserName);
            // The marker is set only by a plain string comparison of the UserName value with the
            // stored username.
            ConfigValueEntry isMgmtUsedVal = new ConfigValueEntry(CV_ID_IsMgmtUsed, userNameVal.value.equals(mgmtUserName)
                    ? "1" : "0");
            resultRow.add(isMgmtUsedVal);
        }
        cachedValueTable = resultTable;
        return resultTable;
    }

    @Override
    public void writeValueTable(ValueTable table) {
        DeviceCredentials userCreds = DeviceCredentialsUtils.getDeviceCredentialsForDevice(getConfigObjectHelper().getDevice(), true);

        ValueRow mgmtUserWrite = null;
        // An explicit iterator lets rows be removed from the table while it is being walked.
        for (Iterator<ValueRow> it = table.getRows().iterator(); it.hasNext();) {
            ValueRow row = it.next();
            ConfigValueEntry isMgmtUsed = row.get(CV_ID_IsMgmtUsed);
            if (isMgmtUsed != null) {
                if (ConfigValueDescr.isTrue(isMgmtUsed.value)) {
                    boolean needDeviceCredentialUpdate = true;
                    // The flag stays true only while each compared value matches the stored
                    // credentials; getConfigDataValue has already mapped these values back to
                    // their description keys.
                    needDeviceCredentialUpdate = needDeviceCredentialUpdate && userCreds.getUsername().equals(getConfigDataValue(row, CV_ID_UserName));
                    needDeviceCredentialUpdate = needDeviceCredentialUpdate && userCreds.getAuthentication().equals(getConfigDataValue(row, CV_ID_UserSnmpAuthType));
                    needDeviceCredentialUpdate = needDeviceCredentialUpdate && userCreds.getPrivacy().equals(getConfigDataValue(row, CV_ID_UserSnmpEncType));
                    String userPassword = getConfigDataValue(row, CV_ID_UserPassword);
                    // An absent password is not compared; a present one is checked against both
                    // the authentication and the privacy password.
                    if (userPassword != null) {
                        needDeviceCredentialUpdate = needDeviceCredentialUpdate && userCreds.getAuthenticationPassword().getPassword().equals(userPassword);
                        needDeviceCredentialUpdate = needDeviceCredentialUpdate && userCreds.getPrivacyPassword().getPassword().equals(userPassword);
                    }
                    // Any difference takes the row out of the table, so it can be written on its
                    // own first.
                    if (!needDeviceCredentialUpdate) {
                        mgmtUserWrite = row;
                        it.remove();
                    }
                }
                // The marker is removed from each row that has it, before any row is written to
                // the device.
                row.remove(CV_ID_IsMgmtUsed);
            }
            // remove rows without changes
            if (row != mgmtUserWrite && row.isUnchanged()) {
                it.remove();
            }
        }
        if (mgmtUserWrite != null) {
            ValueTable mgmtUserTable = ResultFactory.createValueTable();
            mgmtUserTable.addRow(mgmtUserWrite);
            // The login user's row is written on its own before the agent's SNMP configuration is
            // changed.
            super.writeValueTable(mgmtUserTable);

            String mgmtUserStr = getConfigDataValue(mgmtUserWrite, CV_ID_UserName);

            DeviceCredentialsEntry nodeSnmpConfig = (DeviceCredentialsEntry) getAgent().getSnmpConfig();
            String oldMgmtUser = nodeSnmpConfig.getUsername();
            nodeSnmpConfig.setUsername(mgmtUserStr);
            // valueOf needs the mapped auth and privacy values to match the enum constant names
            // exactly.
            nodeSnmpConfig.setAuthentication(SnmpConfigurationEntry.SnmpV3Authentication.valueOf(getConfigDataValue(mgmtUserWrite, CV_ID_UserSnmpAuthType)));
            nodeSnmpConfig.setPrivacy(SnmpConfigurationEntry.SnmpV3Privacy.valueOf(getConfigDataValue(mgmtUserWrite, CV_ID_UserSnmpEncType)));

            String userPassword = getConfigDataValue(mgmtUserWrite, CV_ID_UserPassword);
            if (userPassword != null) {
                nodeSnmpConfig.setAuthenticationPassword(userPassword);
                nodeSnmpConfig.setPrivacyPassword(userPassword);
            }

            // Web and CLI logins that used the old login user name are moved to the new name, and
            // their password becomes the new authentication password.
            if (nodeSnmpConfig.getWebUserName().equals(oldMgmtUser)) {
                nodeSnmpConfig.setWebUserName(mgmtUserStr);
                nodeSnmpConfig.setWebPassword(nodeSnmpConfig.getAuthenticationPassword());
            }
            if (nodeSnmpConfig.getCliUserName().equals(oldMgmtUser)) {
                nodeSnmpConfig.setCliUserName(mgmtUserStr);
                nodeSnmpConfig.setCliPassword(nodeSnmpConfig.getAuthenticationPassword());
            }
            // The agent gets the new configuration first; then the stored credentials for the
            // agent's address and port are replaced by a remove followed by an add.
            getAgent().setSnmpConfig(nodeSnmpConfig);

            userCreds.setSnmpConfigurationEntry(nodeSnmpConfig);
            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(getAgent().getIpAddr(), getAgent().getSnmpPortNo());
            DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(userCreds);
        }
        // The remaining changed rows are written after the login user's row has been handled.
        super.writeValueTable(table);
    }

    /**
     * Looks a value up in the row first, then in the cached row with the same key, and maps it
     * back to its valueMapping key when one exists. The password is never taken from the cache, so
     * null means it was not changed. A UserName found nowhere is built from the row id.
     */
    private String getConfigDataValue(ValueRow row, String implValueId) {
        ConfigValueEntry configDataValue = row.get(implValueId);
        if (configDataValue == null) {
            if (CV_ID_UserPassword.equals(implValueId)) {
                return null;
            }
            ValueRow cachedRow = cachedValueTable.getRow(row.getRowKey());
            if (cachedRow != null) {
                configDataValue = cachedRow.get(implValueId);
            }
        }
        if (configDataValue != null) {
            try {
                ImplDescrValue implDescrValue = implDescription.getImplDescrValue(implValueId);
                // A value with no matching key in the mapping is returned as it is.
                if (implDescrValue.valueMapping.size() > 0) {
                    String result = implDescrValue.valueMapping.getKey(configDataValue.value);
                    if (result != null) {
                        return result;
                    }
                }
            } catch (ImplDescrValueNotFound e) {
                // A missing description value is only printed, and the raw value is returned.
                System.err.println(e);
            }
            return configDataValue.value;
        } else if (CV_ID_UserName.equals(implValueId)) {
            // the user name is encoded in the row id
            String rowId = row.getRowId();
            Oid oid = new Oid(rowId);
            // The Oid's bytes become the string using the platform's default charset.
            return new String(oid.toByteArray());
        }
        return null;
    }
}
