/*
 * Reads and writes SNMPv3 password and encryption settings for an agent through a model-specific
 * password handler picked from the "Type" attribute of the implementation description. readDataRow
 * builds a result row: password entries get an empty value, encryption entries get "1" or "0" from
 * a USM model, and the sync flag is read through the inherited readDataValue. writeData creates
 * the handler the same way and settles the sync flag. It then pushes each password or encryption
 * item to the device and, for read-write items, rewrites the stored device credentials and the
 * agent's SNMP config. It ends by re-reading the row and firing result and OK callbacks.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordEagleV12;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordEagleV3;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface.PasswordCheck;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface.PasswordType;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordMiceRs2;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordPlatform;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordUsmStandard;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.values.descr.ConfigValueDescr;
import com.renvaza.multiconfig.values.descr.ImplDescrValue;
import com.renvaza.multiconfig.values.ConfigValue;
import com.renvaza.multiconfig.values.data.factory.ValueFactory;
import com.renvaza.multiconfig.values.data.ValueRow;
import com.renvaza.multiconfig.values.data.CommonData;
import com.renvaza.multiconfig.values.data.ConfigRequest;
import com.renvaza.multiconfig.values.callback.types.ActionType;
import com.renvaza.multiconfig.values.callback.types.StatusCode;
import com.renvaza.multiconfig.values.ResultValue;
import com.renvaza.multiconfig.values.ConfigItem;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Also acts as the MIB resolver that the password model receives through setAgent, so the model
 * looks up variables via getMib and resolveMibVar.
 */
public class AgentSnmpExtPasswordPerformer extends AgentSnmpMibVarPerformer implements ModelPasswordInterface.MibVarResolver {
	private final static String SNMP_V3_PASSWORD = "SnmpV3Password";
	private final static String SNMP_V3_ENCRYPTION = "SnmpV3Encryption";
	private final static String SNMP_SYNC_V3V1 = "SnmpSyncV3V1";
	private final static String RO = "_ro";
	private final static String RW = "_rw";
	private final static Logger LOGGER = Logger.getLogger(AgentSnmpExtPasswordPerformer.class.getName());

	/**
	 * Created lazily on the first read or write and then reused; it stays null while the Type
	 * attribute is missing or unrecognised, so each call retries creation.
	 */
	private ModelPasswordInterface modelPassword;
	
	@Override
	protected ValueRow readDataRow() {
		// Passing this as the resolver must happen before the model is used, since the model
		// resolves MIB names through this performer.
		if(modelPassword==null){
			modelPassword=getModelPasswordInterface();
			if(modelPassword!=null)
				modelPassword.setAgent(getAgent(), this);
		}
		
		ValueRow ret = ValueFactory.createRow();
		for(ImplDescrValue i:implDescription){
			try{
				String value=null;
				// Items are matched by name prefix; a name ending in "_ro" selects ReadOnly and
				// any other ending selects ReadWrite, e.g. "SnmpV3Encryption_rw" gives ReadWrite.
				if(i.name.startsWith(SNMP_V3_PASSWORD))
					value="";//passwords are not read back from the device
				else if(i.name.startsWith(SNMP_V3_ENCRYPTION) && modelPassword instanceof ModelPasswordUsmStandard){
					PasswordType passwordType = i.name.endsWith(RO) ? PasswordType.ReadOnly : PasswordType.ReadWrite;
					ModelPasswordUsmStandard usmPassword = (ModelPasswordUsmStandard)modelPassword;
					// Encryption entries the model cannot handle are left out of the row entirely
					// rather than reported with a value.
					if(!usmPassword.supportsStdUsmEncryption(passwordType))
						continue;
					boolean encryption_enabled = !usmPassword.isNoEncryptionEnabled(passwordType);
					value=encryption_enabled?"1":"0"; 
				}
				else if(i.name.equals(SNMP_SYNC_V3V1)){
					// readDataValue adds its own result to ret, so the mapping step below is
					// skipped for the sync flag.
					readDataValue(ret, i);
					continue;
				}
				else
					continue;
				//map value
				String mapped = i.mapping.getKey(value);
				// The mapping turns the device value into its display key when one exists; with no
				// key the raw value is kept, e.g. "1" stays "1".
				value=(mapped==null) ? value : mapped;
				ret.add(new ResultValue(i.name, value));
			}catch(TimeoutPduException snmpEx){
				TimeoutException e=new TimeoutException();
				e.initCause(snmpEx);
				throw new RuntimeException(e);
			}catch(Exception e){
				// Any other failure is logged and reported as a warning, and the loop carries on
				// with the next item.
				Exception exception = new Exception("Error while reading ImplementDescriptionValue: "+i.name, e);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
				//just inform UI
				performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_WARNING, 0, exception));
			}
		}
		return ret;
	}
	
	/**
	 * Writes every password and encryption item in the request, then reports progress and the
	 * re-read values through the status and result callbacks.
	 */
	@Override
	public void writeData(ConfigRequest configRequest, ConfigRequest env){
		Agent agent = getAgent();
		if(modelPassword==null){
			modelPassword=getModelPasswordInterface();
			if(modelPassword!=null)
				modelPassword.setAgent(agent, this);
		}
		
		// Without a model nothing is written; an error status with progress 100 is sent instead.
		if(modelPassword==null){ //device not supported
			performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_ERROR, 100, "Device not supported"));
			return;
		}
		
		CommonData data = configRequest.getData();
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_BUSY, 0));
		
		// Stays false when the description has no sync entry or when reading the flag fails.
		boolean syncV3V1 = false;
		try{
			// findValue throws ImplDescrValueNotFound when the description has no sync entry;
			// because it runs first, such a description also skips writing a sync flag that the
			// request contains.
			ImplDescrValue descr = implDescription.findValue(SNMP_SYNC_V3V1);
			//write the sync flag first if it is part of the request, otherwise read it from the device
			if(data.getValue(SNMP_SYNC_V3V1)!=null){
				syncV3V1 = ConfigValueDescr.parseFlag(((ConfigValue)data.getValue(SNMP_SYNC_V3V1)).value);
				CommonData cbData = ValueFactory.createData();
				cbData.add(data.getValue(SNMP_SYNC_V3V1));
				// The flag is written as its own one-item request before any password, and its new
				// value decides below whether communities are synced.
				writeDataRow(cbData);
			}else{
				try{
					ValueRow row = ValueFactory.createRow();
					readDataValue(row, descr);
					syncV3V1 = ConfigValueDescr.parseFlag(((ResultValue)row.getValue(SNMP_SYNC_V3V1)).value);
				}catch(Exception e){
					//ignore
				}
			}
		}catch(ImplDescrValueNotFound id){
			//ignore
		}
		
		for(ConfigItem i:data.getItems()){
			if(i.name.startsWith(SNMP_V3_PASSWORD)){
				PasswordType passwordType = i.name.endsWith(RO) ? PasswordType.ReadOnly : PasswordType.ReadWrite;
				String newPassword=i.value;
				
				// A password that fails the model's check is skipped with an error status; the
				// remaining items are still processed.
				PasswordCheck check = modelPassword.checkPassword(newPassword, true);
				if(check!=PasswordCheck.OK){
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_ERROR,
							0, "Password check failed: "+check));
					continue;
				}
				
				try{
					// load and check run before every write, so each item works on freshly loaded
					// model state.
					modelPassword.load();
					modelPassword.check();
					modelPassword.write(passwordType, newPassword);
					if(passwordType==PasswordType.ReadWrite)
						modelPassword.writeInternPasswd(newPassword);
				}catch(TimeoutPduException snmpEx){
					TimeoutException e=new TimeoutException();
					e.initCause(snmpEx);
					throw new RuntimeException(e);
				}catch(SnmpException snmpEx){
					// Error 14 is logged at FINE only and treated as success, so the credential
					// update below still runs.
					if(snmpEx.getError()==14){ //not writeable
						LOGGER.log(Level.FINE, "Exception (ignored): {0}", snmpEx);
					}else{
						// Other SNMP errors skip the credential update, so stored credentials keep
						// the old password.
						performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_WARNING, 0, 
								new RuntimeException("Error writing password", snmpEx)));
						continue;
					}
				}catch(Exception e){
					//just inform UI if there was a problem.
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ, StatusCode.STATUS_WARNING, 0, 
							new RuntimeException("Error writing password", e)));
					continue;
				}

				// Only read-write passwords update stored credentials and the agent's config, and
				// only after the device write succeeded or was ignored.
				if (passwordType == PasswordType.ReadWrite) {
					DeviceCredentials deviceCredentialsForDevice = DeviceCredentialsUtils.getDeviceCredentialsForDevice(
							configObjHelper.getDevice(), true);

					String user = deviceCredentialsForDevice.getUsername();
					// An empty string keeps the equals checks below from failing on a missing
					// username.
					if (user == null)
						user = "";

					// The old entry for this IP address and SNMP port is removed before the
					// changed object is added back at the later add call.
					DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(agent.getIpAddr(), agent.getSnmpPortNo());

					//Also save Password for Get/Set?
					if (syncV3V1) {
						// With sync on, the v1 get and set communities take the same value as the
						// v3 password.
						deviceCredentialsForDevice.setGetCommunity(new PasswordString(newPassword));
						deviceCredentialsForDevice.setSetCommunity(new PasswordString(newPassword));
					}

					//Save Auth/Priv Password
					deviceCredentialsForDevice.setAuthenticationPassword(new PasswordString(newPassword));
					deviceCredentialsForDevice.setPrivacyPassword(new PasswordString(newPassword));

					//If User is also the CLI OR WEB user, set the corresponding password!
					if (user.equals(deviceCredentialsForDevice.getCliUserName()))
						deviceCredentialsForDevice.setCliPassword(new PasswordString(newPassword));
					if (user.equals(deviceCredentialsForDevice.getWebUserName()))
						deviceCredentialsForDevice.setWebPassword(new PasswordString(newPassword));

					DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(deviceCredentialsForDevice);

					//Update Agent
					DeviceCredentialsEntry snmpConfig = (DeviceCredentialsEntry) agent.getSnmpConfig();

					//Sync with V1?
					if (syncV3V1) {
						// The same changes are mirrored in the agent's own SNMP config so later
						// requests from this agent use the new password.
						snmpConfig.setGetCommunity(newPassword);
						snmpConfig.setSetCommunity(newPassword);
					}

					snmpConfig.setAuthenticationPassword(newPassword);
					snmpConfig.setPrivacyPassword(newPassword);

					//If User is also the CLI OR WEB user, set the corresponding password!
					if (user.equals(snmpConfig.getCliUserName()))
						snmpConfig.setCliPassword(newPassword);
					if (user.equals(snmpConfig.getWebUserName()))
						snmpConfig.setWebPassword(newPassword);

					// The changed config is set back on the agent to take effect.
					agent.setSnmpConfig(snmpConfig);
				}
			}else if(i.name.startsWith(SNMP_V3_ENCRYPTION) && modelPassword instanceof ModelPasswordUsmStandard){
				// Encryption items are handled only for a USM model; for other models they are
				// silently ignored.
				PasswordType passwordType = i.name.endsWith(RO) ? PasswordType.ReadOnly : PasswordType.ReadWrite;
				ModelPasswordUsmStandard usmPassword = (ModelPasswordUsmStandard)modelPassword;
				try{
					if(!usmPassword.supportsStdUsmEncryption(passwordType))
						continue;
				}catch(InterruptedException id){
					// An interruption ends the whole write at once, with no re-read and no OK
					// status.
					return;
				}catch(SnmpException snmpEx){
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING,
							0, snmpEx));
					continue;
				}
					
				// "1" enables encryption, and an Eagle20 type always enables it, e.g. a value of
				// "0" on Eagle20 still gives true.
				boolean encryption_enabled = i.value.equals("1")||isEagle20();
				
				try{
					modelPassword.load();
					modelPassword.check();
					try{
						// A model that does not support this write is treated as success, so the
						// privacy setting below is still updated.
						modelPassword.write(passwordType, encryption_enabled);
					}catch(UnsupportedOperationException ip){
						//not supported by this model, ignore
					}
				}catch(TimeoutPduException snmpEx){
					TimeoutException e=new TimeoutException();
					e.initCause(snmpEx);
					throw new RuntimeException(e);
				}catch(SnmpException snmpEx){
					if(snmpEx.getError()==14){ //not writeable
						LOGGER.log(Level.FINE, "Exception (ignored): {0}", snmpEx);
					}else{
						performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0,	new RuntimeException("Error configuring encryption", snmpEx)));
						continue;
					}
				}catch(Exception e){
					//just inform UI if there was a problem.
					performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_WARNING, 0, new RuntimeException("Error configuring encryption", e)));
					continue;
				}

				// As with passwords, only read-write items change the stored credentials, here
				// just the privacy protocol.
				if(passwordType==PasswordType.ReadWrite){
					//Get DeviceCredentials for Device
					DeviceCredentials deviceCredentialsForDevice = DeviceCredentialsUtils.getDeviceCredentialsForDevice(
							configObjHelper.getDevice(), true);

					//Remove DeviceCredentials and write db
					DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(agent.getIpAddr(), agent.getSnmpPortNo());

					//Set privacy to DES or nothing
					deviceCredentialsForDevice.setPrivacy(encryption_enabled ? "DES" : "");

					//Save DeviceCredentials
					DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(deviceCredentialsForDevice);

					//Set privacy in Agent
					DeviceCredentialsEntry snmpConfig = (DeviceCredentialsEntry) agent.getSnmpConfig();
					// Privacy is "DES" when encryption is on and an empty string when it is off,
					// in both the stored credentials and the agent.
					snmpConfig.setPrivacy(encryption_enabled ? "DES" : "");
					agent.setSnmpConfig(snmpConfig);
				}
			}
		}
		
		// The row is re-read after all items so the callback reports the device state after the
		// write.
		ValueRow row = readDataRow();
		performerResultCBSupport.fireCBData(new PerformerData(this, row, ActionType.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode.STATUS_OK, 100));
	}
	

	/**
	 * Supplies the agent's MIB to the password model.
	 */
	@Override
	public Mib getMib() {
		return getAgent().getMib();
	}

	/**
	 * Maps a bare variable name to its namespaced MIB name through the agent.
	 */
	@Override
	public String resolveMibVar(String s) {
		return getAgent().getMibNameWithNameSpace(s);
	}

	/**
	 * Chooses the model class from the Type attribute; a missing or unknown type gives null, which
	 * writeData reports as an unsupported device.
	 */
	private ModelPasswordInterface getModelPasswordInterface() {
		String type = implDescription.attributes.get("Type");
		if(type==null)
			return null;

		if(type.equals("Platform4"))
			return new ModelPasswordPlatform();
		else if(type.equals("Level7"))
			return new ModelPasswordMiceRs2();
		else if(type.equals("Eagle"))
			return new ModelPasswordEagleV12(true);
		else if(type.equals("Eagle20"))
			return new ModelPasswordEagleV3();
		return null;
	}

	/**
	 * Same Type lookup as above; true only for "Eagle20", which forces encryption on when writing.
	 */
	private boolean isEagle20(){
		String type = implDescription.attributes.get("Type");
		if(type!=null && type.equals("Eagle20"))
			return true;
		return false;
		
	}
}
