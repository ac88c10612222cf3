/*
 * Runs named configuration actions against an agent. On write it turns the request values into a
 * variable dictionary, collects the actions named by the matching description values, and executes
 * each one as a sequence of set, get, poll, check, table, wait, HTTP, telnet and dictionary
 * commands. On read it uses the inherited read when a value has a MIB variable and an instance;
 * otherwise it reports a default built from config-object variables. Progress and the final
 * outcome go out as PerformerMessage events on the status callback support. The command builders
 * only translate description objects into executable commands and share no state.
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
import com.renvaza.multiconfig.config.description.ActionImplementation;
import com.renvaza.multiconfig.config.description.Command2;
import com.renvaza.multiconfig.config.description.DictCommand2;
import com.renvaza.multiconfig.config.description.HttpCommand2;
import com.renvaza.multiconfig.config.description.ImplDescrValue;
import com.renvaza.multiconfig.config.description.TelnetCommand;
import com.renvaza.multiconfig.config.description.TelnetCommandSequence2;
import com.renvaza.multiconfig.config.data.CommonData;
import com.renvaza.multiconfig.config.data.ValueRow;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class ActionPerformer extends AgentSnmpMibVarPerformer {

	private static final Logger LOGGER = Logger.getLogger(ActionPerformer.class.getName());

	/**
	 * A value is built locally when either the MIBVAR attribute or the resolved instance is null.
	 * DEFAULT_VAL has its variables replaced from the $-prefixed config-object variables, and
	 * without DEFAULT_VAL the value is the empty string. If valueLabels yields a key for the
	 * result, that key is stored instead; otherwise the result is stored as is.
	 */
	@Override
	protected void readDataValue(ValueRow vr, ImplDescrValue impValue) throws InterruptedException, SnmpException {
		String mibVar = impValue.attributes.get("MIBVAR");
		String instance = getInstance(impValue.attributes.get("INSTANCE"));

		if (mibVar != null && instance != null) {
			super.readDataValue(vr, impValue);
		} else {
			String value = "";
			if (impValue.attributes.containsKey("DEFAULT_VAL")) {
				String defaultValue = impValue.attributes.get("DEFAULT_VAL");
				value = this.buildDictionary().replaceVariables(defaultValue, false);
			}
			String vk = impValue.valueLabels.getKey(value);
			value = vk == null ? value : vk;
			vr.put(new ConfigValueEntry(impValue.name, value));
		}
	}

	/**
	 * Builds one Dictionary for all actions in three layers. First come the request values, then
	 * MANDATORY_VAL defaults for DICTIONARY values that are absent from the request, and last the
	 * $-prefixed config-object variables with the $ removed. An empty request adds no mandatory
	 * defaults and runs no action, so it ends with STATUS_ERROR.
	 */
	@Override
	public ValueRow writeDataRow(CommonData inListData) {
		this.getAgent();
		boolean ok = false;
		boolean failed = false;
		Dictionary dict = new Dictionary();
		List<String> actionNames = new ArrayList<String>();
		this.performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE,
				CBData.StatusCode2.STATUS_BUSY, 0));
		for (ConfigItem listEntry : inListData.entries()) {
			for (ImplDescrValue impValue : this.implDescription) {
				if (listEntry.name.equals(impValue.name)) {
					if (impValue.attributes.containsKey("DICTIONARY")) {
						// The dictionary gets the display label for the entry value when that
						// label is non-blank, else the fallback label, else the raw value. For
						// example, value "1" with label "enable" stores name → "enable".
						boolean hasValueLabel = StringUtils.isNotBlank(impValue.valueLabels.get(listEntry.value));
						boolean hasFallbackLabel = StringUtils.isNotBlank(impValue.fallbackLabels.get(listEntry.value));
						String value = hasValueLabel ? impValue.valueLabels.get(listEntry.value)
								: (hasFallbackLabel ? impValue.fallbackLabels.get(listEntry.value) : listEntry.value);
						dict.put(listEntry.name, value);
						// A key/value mapping tied to the chosen value adds a second, separate
						// dictionary entry.
						KeyValueMapping keyValue = impValue.keyValueMappings.get(listEntry.value);
						if (keyValue != null) {
							dict.put(keyValue.getKey(), keyValue.getValue());
						}
					}
					// Actions are collected for each matching entry, whether or not the value is a
					// DICTIONARY value. Duplicates are not removed, so two entries naming one
					// action run it twice.
					String action = impValue.attributes.get("ACTION");
					if (StringUtils.isNotBlank(action)) {
						actionNames.add(action);
					}
				} else {
					// This runs for every request entry, so the same mandatory default may be put
					// repeatedly. It is only added when the request has no entry of that name and
					// the value carries both DICTIONARY and MANDATORY_VAL.
					if (inListData.getEntry(impValue.name) != null || !impValue.attributes.containsKey("DICTIONARY")
							|| !impValue.attributes.containsKey("MANDATORY_VAL")) {
						continue;
					}
					dict.put(impValue.name, impValue.attributes.get("MANDATORY_VAL"));
				}
			}
		}
		// Uses the same prefix rule as buildDictionary: "$ip" becomes the key "ip".
		for (String key : this.configObjHelper.getConfigObject().variables.keySet()) {
			if (key.startsWith("$")) {
				dict.put(key.substring(1), this.configObjHelper.getConfigObject().variables.get(key));
			}
		}
		String errorMessage = "";
		// Actions run in collection order, and a false result does not stop later ones. failed
		// remembers any failure, while ok only reflects the last action. errorMessage keeps the
		// dictionary's ERROR_MESSAGE from the last failing action.
		for (String actionName : actionNames) {
			try {
				ok = this.handleAction(actionName, dict);
			} catch (ActionFailedException e) {
				String dictMsg = dict.get("ERROR_MESSAGE");
				if (dictMsg != null && !dictMsg.isEmpty()) {
					throw new RuntimeException(dictMsg, e);
				}
				throw new RuntimeException(e);
			}
			if (ok) {
				continue;
			}
			failed = true;
			errorMessage = dict.get("ERROR_MESSAGE");
		}
		// The final status is OK only if every action succeeded. With no actions, ok stays false
		// and STATUS_ERROR is reported.
		CBData.StatusCode2 status2 = ok && !failed ? CBData.StatusCode2.STATUS_OK : CBData.StatusCode2.STATUS_ERROR;
		// The final message is sent at progress 99, and a null ERROR_MESSAGE is sent as an empty
		// string.
		this.performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE,
				status2, 99, errorMessage == null ? "" : errorMessage));
		// The outcome is reported through the status message above, not through a returned row.
		return null;
	}

	/**
	 * Builds the same variables as the last layer of writeDataRow; readDataValue uses it for
	 * DEFAULT_VAL substitution.
	 */
	private Dictionary buildDictionary() {
		Dictionary dict = new Dictionary();
		for (String key : this.configObjHelper.getConfigObject().variables.keySet()) {
			if (key.startsWith("$")) {
				dict.put(key.substring(1), this.configObjHelper.getConfigObject().variables.get(key));
			}
		}
		return dict;
	}

	/**
	 * Looks the action up by name in the implementation description; an unknown name fails instead
	 * of yielding an empty sequence.
	 */
	private ActionImplementation findActionImplementation(String actionName) throws ActionImplementationNotFound {
		ActionImplementation actionImpl = this.implDescription.findAction(actionName);
		if (actionImpl == null) {
			throw new ActionImplementationNotFound("ActionImplementation not found: " + actionName);
		}
		return actionImpl;
	}

	/**
	 * Runs one action. The context forwards each progress report as a status message and gives the
	 * commands the agent and the dictionary. Success is whatever the context reports after the
	 * whole sequence has executed.
	 */
	private boolean handleAction(String actionName, Dictionary dict) throws ActionFailedException {
		ActionImplementation actionImpl = this.findActionImplementation(actionName);
		ActionContext ctx = new ActionContext() {

			@Override
			public void progress(int progress, Throwable throwable) {
				PerformerMessage message = null;
				// Maps progress to status: no throwable means BUSY. An ActionException of type
				// Information becomes a NOTE carrying only its message, and any other throwable
				// becomes a WARNING carrying the throwable itself.
				if (throwable == null) {
					message = new PerformerMessage(ActionPerformer.this, CBData.ActionType.ACTION_WRITE,
							CBData.StatusCode2.STATUS_BUSY, progress);
				} else if (ActionException.class.isInstance(throwable) && ((ActionException) ActionException.class
						.cast(throwable)).getType().equals(ActionException.Type.Information)) {
					message = new PerformerMessage(ActionPerformer.this, CBData.ActionType.ACTION_WRITE,
							CBData.StatusCode2.STATUS_NOTE, progress, throwable.getMessage());
				} else {
					message = new PerformerMessage(ActionPerformer.this, CBData.ActionType.ACTION_WRITE,
							CBData.StatusCode2.STATUS_WARNING, progress, throwable);
				}
				ActionPerformer.this.performerStatusCBSupport.fireCBData(message);
			}
		};
		ctx.setAgent(this.getAgent());
		ctx.setDictionary(dict);
		this.buildActionSequence(actionImpl).execute(ctx);
		return ctx.isSuccessful();
	}

	/**
	 * Commands are added in description order, and the implementation's ignore-error flag is set
	 * on the sequence. HTTP, telnet-sequence and dictionary descriptions have dedicated builders;
	 * every other command goes to createCommand.
	 */
	private ActionSequence buildActionSequence(ActionImplementation actionImpl) {
		ActionSequence actionSequence = new ActionSequence();
		actionSequence.setIgnoreError(actionImpl.isIgnoreError());
		for (Command2 command : actionImpl.getCommands()) {
			IExecutable executableCommand = null;
			if (command instanceof HttpCommand2) {
				HttpCommand2 httpCmd = (HttpCommand2) command;
				executableCommand = ActionPerformer.createHttpCommand(httpCmd);
			} else if (command instanceof TelnetCommandSequence2) {
				TelnetCommandSequence2 sequence = (TelnetCommandSequence2) command;
				executableCommand = ActionPerformer.createTelnetCommandSequence(sequence);
			} else if (command instanceof DictCommand2) {
				DictCommand2 dictCommand = (DictCommand2) command;
				executableCommand = this.createDictCommandSequence(dictCommand);
			} else {
				executableCommand = ActionPerformer.createCommand(command);
			}
			actionSequence.add(executableCommand);
		}
		return actionSequence;
	}

	/**
	 * blockGui comes from the confirm flag and actionAfter from the wait flag. The command type
	 * picks the executable, and a type outside the six checked here yields null. For Poll, 0 and
	 * -1 are passed as the second arguments of convertToInt for the minimum delay and maximum
	 * count, and result mode Ok is passed as a boolean.
	 */
	private static IExecutable createCommand(Command2 command) {
		boolean blockGui = Command2.ConfirmFlag.Yes == command.getConfirmFlag();
		boolean actionAfter = Command2.WaitFlag.Yes == command.getWaitFlag();
		if (Command2.CommandType.Set.equals(command.getType())) {
			return new SetCommand(command.getOid(), command.getValue(), command.getTarget(),
					blockGui);
		}
		if (Command2.CommandType.Get.equals(command.getType())) {
			return new GetCommand(command.getOid(), command.getValue(), command.getTarget(),
					blockGui);
		}
		if (Command2.CommandType.Poll.equals(command.getType())) {
			return new PollCommand(command.getTarget(), blockGui, actionAfter,
					ConversionUtils.convertToInt(command.getMinDelay(), 0),
					ConversionUtils.convertToInt(command.getMaxCount(), -1),
					Command2.ResultMode.Ok == command.getResultMode());
		}
		if (Command2.CommandType.Check.equals(command.getType())) {
			return new CheckCommand(command.getTarget(), blockGui, actionAfter);
		}
		if (Command2.CommandType.GetTable.equals(command.getType())) {
			return new GetTableCommand(command.getOid(), command.getResource(),
					blockGui);
		}
		if (Command2.CommandType.Wait.equals(command.getType())) {
			return new WaitCommand(command.getWaitTime());
		}
		return null;
	}

	private static IExecutable createHttpCommand(HttpCommand2 httpCmd) {
		boolean isUpload = HttpCommand2.Direction.Download == httpCmd.getDirection();
		// Each toggle is true only when it is exactly Yes, so an unset toggle counts as off.
		// Certificate checking maps to failing on untrusted SSL.
		boolean failOnUntrustedSSL = HttpCommand2.Toggle.Yes == httpCmd.getCheckCertificate();
		boolean followRedirects = HttpCommand2.Toggle2.Yes == httpCmd.getFollowRedirects();
		return new HttpCommand(isUpload, httpCmd.getResource(), failOnUntrustedSSL, followRedirects,
				httpCmd.getUser(), httpCmd.getPassword(), httpCmd.getContentType(),
				httpCmd.getTimeout(), httpCmd.getPath(), httpCmd.getProxy());
	}

	/**
	 * Telnet steps are copied in order, each with its command, argument, expected response and
	 * timeout.
	 */
	private static IExecutable createTelnetCommandSequence(TelnetCommandSequence2 sequence) {
		TelnetCommandSequence retTelnetSequence = new TelnetCommandSequence();
		for (TelnetCommand telnetCommand : sequence.getCommands()) {
			retTelnetSequence.add(telnetCommand.getCommand(), telnetCommand.getArgument(),
					telnetCommand.getExpected(), telnetCommand.getTimeout());
		}
		return retTelnetSequence;
	}

	/**
	 * Only the key and the value are taken from the description.
	 */
	private IExecutable createDictCommandSequence(DictCommand2 dictCommand) {
		DictCommand retDictCommand = new DictCommand(dictCommand.getKey(),
				dictCommand.getDictValue());
		return retDictCommand;
	}

}
