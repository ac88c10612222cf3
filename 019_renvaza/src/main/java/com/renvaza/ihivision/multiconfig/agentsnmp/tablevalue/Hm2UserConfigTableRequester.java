/*
 * Extends the agent table requester for the user configuration table with a derived IsMgmtUsed
 * column, which marks the row whose user name matches the SNMP user in the stored device
 * credentials. On read, it adds that column and caches the table. On write, it strips the column
 * and writes a changed management-user row on its own first. It then updates the agent's SNMP
 * configuration and the stored credentials before writing the remaining rows. Values missing from
 * a written row are filled from the cached read, so readValueTable must run before
 * writeValueTable.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.util.Iterator;
import java.util.Map;

public class Hm2UserConfigTableRequester extends AgentSnmpTableValueRequester {
	
	/**
	 * Column identifiers within each row; IsMgmtUsed is a pseudo column that is computed on read
	 * and removed before writing.
	 */
	private static final String CV_ID_UserName = "UserName";
	private static final String CV_ID_IsMgmtUsed = "IsMgmtUsed";
	private static final String CV_ID_UserSnmpAuthType = "UserSnmpAuthType";
	private static final String CV_ID_UserSnmpEncType = "UserSnmpEncType";
	private static final String CV_ID_UserPassword = "UserPassword";
	
	/**
	 * Last table returned by readValueTable; getConfigDataValue falls back to it for values that
	 * are absent from a row being written.
	 */
	private ConfigValueTable cachedValueTable;
	
	@Override
	public ConfigValueTable readValueTable(@SuppressWarnings("rawtypes") Map tables2Join) {
		ConfigValueTable hm2UserConfigTable = super.readValueTable(tables2Join);
		
		// SNMP user name held by this device's credentials; a row gets IsMgmtUsed "1" when its
		// UserName equals it, else "0".
		String snmpUser = DeviceCredentialsUtils.getDeviceCredentialsForDevice(getConfigObjectHelper().getDevice(),true).getUsername();
		for(ConfigValueRow hm2UserConfigEntry : hm2UserConfigTable.getRowIterable()) {
			ConfigValue userNameCV = hm2UserConfigEntry.getConfigData(CV_ID_UserName);
			hm2UserConfigEntry.setConfigData(new ConfigValue(CV_ID_IsMgmtUsed, userNameCV.varValue.equals(snmpUser) ? "1" : "0"));
		}
		
		cachedValueTable = hm2UserConfigTable;
		
		return hm2UserConfigTable;
	}
	
	@Override
	public void writeValueTable(ConfigValueTable valueTable) {
		DeviceCredentials deviceCredentials = DeviceCredentialsUtils.getDeviceCredentialsForDevice(getConfigObjectHelper().getDevice(), true);
		
		ConfigValueRow modifiedMgmtCredentialsEntry = null;
		
		// An explicit Iterator is needed because rows are removed from valueTable during the loop.
		Iterator<? extends ConfigValueRow> iter = valueTable.getRowIterable().iterator();
		while ( iter.hasNext()) {
			ConfigValueRow hm2UserConfigEntry = iter.next();
			
			ConfigValue isMgmtUsedCV = hm2UserConfigEntry.getConfigData(CV_ID_IsMgmtUsed);
			if(isMgmtUsedCV != null) {
				if(ConfigDescriptionValue.boolValueOf(isMgmtUsedCV.varValue)) {
					// Compares the stored credentials with the row's user name, auth type and
					// encryption type through getConfigDataValue, so absent values come from the
					// cache and mapped values are compared in their key form.
					boolean equal = deviceCredentials.getUsername().equals(getConfigDataValue(hm2UserConfigEntry, CV_ID_UserName));
					equal = equal && deviceCredentials.getAuthentication().equals(getConfigDataValue(hm2UserConfigEntry, CV_ID_UserSnmpAuthType));
					equal = equal && deviceCredentials.getPrivacy().equals(getConfigDataValue(hm2UserConfigEntry, CV_ID_UserSnmpEncType));
					// A password is compared only when the row carries one, and that single value
					// must match both the authentication and the privacy password.
					String password = getConfigDataValue(hm2UserConfigEntry, CV_ID_UserPassword);
					if(password != null) {
						equal = equal && deviceCredentials.getAuthenticationPassword().getPassword().equals(password);
						equal = equal && deviceCredentials.getPrivacyPassword().getPassword().equals(password);
					}
					
					// Any difference marks this row as the changed management credentials; it is
					// taken out of the table so it can be written alone before the rest.
					if(!equal) {
						// remove modified entry and keep it for a separate write
						modifiedMgmtCredentialsEntry = hm2UserConfigEntry;
						iter.remove();
					}
				}
				// remove isMgmtUsed pseudo parameter
				hm2UserConfigEntry.removeConfigData(CV_ID_IsMgmtUsed);
			}
			
			// The identity check keeps iter.remove() from running twice for one element, which
			// Iterator rejects with IllegalStateException. Other rows left with no data once the
			// pseudo column is stripped are dropped.
			if(hm2UserConfigEntry != modifiedMgmtCredentialsEntry && hm2UserConfigEntry.isEmpty()) {
				iter.remove();
			}
		}
		if(modifiedMgmtCredentialsEntry != null) {
			// write modifiedMgmtCredentialsEntry
			ConfigValueTable modifiedMgmtCredentialsTable = DataContainerFactory.newConfigValueTable();
			modifiedMgmtCredentialsTable.addContainer((RowDataContainer)modifiedMgmtCredentialsEntry);
			// Written on its own while the agent still holds the old credentials; the agent config
			// is switched afterward, so the remaining rows go out with the new credentials.
			super.writeValueTable(modifiedMgmtCredentialsTable);
			
			// update the stored device credentials with the modified user credentials
			String newUser = getConfigDataValue(modifiedMgmtCredentialsEntry, CV_ID_UserName);
			
			// Copies the row's user, auth type and privacy type into the agent's SNMP
			// configuration; a single password is used for both authentication and privacy.
			DeviceCredentialsEntry deviceCredentialsEntry = (DeviceCredentialsEntry) getAgent().getSnmpConfig();
			String oldUser = deviceCredentialsEntry.getUsername();
			deviceCredentialsEntry.setUsername(newUser);
			deviceCredentialsEntry.setAuthentication(SnmpConfigurationEntry.SnmpV3Authentication.valueOf(getConfigDataValue(modifiedMgmtCredentialsEntry, CV_ID_UserSnmpAuthType)));
			deviceCredentialsEntry.setPrivacy(SnmpConfigurationEntry.SnmpV3Privacy.valueOf(getConfigDataValue(modifiedMgmtCredentialsEntry, CV_ID_UserSnmpEncType)));
			String password = getConfigDataValue(modifiedMgmtCredentialsEntry, CV_ID_UserPassword);
			if(password != null) {
				deviceCredentialsEntry.setAuthenticationPassword(password);
				deviceCredentialsEntry.setPrivacyPassword(password);
			}
			// Web and CLI logins follow only if they used the old user name; in that case they
			// also take the new authentication password.
			if(deviceCredentialsEntry.getWebUserName().equals(oldUser)) {
				deviceCredentialsEntry.setWebUserName(newUser);
				deviceCredentialsEntry.setWebPassword(deviceCredentialsEntry.getAuthenticationPassword());
			}
			if(deviceCredentialsEntry.getCliUserName().equals(oldUser)) {
				deviceCredentialsEntry.setCliUserName(newUser);
				deviceCredentialsEntry.setCliPassword(deviceCredentialsEntry.getAuthenticationPassword());
			}
			
			// The updated entry is set on the agent and on the stored credentials. The stored
			// credentials are then removed by address and port and re-added, so the database holds
			// the new values.
			getAgent().setSnmpConfig(deviceCredentialsEntry);
			deviceCredentials.setSnmpConfigurationEntry(deviceCredentialsEntry);
			DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(getAgent().getIpAddr(), getAgent().getSnmpPortNo());
			DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(deviceCredentials);
		}
		
		super.writeValueTable(valueTable);
	}
	

	/**
	 * Resolves a column value for a row: first the row's own value, then the cached read with the
	 * same unique id, and for UserName finally the decoded resource locator. A missing password
	 * returns null without consulting the cache.
	 */
	private String getConfigDataValue(ConfigValueRow hm2UserConfigEntry, String dataIdentifier) {
		ConfigValue cv = hm2UserConfigEntry.getConfigData(dataIdentifier);
		if(cv == null) {
			if(CV_ID_UserPassword.equals(dataIdentifier)) {
				return null;
			}
			
			// fetch non-modified entry from cache
			ConfigValueRow cachedEntry = cachedValueTable.getRow(hm2UserConfigEntry.getUniqueId());
			if(cachedEntry != null) {
				cv = cachedEntry.getConfigData(dataIdentifier);
			}
		}
		if(cv != null) {
			try{
				// find mapped value for cv.varValue
				ImplementDescriptionValue descrVal = implDescription.getImplementDescriptionValue(dataIdentifier);
				if(descrVal.mapping.size() > 0)
				{
					String intern = descrVal.mapping.getKey(cv.varValue);
					if(intern != null) {
						return intern;
					}
				}
			} catch(ImplDescrValueNotFound ex) {
				System.err.println(ex);
			}
			
			return cv.varValue;
		}
		if(CV_ID_UserName.equals(dataIdentifier)) {
			// get username from ResourceLocator (if not modified at all)
			String instance = hm2UserConfigEntry.getResourceLocator();
			return new String(new Oid(instance).toByteArray());
		}
		return null;
	}
}
