/*
 * Reads and writes the SNMPv3 password and encryption settings of a device agent through a
 * password model chosen from the implementation description's Type property. Whichever of
 * readDataRow or writeData runs first creates the model, binds it to the agent with this performer
 * as its MIB resolver, and keeps it in a field for later calls. A write goes through the model
 * first. A read-write change then also updates the stored device credentials and the agent's live
 * SNMP configuration. Every completed write ends by re-reading the row and firing result and
 * status callbacks, and the SnmpSyncV3V1 flag decides whether a new read-write password also
 * becomes the v1 get and set communities.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.modelpassword.ModelPassword;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordEagleV12;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordEagleV3;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface.PasswordCheck;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordInterface.PasswordType;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordMiceRs2;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordPlatform;
import com.renvaza.ihivision.model.modelpassword.ModelPasswordUsmStandard;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as the password model's MibVarResolver, so the model reaches the agent's MIB through this
 * performer.
 */
public class AgentSnmpExtPasswordPerformer extends AgentSnmpMibVarPerformer implements ModelPasswordInterface.MibVarResolver {
    /**
     * Identifier prefixes are matched with startsWith, so one prefix covers both its _ro and _rw
     * variants.
     */
    private static final String                        SNMP_V3_PASSWORD          = "SnmpV3Password";
    private static final String                        SNMP_V3_ENCRYPTION        = "SnmpV3Encryption";
    private static final String SNMP_SYNC_V3V1 = "SnmpSyncV3V1";
    /**
     * Tested with endsWith; any identifier not ending in this suffix is treated as the read-write
     * variant.
     */
    private static final String                        RO                        = "_ro";
    private static final String                        RW                        = "_rw";
    private static final Logger                LOGGER = Logger.getLogger(AgentSnmpExtPasswordPerformer.class.getName());
    /**
     * Null until the first lookup succeeds; it stays null when the Type property is missing or
     * unknown, and then every call repeats the lookup.
     */
    private              ModelPasswordInterface        modelPassword;
    
    
    @Override
    protected ConfigValueRow readDataRow() {
        // Lazy creation is shared with writeData, so either method can run first.
        if (modelPassword == null) {
            modelPassword = this.getModelPasswordInterface();
            if (modelPassword != null)
                modelPassword.setAgent(this.getAgent(), this);
        }
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        
        for (ImplementDescriptionValue valImplDescr : this.implDescription) {
            
            try {
                
                String varValue = null;
                
                // Passwords are never read back: the value is always an empty string, which still
                // passes through the mapping below.
                if (valImplDescr.identifier.startsWith(SNMP_V3_PASSWORD))
                    varValue = "";
                else if (valImplDescr.identifier.startsWith(SNMP_V3_ENCRYPTION) && modelPassword instanceof ModelPasswordUsmStandard) {
                    // Encryption values are only produced for USM-standard models; the _ro suffix
                    // selects ReadOnly, anything else ReadWrite.
                    ModelPasswordInterface.PasswordType pwType = valImplDescr.identifier.endsWith(RO) ? ModelPasswordInterface.PasswordType.ReadOnly :
                                                                 ModelPasswordInterface.PasswordType.ReadWrite;
                    ModelPasswordUsmStandard usmPwModel = (ModelPasswordUsmStandard) modelPassword;
                    // A variant the model reports as unsupported adds no value to the row at all.
                    if (!usmPwModel.supportsStdUsmEncryption(pwType))
                        continue;
                    // The raw value is "0" when no encryption is enabled and "1" otherwise, before
                    // mapping.
                    varValue = usmPwModel.isNoEncryptionEnabled(pwType) ? "0" : "1";
                } else {
                    // Only SnmpSyncV3V1 is read the generic way; encryption entries on a non-USM
                    // model and all other identifiers are left out of the row.
                    if (valImplDescr.identifier.equals(SNMP_SYNC_V3V1)){
                        readDataValue(result, valImplDescr);
                    }
                    continue;
                }
                // getKey turns the raw value into its configured key; with no match the raw value
                // is kept, so a raw "1" with no mapping entry stays "1".
                String mappedVal = valImplDescr.mapping.getKey(varValue);
                varValue = mappedVal == null ? varValue : mappedVal;
                
                result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue));
                
            } catch (TimeoutPduException ex) {
                // A timeout aborts the whole read as an unchecked exception wrapping a
                // TimeoutException whose cause is the PDU timeout, which sets it apart from
                // per-value failures.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (Exception ex) {
                // Any other failure affects only this identifier: it is logged, reported as a read
                // warning, and the loop moves on to the next value.
                Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: " +
                                                    valImplDescr.identifier,
                                                    ex);
                
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING,
                                                                               0, valImplEx));
            }
            
        }
        return result;
    }
    
    
    @Override
    public void writeData(final ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        
        Agent agent = getAgent();
        
        if (modelPassword == null) {
            modelPassword = this.getModelPasswordInterface();
            if (modelPassword != null)
                modelPassword.setAgent(agent, this);
        }
        // Without a model nothing is written; the error is sent with progress 100, and no result
        // callback follows.
        if (modelPassword == null) {
            this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_ERROR, 100, "Device not supported"));
            return;
        }
        
        // Flattens the table into one row keyed by variable name, so each variable is handled once
        // below.
        ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
        
        // Stays false unless the sync setting is found and parses as true.
        boolean snmpSyncV3V1 = false;
        try{
            // If the description has no SnmpSyncV3V1 entry, this lookup throws
            // ImplDescrValueNotFound and the flag stays false, even when the input row carries a
            // value for it.
            ImplementDescriptionValue syncV3V1impl = implDescription.getImplementDescriptionValue(SNMP_SYNC_V3V1);
            // A supplied value is written to the device on its own before any password, so the
            // flag used below matches the new setting.
            if (singleData.getConfigData(SNMP_SYNC_V3V1) != null){
                snmpSyncV3V1 = ConfigDescriptionValue.boolValueOf(singleData.getConfigData(SNMP_SYNC_V3V1).varValue);
                ConfigVarOrigInstRow singleValue = DataContainerFactory.newConfigVarOrigInstRow();
                singleValue.setConfigData(singleData.getConfigData(SNMP_SYNC_V3V1));
                this.writeDataRow(singleValue);
            }else {
                try{
                    // With no supplied value the current device value is read instead; any failure
                    // here leaves the flag false.
                    ConfigValueRow result = DataContainerFactory.newConfigValueRow();
                    this.readDataValue(result, syncV3V1impl);
                    snmpSyncV3V1 = ConfigDescriptionValue.boolValueOf(result.getConfigData(SNMP_SYNC_V3V1).varValue);
                }catch (Exception ignore){}
            }

        } catch (ImplDescrValueNotFound ignore){}
        
        for (ConfigVariable value : singleData.getElementIterable()) {
            
            if (value.varName.startsWith(SNMP_V3_PASSWORD)) {
                
                // Read-only when the name ends in _ro, read-write otherwise.
                PasswordType pwType = value.varName.endsWith(RO) ? PasswordType.ReadOnly : PasswordType.ReadWrite;
                
                String password = value.varValue;
                // The check runs before any SNMP traffic; a rejected password is reported with its
                // PasswordCheck result, and only this variable is skipped.
                PasswordCheck pwc = modelPassword.checkPassword(password, true);
                if (pwc != PasswordCheck.OK) {
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_ERROR, 0,
                                                                                   "Password check failed: " + pwc));
                    continue;
                }
                
                try {
                    // load and check run again before every write, so each variable works on
                    // freshly loaded model state.
                    modelPassword.load();
                    modelPassword.check();
                    modelPassword.write(pwType, password);
                } catch (TimeoutPduException ex) {
                    TimeoutException toex = new TimeoutException();
                    toex.initCause(ex);
                    throw new RuntimeException(toex);
                } catch (SnmpException ex) {
                    
                    // A wrong-digests error is only logged, and processing goes on to the
                    // credential update as if the write succeeded; any other SNMP error skips this
                    // variable after a warning.
                    if (ex.getError() == SnmpException.ERR_WRONG_DIGESTS)
                        LOGGER.log(Level.FINE, "Exception (ignored): {0}", ex);
                    else {
                        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0,
                                                                                       new RuntimeException("Error writing password", ex)));
                        continue;
                    }
                    
                } catch (Exception ex) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0,
                                                                                   new RuntimeException("Error writing password", ex)));
                    continue;
                }
                
                
                // Only a read-write password change is mirrored into the credentials the
                // application keeps for this device.
                if (pwType == ModelPasswordInterface.PasswordType.ReadWrite) {
                    DeviceCredentials snmpConfiguration = DeviceCredentialsUtils.getDeviceCredentialsForDevice(configObjHelper.getDevice(), true);
                    
                    String userName = snmpConfiguration.getUsername();
                    // The update happens only when the stored username equals the model's
                    // read-write user name; otherwise the stored credentials stay as they were.
                    if (ModelPassword.getUserName(ModelPasswordInterface.PasswordType.ReadWrite).equals(userName)) {
                        // The stored entry is removed here and re-added below with the new values,
                        // each step writing the database.
                        DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(agent.getIpAddr(), agent.getSnmpPortNo());

                        // With sync enabled, the new password also becomes both SNMP v1
                        // communities.
                        if(snmpSyncV3V1){
                            snmpConfiguration.setGetCommunity(new PasswordString(password));
                            snmpConfiguration.setSetCommunity(new PasswordString(password));
                        }
                        
                        snmpConfiguration.setAuthenticationPassword(new PasswordString(password));
                        snmpConfiguration.setPrivacyPassword(new PasswordString(password));

                        // CLI and web passwords change only where they use the same username as
                        // the SNMP user.
                        if (userName.equals(snmpConfiguration.getCliUserName()))
                            snmpConfiguration.setCliPassword(new PasswordString(password));

                        if (userName.equals(snmpConfiguration.getWebUserName()))
                            snmpConfiguration.setWebPassword(new PasswordString(password));

                        DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(snmpConfiguration);
                        // The agent's live configuration gets the same changes as plain strings
                        // and is set back on the agent, so stored and live credentials agree.
                        DeviceCredentialsEntry snmpConfigEntry = (DeviceCredentialsEntry) agent.getSnmpConfig();

                        if(snmpSyncV3V1){
                            snmpConfigEntry.setGetCommunity(password);
                            snmpConfigEntry.setSetCommunity(password);
                        }
                        
                        snmpConfigEntry.setAuthenticationPassword(password);
                        snmpConfigEntry.setPrivacyPassword(password);
                        
                        if (userName.equals(snmpConfigEntry.getCliUserName()))
                            snmpConfigEntry.setCliPassword(password);

                        if (userName.equals(snmpConfigEntry.getWebUserName()))
                            snmpConfigEntry.setWebPassword(password);
                        
                        agent.setSnmpConfig(snmpConfigEntry);
                    }
                }
            } else if (value.varName.startsWith(SNMP_V3_ENCRYPTION) && modelPassword instanceof ModelPasswordUsmStandard) {
                
                // The same _ro suffix rule as for passwords picks the password type here.
                PasswordType pwType = value.varName.endsWith(RO) ? PasswordType.ReadOnly : PasswordType.ReadWrite;

                ModelPasswordUsmStandard usmPwModel = (ModelPasswordUsmStandard) modelPassword;
                try {
                    // An unsupported variant is skipped silently, with no status sent.
                    if (!usmPwModel.supportsStdUsmEncryption(pwType))
                        continue;
                } catch (InterruptedException ex) {
                    // An interrupt ends writeData at once, with no re-read, no result and no OK
                    // status.
                    return;
                } catch (SnmpException ex) {
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, ex));
                    continue;
                }
                
                // "1" means encrypted, and for Type Eagle20 encryption is requested whatever the
                // value.
                boolean encrypted = value.varValue.equals("1") || isEagle20();
                
                try {
                    modelPassword.load();
                    modelPassword.check();
                    try {
                        // A model that cannot write this setting throws
                        // UnsupportedOperationException, which goes unreported, and the credential
                        // update below still runs.
                        modelPassword.write(pwType, encrypted);
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (TimeoutPduException ex) {
                    TimeoutException toex = new TimeoutException();
                    toex.initCause(ex);
                    throw new RuntimeException(toex);
                } catch (SnmpException ex) {
                    
                    // As with passwords, a wrong-digests error counts as success, and other SNMP
                    // errors skip the variable.
                    if (ex.getError() == SnmpException.ERR_WRONG_DIGESTS)
                        LOGGER.log(Level.FINE, "Exception (ignored): {0}", ex);
                    else {
                        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0,
                                                                                       new RuntimeException("Error configuring encryption", ex)));
                        continue;
                    }
                    
                } catch (Exception ex) {
                    this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0,
                                                                                   new RuntimeException("Error configuring encryption", ex)));
                    continue;
                }
                
                // For read-write, the privacy protocol becomes DES or empty in both the stored
                // credentials and the agent's config; unlike the password branch, the username is
                // not compared.
                if (pwType == ModelPasswordInterface.PasswordType.ReadWrite) {
                    DeviceCredentials snmpConfiguration = DeviceCredentialsUtils.getDeviceCredentialsForDevice(configObjHelper.getDevice(), true);
                    DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(agent.getIpAddr(), agent.getSnmpPortNo());
                    snmpConfiguration.setPrivacy(encrypted ? "DES" : "");
                    DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(snmpConfiguration);
                    DeviceCredentialsEntry snmpConfigEntry = (DeviceCredentialsEntry) agent.getSnmpConfig();
                    snmpConfigEntry.setPrivacy(encrypted ? "DES" : "");
                    agent.setSnmpConfig(snmpConfigEntry);
                }
            }
        }
        
        // The re-read goes through readDataRow, so passwords come back empty and the result
        // reflects the device after all writes.
        ConfigValueRow result = this.readDataRow();
        this.performerResultCBSupport.fireCBData(new PerformerResultCB(this, result, ObjectConfigStatus.Action.ACTION_WRITE));
        // OK with progress 100 is sent even when single variables failed above and were only
        // reported as warnings or errors.
        this.performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    }
    
    
    @Override
    public Mib getMib() {
        // Resolver hook for the password model: the MIB comes from the current agent on every
        // call.
        return getAgent().getMib();
    }
    
    
    @Override
    public String resolveMibVar(String mibVar) {
        // Gives the model the agent's namespaced name for a MIB variable.
        return getAgent().getMibNameWithNameSpace(mibVar);
    }
    
    
    private ModelPasswordInterface getModelPasswordInterface() {
        // Maps the Type property to a model: Platform4, Level7, Eagle and Eagle20 each select one
        // class, and any other value or a missing property yields null.
        String type = implDescription.properties.get("Type");
        if (type != null) {
            if (type.equals("Platform4"))
                return new ModelPasswordPlatform();
            else if (type.equals("Level7"))
                return new ModelPasswordMiceRs2();
            else if (type.equals("Eagle"))
                return new ModelPasswordEagleV12(true);
            else if (type.equals("Eagle20"))
                return new ModelPasswordEagleV3();
        }
        
        return null;
    }
    
    
    private boolean isEagle20() {
        // Uses the same Type property as the model lookup; writeData uses it to force encryption
        // on.
        String type = implDescription.properties.get("Type");
        if(type != null && type.equals("Eagle20"))
            return true;
        return false;
    }
}
