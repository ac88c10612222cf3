/*
 * Reads and writes a device's configuration values by combining direct MIB variable access from
 * the superclass with scripted actions. writeDataRow copies the input into the result, hands
 * writable MIB-backed values to the superclass, then gathers a symbol dictionary and the ACTION
 * names of the written values. Each action is looked up in the implementation description and
 * built into an ActionSequence of SNMP, HTTP, Telnet, dictionary or wait commands. The sequence
 * runs with an ActionContext that shares the dictionary and forwards progress as status callbacks,
 * and a final callback reports OK or ERROR.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.actions.ActionContext;
import com.renvaza.ihivision.actions.ActionException;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.ActionImplementationNotFound;
import com.renvaza.ihivision.actions.ActionSequence;
import com.renvaza.ihivision.actions.CheckCommand;
import com.renvaza.ihivision.actions.DictCommand;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.actions.GetCommand;
import com.renvaza.ihivision.actions.GetTableCommand;
import com.renvaza.ihivision.actions.HttpCommand;
import com.renvaza.ihivision.actions.IExecutable;
import com.renvaza.ihivision.actions.PollCommand;
import com.renvaza.ihivision.actions.SetCommand;
import com.renvaza.ihivision.actions.TelnetCommandSequence;
import com.renvaza.ihivision.actions.WaitCommand;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ActionImplementation;
import com.renvaza.multiconfig.model.configdescription.CommandImplementation;
import com.renvaza.multiconfig.model.configdescription.DictCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandSequenceImplementation;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Values without a usable MIB variable are read from their DEFAULT_VAL property and written only
 * through actions.
 */
public class ActionPerformer extends AgentSnmpMibVarPerformer {

	private final static Logger LOGGER = Logger.getLogger(ActionPerformer.class.getName());
	
	@Override
	protected void readDataValue(ConfigValueRow result, ImplementDescriptionValue valImplDescr) throws InterruptedException, SnmpException {
    	// Values backed by a valid MIB variable are read by the superclass; all others get a value
    	// built from configuration.
    	if (validMibVarSpecified(valImplDescr)) {
    		super.readDataValue(result, valImplDescr);
    	} else {
			String varValue = ""; // default if there is no info about current value
    		// Without DEFAULT_VAL the value stays empty; with it, the default text has its
    		// variables replaced from the object's $-prefixed properties.
    		if (valImplDescr.properties.containsKey("DEFAULT_VAL")) {
    			varValue = valImplDescr.properties.get("DEFAULT_VAL");
    			Dictionary dictionary = buildDictionary();
    			varValue = dictionary.replaceVariables(varValue, false);
    		}
    		// check if there is a mapping to internal value
			String mappedVal = valImplDescr.mapping.getKey(varValue);
			varValue = (mappedVal == null) ? varValue : mappedVal;
    		result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue));
    	}
    }
	
	@Override
	public ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData) {
        getAgent();
        boolean lastHandlingSuccess = true;
        Dictionary dictionary = new Dictionary();
        List<String> actionList = new ArrayList<String>();
        // The result starts as a copy of every input variable, so values handled only by actions
        // are echoed back as written; the MIB write below adds the superclass's results.
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        // take over variable values into result
		for (ConfigVariable value : singleData.getElementIterable()) {
			result.setConfigData(new ConfigValue(value.varName, value.varValue));
		}

		// A busy status at 0 percent is reported before anything is written, so listeners see the
		// operation start.
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));

		// update MIB variables first (if any)
		ConfigVarOrigInstRow valuesToWrite = DataContainerFactory.newConfigVarOrigInstRow();
		// Only values whose description has MIBVAR_ACCESS ReadWrite and names a valid MIB variable
		// go to the superclass; read-only and action-only values are skipped in this pass.
		for (CommonValue value : singleData.getElementIterable()) {
			for (ImplementDescriptionValue valImplDescr : implDescription) {
				if (value.varName.equals(valImplDescr.identifier)) {
					// determine access for this value
					if ("ReadWrite".equals(valImplDescr.properties.get("MIBVAR_ACCESS")) &&
							validMibVarSpecified(valImplDescr)) {
						// writable MIB variable, write it directly
						valuesToWrite.setConfigData(value);
					}
				}
			}
		}
		// The superclass is called only when at least one value qualified.
		if (!valuesToWrite.isEmpty()) {
			result.addAllConfigData(super.writeDataRow(valuesToWrite).getElementIterable());
		}
		
		// check for actions
		for (ConfigVariable value : singleData.getElementIterable()) {
			for (ImplementDescriptionValue valImplDescr : implDescription) {
				// find implementation for this value 
				if (value.varName.equals(valImplDescr.identifier)) {
					// check if dictionary entries are required
					if (valImplDescr.properties.containsKey("DICTIONARY")) {
						// see if mapping exists for current (new) value
						String mappedValue = valImplDescr.mapping.get(value.varValue);
						boolean mapped = StringUtils.isNotBlank(mappedValue);
						String extenedMappedValue = valImplDescr.extendedMapping.get(value.varValue);
						boolean extenedMapped = StringUtils.isNotBlank(extenedMappedValue);
						
						// use mapped value
						String symbolValue = mapped ? valImplDescr.mapping.get(value.varValue) 
								  			: extenedMapped ? valImplDescr.extendedMapping.get(value.varValue) 
								  			: value.varValue;
						
						// build up dictionary
						dictionary.put(value.varName, symbolValue);
						// extensionMapping can add one extra dictionary entry for this value,
						// using its own key and value.
						KeyValueMapping mappedExtValue = valImplDescr.extensionMapping.get(value.varValue);
						if (mappedExtValue != null) { 
							dictionary.put(mappedExtValue.getKey(), mappedExtValue.getValue());
						}
					}
					// add OBJECT command to action list (no value check so far)
					String actionEntry = valImplDescr.properties.get("ACTION");
					if (StringUtils.isNotBlank(actionEntry)) {
						actionList.add(actionEntry);
					}
				} else {
					// it is another value see if it is required for some dictionaries 
					if (singleData.getConfigData(valImplDescr.identifier) == null && valImplDescr.properties.containsKey("DICTIONARY") && valImplDescr.properties.containsKey("MANDATORY_VAL")) {
						// use mandatory value as fallback if there is no value to write
						dictionary.put(valImplDescr.identifier, valImplDescr.properties.get("MANDATORY_VAL"));
					}
				}
			}
		}
		
		// add object properties to dictionary
		for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
			if (key.startsWith("$")) { // symbol properties, strip the leading $
				dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
			}
		}
		
		// reason keeps the ERROR_MESSAGE of the latest failure. A false return clears both flags,
		// while an exception clears only lastHandlingSuccess; neither flag is ever reset, so
		// together they record any failure.
		String reason = "";
		boolean anyHandlingFailed = false;
		// Actions run in queue order and a failure does not stop later ones. All of them share one
		// dictionary, so entries written into it by one action are visible to the next.
		for (String currentActionEntry : actionList) {
			try {
				if (!handleAction(currentActionEntry, dictionary)) {
					lastHandlingSuccess = false;
					anyHandlingFailed = true;
					// get reason from dictionary
					reason = dictionary.get("ERROR_MESSAGE");
				}
			} catch (ActionFailedException ex) {
				lastHandlingSuccess = false;
				// get reason from dictionary
				reason = dictionary.get("ERROR_MESSAGE");
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_ERROR, (reason == null) ? "" : reason));
			} catch (Exception ex) {
				lastHandlingSuccess = false;
				performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_ERROR, ex));
			}
		}

		// report resulting status; STATUS_OK only when no action failed
		ObjectConfigStatus.Status resultingStatus = (lastHandlingSuccess && !anyHandlingFailed) ? ObjectConfigStatus.Status.STATUS_OK : ObjectConfigStatus.Status.STATUS_ERROR;
		// A null reason is sent as empty text, and reason stays empty if no failure supplied one.
		performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, resultingStatus, (reason == null) ? "" : reason));

		return result;
	}

	/**
	 * Holds only the object's $-prefixed properties with the $ removed, e.g. "$PORT" becomes key
	 * "PORT"; it is used for default values, where no value entries exist.
	 */
	private Dictionary buildDictionary() {
		Dictionary dictionary = new Dictionary();
		for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
			if (key.startsWith("$")) { // symbol properties, strip the leading $
				dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
			}
		}
		
		return dictionary;
	}

	/**
	 * Turns a missing implementation into ActionImplementationNotFound, so handleAction never
	 * works on a null implementation.
	 */
	private ActionImplementation findActionImplementation(String identifier) throws ActionImplementationNotFound {
		ActionImplementation acimpl = this.implDescription.getActionImplementation(identifier);
		if (acimpl == null) {
			throw new ActionImplementationNotFound("ActionImplementation not found: " + identifier);
		}
		return acimpl;
	}
	
	/**
	 * Runs one named action and returns the context's success flag. The anonymous context turns
	 * each progress report into a write callback: no error means busy, an Information
	 * ActionException a note with its message, and any other error a warning.
	 */
	private boolean handleAction(String actionName, Dictionary dictionary) throws ActionFailedException {
		ActionImplementation actionImplementation = findActionImplementation(actionName);
	
		ActionContext actionContext = new ActionContext() {

			@Override
			public void progress(int progressPercentage, Throwable error) {
				// update model if existing
				PerformerStatusCB cb; 
				if (error == null) {
					cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, progressPercentage);
				} else if (ActionException.class.isInstance(error) && (ActionException.class.cast(error)).getType().equals(ActionException.Type.Information)) {
					cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_NOTE, progressPercentage, error.getMessage());
				} else{
					cb = new PerformerStatusCB(ActionPerformer.this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, progressPercentage, error);
				}
				ActionPerformer.this.performerStatusCBSupport.fireCBData(cb);
			}
		};
		
		// The agent and the shared dictionary are set before execute so that the commands run with
		// them.
		actionContext.setAgent(getAgent());
		actionContext.setDictionary(dictionary);
		
		ActionSequence actionSequence = buildActionSequence(actionImplementation);
		actionSequence.execute(actionContext);
			
		return actionContext.isSuccessful();
	}
	

	/**
	 * Builds one executable per configured command, in configured order, and copies ignoreError
	 * from the action. HTTP, Telnet sequence and dictionary implementations have their own
	 * builders and everything else goes to createCommand, whose null result for an unsupported
	 * type is added as it is.
	 */
	private ActionSequence buildActionSequence(ActionImplementation actionImplementation) {
		ActionSequence actionSequence = new ActionSequence();
		IExecutable newCommand;

		actionSequence.setIgnoreError(actionImplementation.isIgnoreError());

		for (CommandImplementation currentCommand : actionImplementation.getCommands()) {
			if ((Object) currentCommand instanceof HttpCommandImplementation) {
				newCommand = createHttpCommand((HttpCommandImplementation) (Object) currentCommand);
			} else if ((Object) currentCommand instanceof TelnetCommandSequenceImplementation) {
				newCommand = createTelnetCommandSequence((TelnetCommandSequenceImplementation) (Object) currentCommand);
			} else if ((Object) currentCommand instanceof DictCommandImplementation) {
				newCommand = createDictCommandSequence((DictCommandImplementation) (Object) currentCommand);
			} else {
				newCommand = createCommand(currentCommand);
			}
			actionSequence.add(newCommand);
		}

		return actionSequence;
	}

	/**
	 * Build executable command from configuration
	 * 
	 * @param commandConfig
	 *            command configuration. Must not be {@code null}.
	 * @return executable command for this configuration.
	 */
	private static IExecutable createCommand(CommandImplementation commandConfig) {

		// Each flag is true only for its Yes value; any other or null setting means false.
		boolean ignoreTimeout = CommandImplementation.IgnoreTimeout.Yes == commandConfig.getIgnoreTimeout();
		boolean onTimeoutExpression = CommandImplementation.OnTimeoutExpression.Yes == commandConfig.getOnTimeoutExpressionTrue();
		// The type is tested in the order Set, Get, Poll, Check, GetTable, Wait.
		if (CommandImplementation.Type.Set.equals(commandConfig.getType())) {
			return new SetCommand(commandConfig.getMibVariable(), commandConfig.getInstance(), commandConfig
					.getExpression(), ignoreTimeout);
		} else if (CommandImplementation.Type.Get.equals(commandConfig.getType())) {
			return new GetCommand(commandConfig.getMibVariable(), commandConfig.getInstance(), commandConfig
					.getExpression(), ignoreTimeout);
		} else if (CommandImplementation.Type.Poll.equals(commandConfig.getType())) {
			// When conversion fails, the poll interval defaults to 0 and the maximum poll count to
			// -1. The last argument is true only for PollLimitValue.Ok.
			return new PollCommand(commandConfig.getExpression(), ignoreTimeout, onTimeoutExpression, ConversionUtils
					.convertToInt(commandConfig.getPollIntDeziSec(), 0), ConversionUtils.convertToInt(commandConfig
					.getMaxPollCount(), -1), CommandImplementation.PollLimitValue.Ok == commandConfig.getPollLimitRetVal());
		} else if (CommandImplementation.Type.Check.equals(commandConfig.getType())) {
			return new CheckCommand(commandConfig.getExpression(), ignoreTimeout, onTimeoutExpression);
		} else if (CommandImplementation.Type.GetTable.equals(commandConfig.getType())) {
			return new GetTableCommand(commandConfig.getMibVariable(), commandConfig.getFile(), ignoreTimeout);
		} else if (CommandImplementation.Type.Wait.equals(commandConfig.getType())) {
			return new WaitCommand(commandConfig.getWaitMillis());
		} else {
			// unsupported command type
			return null;
		}
	}

	/**
	 * Build HTTP command from configuration
	 * 
	 * @param commandConfig
	 *            command configuration. Must not be {@code null}.
	 * @return executable command for this configuration.
	 */
	private static IExecutable createHttpCommand(HttpCommandImplementation commandConfig) {
		// Each flag is true only for Download or Yes; any other or null setting gives false.
		boolean download = (HttpCommandImplementation.TransferType.Download == commandConfig.getTransferType());
		boolean secure = (HttpCommandImplementation.Secure.Yes == commandConfig.getSecure());
		boolean post = (HttpCommandImplementation.Post.Yes == commandConfig.getPost());

		return new HttpCommand(download, commandConfig.getFile(), secure, post, commandConfig.getHttpPortNumber(),
							   commandConfig.getHttpsPortNumber(), commandConfig.getFileName(), 
							   commandConfig.getProductFamilyType(), commandConfig.getFileType(),
							   commandConfig.getHandledCodes());
	}

	/**
	 * Build Telnet command from configuration
	 * 
	 * @param commandConfig
	 *            command configuration. Must not be {@code null}.
	 * @return executable for this configuration.
	 */
	private static IExecutable createTelnetCommandSequence(TelnetCommandSequenceImplementation commandConfig) {
		// A single Telnet sequence holds all configured steps in list order, each with its
		// command, wait-for text, timeout and file.
		TelnetCommandSequence ret = new TelnetCommandSequence();

		for (TelnetCommandImplementation telnetCommandImplementation : commandConfig.getCommandList()) {

			ret.add(telnetCommandImplementation.getCommand(), telnetCommandImplementation.getWaitfor(),
					telnetCommandImplementation.getTimeout(), telnetCommandImplementation.getFile());
		}

		return ret;
	}

	/**
	 * Build Dictionary command from configuration
	 * 
	 * @param commandConfig
	 *            command configuration. Must not be {@code null}.
	 * @return executable for this configuration.
	 */
	private IExecutable createDictCommandSequence(DictCommandImplementation commandConfig) {
		return new DictCommand(commandConfig.getVar(), commandConfig.getValue());
	}


}
