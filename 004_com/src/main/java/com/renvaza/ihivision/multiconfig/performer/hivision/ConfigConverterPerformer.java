/*
 * Base for HiVision performers that read configuration values from templated defaults and write
 * them by running named actions implemented by subclasses. readDataRow fills one row entry per
 * implementation description, expanding each DEFAULT_VAL against the "$" values of the config
 * object and mapping the result back through the value mappings. writeData gathers dictionary
 * entries and ACTION names from the request items, adds the same "$" values, and passes each
 * action in turn to handleAction with that shared dictionary. Progress goes out through
 * performerStatusCBSupport: BUSY first, then one final OK or ERROR. The remaining helpers look up
 * SNMP credentials, poll external processes and echo process output.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.core.description.ImplDescrValue;
import com.renvaza.multiconfig.core.values.factory.ResultFactory;
import com.renvaza.multiconfig.core.values.ValueRow;
import com.renvaza.multiconfig.core.values.CommonData;
import com.renvaza.multiconfig.core.values.ConfigRequest;
import com.renvaza.multiconfig.core.ConfigItem;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.events.status.ActionType;
import com.renvaza.multiconfig.core.events.status.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public abstract class ConfigConverterPerformer extends HiVisionPerformer {

	protected final Logger LOGGER = Logger.getLogger(this.getClass().getName());

	/**
	 * Returns false to mark the action as failed. The subclass may put an ERROR_MESSAGE entry in
	 * the dictionary, and writeData reads it after a false result or an ActionFailedException.
	 */
	protected abstract boolean handleAction(String aAction, Dictionary aDictionary) throws ActionFailedException;

	@Override
	protected ValueRow readDataRow() {
		final ValueRow row = ResultFactory.newValueRow();

		for (final ImplDescrValue descr : implDescription) {
			try {
				String value = "";
				// Without DEFAULT_VAL the value stays "" and still goes through the mapping
				// lookup.
				if (descr.properties.containsKey("DEFAULT_VAL")) {
					final String defaultVal = descr.properties.get("DEFAULT_VAL");
					// The dictionary is rebuilt for every description entry, so each entry sees
					// the config object's current "$" values.
					value = buildDictionary().replaceVariables(defaultVal, false);
				}
				// This is a reverse lookup from the stored value to its mapping key. When there is
				// no match the expanded value is kept as it is.
				final String mappedValue = descr.valueMappings.getKey(value);
				value = mappedValue == null ? value : mappedValue;
				row.addValue(new ConfigValueEntry(descr.name, value));
			} catch (final Exception e) {
				final Exception exception = new Exception("Error while reading ImplementDescriptionValue: " + descr.name, e);
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
				performerStatusCBSupport.fireCBData(new PerformerMessage(
					this,
					ActionType.ACTION_READ,
					StatusCode2.STATUS_WARNING,
					0,
					new Exception(
						"${CM_ERROR_READING_IMPLEMENTATION}: ${" + implDescription.getDescriptions().getDescription(descr.name).label + "}",
						e)));
			}
		}

		return row;
	}

	private Dictionary buildDictionary() {
		final Dictionary dictionary = new Dictionary();
		for (String key : configObjHelper.getConfigObject().values.keySet()) {
			// Only "$"-prefixed keys are copied, with the prefix stripped, so "$user" becomes the
			// variable "user".
			if (key.startsWith("$"))
				dictionary.put(key.substring(1), configObjHelper.getConfigObject().values.get(key));
		}
		return dictionary;
	}

	@Override
	public void writeData(final ConfigRequest request, final ConfigRequest fullRequest) {
		// The final status is OK only if every action succeeded. With no actions, ok stays
		// false and STATUS_ERROR is reported.
		boolean ok = false;
		boolean failed = false;

		final CommonData commonData = request.getCommonData();
		final Dictionary dictionary = new Dictionary();
		final List<String> actions = new ArrayList<String>();

		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, StatusCode2.STATUS_BUSY, 0));

		for (final ConfigItem ai : commonData.getItems()) {
			for (final ImplDescrValue descr : implDescription) {
				if (ai.name.equals(descr.name)) {
					// Only the presence of the DICTIONARY property matters; its value is never
					// read.
					if (descr.properties.get(("DICTIONARY")) != null) {
						final String mappedValue = descr.valueMappings.get(ai.value);
						// This is a forward mapping from the item value to its mapped value. A
						// blank or missing mapping falls back to the raw item value.
						final String actualValue = StringUtils.isNotBlank(mappedValue) ? descr.valueMappings.get(ai.value) : ai.value;
						dictionary.put(ai.name, actualValue);
					}

					// Actions are collected in request-item order and are not de-duplicated, so
					// two items naming the same action run it twice.
					final String action = descr.properties.get("ACTION");
					if (StringUtils.isNotBlank(action))
						actions.add(action);
				}
			}
		}

		// add $values
		for (String key : configObjHelper.getConfigObject().values.keySet()) {
			if (key.startsWith("$"))
				dictionary.put(key.substring(1), configObjHelper.getConfigObject().values.get(key));
		}

		String errorMessage = "";
		// An ActionFailedException aborts the remaining actions and escapes as a RuntimeException,
		// so no final status message is fired on that path.
		for (final String action : actions) {
			try {
				ok = handleAction(action, dictionary);
			} catch (ActionFailedException e) {
				errorMessage = dictionary.get("ERROR_MESSAGE");
				if (errorMessage == null || errorMessage.isEmpty())
					throw new RuntimeException(e);
				else
					throw new RuntimeException(errorMessage, e);
			}
			// A false result does not stop the loop, and errorMessage ends up holding the message
			// left after the last failing action.
			if (ok == false) {
				failed = true;
				errorMessage = dictionary.get("ERROR_MESSAGE");
			}
		}

		// ok reflects only the last action, so failed is needed as well. For example, results
		// false then true give ok=true and failed=true, which yields STATUS_ERROR.
		StatusCode2 statusCode = ok && !failed ? StatusCode2.STATUS_OK : StatusCode2.STATUS_ERROR;
		performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE, statusCode, 100, errorMessage == null
			? ""
			: errorMessage));

	} // writeData

	/**
	 * Returns the first stored credentials whose IP string equals the device's IP, or null if none
	 * matches.
	 */
	protected DeviceCredentials getSnmpConfiguration(final Device aDevice) {
		final List<DeviceCredentials> deviceCredentials = UserPrefs.getTable(
			UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
			DeviceCredentials.class);

		final String ipAddr = aDevice.getIpAddr();
		DeviceCredentials result = null;
		for (final DeviceCredentials dc : deviceCredentials) {
			if (dc.getIpAddr().equals(ipAddr)) {
				result = dc;
				break;
			}
		}
		return result;
	}

	/**
	 * exitValue throws IllegalThreadStateException while the process still runs, so the exception
	 * means alive.
	 */
	protected boolean isAlive(final Process p) {
		try {
			p.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	protected void waitFor(final Process p, final long timeout, final TimeUnit unit) throws InterruptedException {
		final long startTime = System.currentTimeMillis();
		// Polls once per second until the process exits or the timeout passes. On timeout it just
		// returns, without killing the process or signalling the timeout, and the last sleep can
		// overrun by up to a second.
		while ((System.currentTimeMillis() - startTime) < unit.toMillis(timeout)) {
			try {
				p.exitValue();
				break;
			} catch (IllegalThreadStateException e) {
				// process still running
			}

			Thread.sleep(1000);
		}
	}

	/** Writes the stream's lines into the log and, unless console is null, onto the console too. */
	protected static StreamLogger streamLogger(InputStream in, PrintStream log, final PrintStream console) {
		return new StreamLogger(in, log) {
			@Override
			protected void print(String line) {
				super.print(line);
				if (console != null) {
					console.println(line);
				}
			}
		};
	}

}
