package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.exceptions.ImplDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Configuration Performer for the SNMP and credential parameters of a device,
 * stored in the device credentials table of the user preferences.
 */

public class HiVisionSnmpConfigPerformer extends HiVisionPerformer {		
	private final static String STR_SNMP_VERSION = "SnmpVersion";
	private final static String STR_SNMP_READ_PASSWORD = "SnmpV1ReadPassword";
	private final static String STR_SNMP_WRITE_PASSWORD = "SnmpV1WritePassword";
	
	private final static String STR_SNMP_USERNAME = "SnmpV3Username";
	private final static String STR_SNMP_AUTHENICATION = "SnmpV3Authentication";
	private final static String STR_SNMP_AUTHENICATION_PASSWORD = "SnmpV3AuthenticationPassword";
	private final static String STR_SNMP_PRIVACY = "SnmpV3Privacy";
	private final static String STR_SNMP_PRIVACY_PASSWORD = "SnmpV3PrivacyPassword";
	
	private final static String STR_SNMP_TRAP_VERSION = "SnmpTrapVersion";
	private final static String STR_SNMP_TRAP_USERNAME = "SnmpTrapV3Username";
	private final static String STR_SNMP_TRAP_AUTHENICATION = "SnmpTrapV3Authentication";
	private final static String STR_SNMP_TRAP_AUTHENICATION_PASSWORD = "SnmpTrapV3AuthenticationPassword";
	private final static String STR_SNMP_TRAP_PRIVACY = "SnmpTrapV3Privacy";
	private final static String STR_SNMP_TRAP_PRIVACY_PASSWORD = "SnmpTrapV3PrivacyPassword";
	   
	private final static String STR_SNMP_TIMEOUT = "SnmpTimeout";
	private final static String STR_SNMP_RETRIES = "SnmpRetries";
	private final static String STR_SNMP_PORT_NO = "SnmpPortNo";
	
	private final static String STR_NONE = "";
	private final static String STR_AUTH_MD5 = "MD5";
	private final static String STR_AUTH_SHA = "SHA";
	private final static String STR_PRIV_DES = "DES";
	private final static String STR_PRIV_AES = "AES128";
	
	private final static String STR_WEB_USERNAME = "WebUsername";
	private final static String STR_WEB_PASSWORD = "WebPassword";
	private final static String STR_CLI_USERNAME = "CliUsername";
	private final static String STR_CLI_PASSWORD = "CliPassword";
	
	private final static String STR_MASKED = "***";
	   
    private static final Logger LOGGER = Logger.getLogger(HiVisionSnmpConfigPerformer.class.getName());
    
    
    
	/**
	 * read data from model and return in dataTable
	 * @return config value row
	 */	
	@Override
	protected ConfigValueRow readDataRow(){
		List<DeviceCredentials> snmpConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
		
		ConfigValueRow result = DataContainerFactory.newConfigValueRow();

		// read all ImplementDescriptionValues from this performer
		for (ImplementDescriptionValue valImplDescr : implDescription) {
			try {
				// The credentials entry is looked up again for every value. A failure drops only
				// this value from the row.
				String loadedVal = readValue(getSnmpConfiguration(snmpConfigList, getDevice()), valImplDescr.identifier);
								
				// always unmap the Value to the the logical Key
				String mappedLoadedVal = valImplDescr.mapping.getKey(loadedVal);
				// ... or fallback to the original value
				mappedLoadedVal = mappedLoadedVal == null ? loadedVal : mappedLoadedVal;
				
				// The row holds the logical key when the mapping has one for the stored value,
				// otherwise the stored value itself.
				result.setConfigData(new ConfigValue(valImplDescr.identifier, mappedLoadedVal));
				if(LOGGER.isLoggable(Level.FINE)) {
					boolean secret = isSecretIdentifier(valImplDescr.identifier);
					// Password values are logged as *** in both their mapped and unmapped form.
					LOGGER.fine("Reading ImplementDescription "+implDescription.identifier+", ImplementDescriptionValue "+valImplDescr.identifier+", value=='"+(secret ? STR_MASKED : mappedLoadedVal)+"(unmapped:'"+(secret ? STR_MASKED : loadedVal)+"')'");
				}
			} catch (Exception ex) {
				// only issue a warning, because there may be read errors of values, but we want to read as much params as possible
				Exception valImplEx = new Exception("Error while reading ImplementDescriptionValue: "+valImplDescr.identifier, ex);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
				// The warning carries progress 0, and reading continues with the next value.
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
			}
		}
		
		return result;
	}

	private String readValue(DeviceCredentials snmpConfig, String identifier) {
		// Unknown identifiers return the empty string.
		String ret = STR_NONE;
		// Stored versions map to logical values: "1" reads as "V1", "2c" as empty, and "3" as
		// "V3_SIMPLE" when MD5 authentication is used without privacy, otherwise as "V3". Any
		// other stored version passes through unchanged.
		if(identifier.equals(STR_SNMP_VERSION)){
			ret = snmpConfig.getSnmpVersion();
			if(ret.equals("1")){
				ret = "V1";
			}else if(ret.equals("2c")){
				ret = STR_NONE;
			}else if(ret.equals("3")){
				// check for MD5-authentication w/o encryption
				if(snmpConfig.getAuthentication().equals(STR_AUTH_MD5) && snmpConfig.getPrivacy().equals(STR_NONE)){
					ret = "V3_SIMPLE";
				}else{
					ret = "V3";
				}
			}
		}else if(identifier.equals(STR_SNMP_READ_PASSWORD)){
			ret = snmpConfig.getGetCommunity().getPassword();
		}else if(identifier.equals(STR_SNMP_WRITE_PASSWORD)){
			ret = snmpConfig.getSetCommunity().getPassword();
		}else if(identifier.equals(STR_SNMP_USERNAME)){
			ret = snmpConfig.getUsername();
		}else if(identifier.equals(STR_SNMP_AUTHENICATION)){
			ret = snmpConfig.getAuthentication();
		}else if(identifier.equals(STR_SNMP_AUTHENICATION_PASSWORD)){
			ret = snmpConfig.getAuthenticationPassword().getPassword();
		}else if(identifier.equals(STR_SNMP_PRIVACY)){
			ret = snmpConfig.getPrivacy();
		}else if(identifier.equals(STR_SNMP_PRIVACY_PASSWORD)){
			ret = snmpConfig.getPrivacyPassword().getPassword();
		}else if(identifier.equals(STR_SNMP_TRAP_VERSION)){
			// The trap version always reads as "V3"; writeValue ignores writes to it.
			ret = "V3";
		}else if(identifier.equals(STR_SNMP_TRAP_USERNAME)){
			ret = snmpConfig.getTrapUsername();
		}else if(identifier.equals(STR_SNMP_TRAP_AUTHENICATION)){
			ret = snmpConfig.getTrapAuthentication();
		}else if(identifier.equals(STR_SNMP_TRAP_AUTHENICATION_PASSWORD)){
			ret = snmpConfig.getTrapAuthenticationPassword().getPassword();
		}else if(identifier.equals(STR_SNMP_TRAP_PRIVACY)){
			ret = snmpConfig.getTrapPrivacy();
		}else if(identifier.equals(STR_SNMP_TRAP_PRIVACY_PASSWORD)){
			ret = snmpConfig.getTrapPrivacyPassword().getPassword();
		}else if(identifier.equals(STR_SNMP_TIMEOUT)){
			ret = snmpConfig.getTimeoutStr();
		}else if(identifier.equals(STR_SNMP_RETRIES)){
			ret = Integer.toString(snmpConfig.getRetries());
		}else if(identifier.equals(STR_SNMP_PORT_NO)){
			ret = Integer.toString(snmpConfig.getPortNo());
		}else if(identifier.equals(STR_WEB_USERNAME)){
			ret = snmpConfig.getWebUserName();
		}else if(identifier.equals(STR_WEB_PASSWORD)){
			ret = snmpConfig.getWebPassword().getPassword();
		}else if(identifier.equals(STR_CLI_USERNAME)){
			ret = snmpConfig.getCliUserName();
		}else if(identifier.equals(STR_CLI_PASSWORD)){
			ret = snmpConfig.getCliPassword().getPassword();
		}
		return ret;
	}
	
	// password values must not appear in log output
	private static boolean isSecretIdentifier(String identifier) {
		// This matches every identifier ending in "Password", including the V1 community strings.
		// A null identifier is never treated as secret.
		return identifier != null && identifier.endsWith("Password");
	}
	
	
    /**
     * This method writes the values of the current valueTable to the device credentials in the user preferences.
     * 
     * @param valueTable table with values that should be written to the configuration
     * @param deleteTable table with values that should be deleted in the configuration
     */	
  
 public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable){
		ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
		
		
		// BUSY is sent before any change. OK with progress 100 follows only after the result row
		// has been sent.
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));
		List<DeviceCredentials> snmpConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
								
        // go through all values and write the ones which are associated to this performer
		for (ConfigVariable value : singleData.getElementIterable()){
            try {
                // get ImplementDescriptionValue, will throw ImplDescrValueNotFound when Value is not handled by this performer
                ImplementDescriptionValue valImplDescr = implDescription.getImplementDescriptionValue(value.varName);
                
                // remap value
                String remappedWriteVal = valImplDescr.mapping.get(value.varValue);
                boolean noRemappedWrite = (remappedWriteVal == null); 
                // ... or fallback to the original value
                remappedWriteVal = noRemappedWrite ? value.varValue : remappedWriteVal;
                
                if(LOGGER.isLoggable(Level.FINE)) { // avoid execution of concatenation if FINE is not enabled
                    boolean secret = isSecretIdentifier(valImplDescr.identifier);
                    // Password values are replaced by *** before logging.
                    LOGGER.fine("Writing ImplementDescription "+implDescription.identifier+", ImplementDescriptionValue "+valImplDescr.identifier+", value=='"+(secret ? STR_MASKED : value.varValue)+"(unmapped:'"+(secret ? STR_MASKED : remappedWriteVal)+"')'");
                }
                // The mapped, stored form is written, not the logical key. Values this performer
                // does not handle have already thrown before this call.
                writeValue(getSnmpConfiguration(snmpConfigList, getDevice()), value.varName, remappedWriteVal);
            } catch (ImplDescrValueNotFound ex) {
                // ignore, this exception is thrown to signal that we do not handle this value
            	if(LOGGER.isLoggable(Level.FINE)){
            		// Values handled by other performers are only logged, and only at FINE.
            		LOGGER.fine(ex.toString());
            	}
            }catch (Exception ex) {
                // only issue a warning, because there may be write errors of values, but we want to write as much params as possible
                Exception valImplEx = new Exception("Error while writing Value: "+value.varName, ex);
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
                performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            }
        }
        
        // The whole list, with the entries of every other device, is stored once after all values.
        // This also happens when some values failed.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, snmpConfigList, DeviceCredentials.class);
        // The model is notified only after the table has been stored.
        HiVisionModel.instance().snmpConfigChanged(HiVisionModel.instance().getProject().getAgentList());
		
		// The result row is read back from the stored table, so it shows what was actually kept,
		// mapped back to logical keys.
		performerResultCBSupport.fireCBData(new PerformerResultCB(this, readDataRow(), ObjectConfigStatus.Action.ACTION_WRITE));
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
	}
	
	private void writeValue(DeviceCredentials snmpConfig, String identifier, String value) {
		// This reverses readValue. "V1" stores "1", the empty string read for "2c" stores "2c"
		// and any value starting with "V3" stores "3". Any other value leaves the stored version
		// untouched.
		if(identifier.equals(STR_SNMP_VERSION)){
			if(value.equals("V1")){
				snmpConfig.setSnmpVersion("1");
			}else if(value.equals(STR_NONE)){
				snmpConfig.setSnmpVersion("2c");
			}else if(value.startsWith("V3")){
				snmpConfig.setSnmpVersion("3");
				// V3_SIMPLE also forces MD5 with empty privacy, so reading the entry back yields
				// V3_SIMPLE again.
				if(value.equals("V3_SIMPLE")){
					snmpConfig.setAuthentication(STR_AUTH_MD5);
					snmpConfig.setPrivacy(STR_NONE);
				}
			}
		}else if(identifier.equals(STR_SNMP_READ_PASSWORD)){
			snmpConfig.setGetCommunity(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_WRITE_PASSWORD)){
			snmpConfig.setSetCommunity(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_USERNAME)){
			snmpConfig.setUsername(value);
		}else if(identifier.equals(STR_SNMP_AUTHENICATION)){
			snmpConfig.setAuthentication(value);
		}else if(identifier.equals(STR_SNMP_AUTHENICATION_PASSWORD)){
			snmpConfig.setAuthenticationPassword(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_PRIVACY)){
			snmpConfig.setPrivacy(value);
		}else if(identifier.equals(STR_SNMP_PRIVACY_PASSWORD)){
			snmpConfig.setPrivacyPassword(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_TRAP_VERSION)){
		 //can't change
		}else if(identifier.equals(STR_SNMP_TRAP_USERNAME)){
			snmpConfig.setTrapUsername(value);
		}else if(identifier.equals(STR_SNMP_TRAP_AUTHENICATION)){
			snmpConfig.setTrapAuthentication(value);
		}else if(identifier.equals(STR_SNMP_TRAP_AUTHENICATION_PASSWORD)){
			snmpConfig.setTrapAuthenticationPassword(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_TRAP_PRIVACY)){
			snmpConfig.setTrapPrivacy(value);
		}else if(identifier.equals(STR_SNMP_TRAP_PRIVACY_PASSWORD)){
			snmpConfig.setTrapPrivacyPassword(new PasswordString(value));
		}else if(identifier.equals(STR_SNMP_TIMEOUT)){
			// timeout comes in seconds, has to be translated to 1/10 of a second units
			int timeout = (int)((new Float(value)) * 10);
			// For example "2.5" gives 25. The int cast cuts off anything past one decimal, so
			// "2.55" also gives 25. A non-numeric value throws here, and writeData reports it as a
			// warning for this value only.
			snmpConfig.setTimeout(timeout);
		}else if(identifier.equals(STR_SNMP_RETRIES)){
			// 0 is the default given to the conversion for retries and, below, for the port
			// number.
			snmpConfig.setRetries(ConversionUtils.convertToInt(value, 0));
		}else if(identifier.equals(STR_SNMP_PORT_NO)){
			snmpConfig.setPortNo(ConversionUtils.convertToInt(value, 0));
		}else if(identifier.equals(STR_WEB_USERNAME)){
			snmpConfig.setWebUserName(value);
		}else if(identifier.equals(STR_WEB_PASSWORD)){
			snmpConfig.setWebPassword(new PasswordString(value));
		}else if(identifier.equals(STR_CLI_USERNAME)){
			snmpConfig.setCliUserName(value);
		}else if(identifier.equals(STR_CLI_PASSWORD)){
			snmpConfig.setCliPassword(new PasswordString(value));
		}
	}


    /**
     * Finds the credentials entry whose IP address matches the device.
     *
     * @param snmpConfigList list of device credentials
     * @param device device to look up
     * @return the matching credentials entry
     */
    private DeviceCredentials getSnmpConfiguration(List<DeviceCredentials> snmpConfigList, Device device) {
    	String ipAddr = device.getIpAddr();
    	for(DeviceCredentials snmpConfig: snmpConfigList){
			// The first entry with the same IP address wins. If there is none, the exception
			// becomes a per-value warning in readDataRow and writeData.
			if(snmpConfig.getIpAddr().equals(ipAddr)){
				return snmpConfig;
			}
		}
    	throw new IllegalArgumentException("No SnmpConfiguration found for device: "+ipAddr);
    }
}
