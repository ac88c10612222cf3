package com.renvaza.multiconfig.model.configdescription;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Describes a single device command: its type, target and polling, timeout and wait settings.
 */
public class CommandImplementation {

	/** Type of the command */
	public enum Type {
		/** Write a value on a managed device */
		Set,

		/** Read a value from a managed device */
		Get,

		/** Read a poll value in intervals becomes to a value the desired value */
		Poll,

		/** Read a value from a managed device and compare with expression */
		Check,

		/** Read a table from a managed device. */
		GetTable,

		/** Waits a specified number of milliseconds. */
		Wait
	}

	public enum PollLimitValue {
		/** Poll Limit Value is ok. */
		Ok,

		/** Poll Limit Value is error. */
		Error
	}

	public enum OnTimeoutExpression {
		/** Expression result true, if timeout occurs */
		Yes,
		/** Expression result not true, if timeout occurs. */
		No
	}

	public enum IgnoreTimeout {
		/** Timeout is ignored */
		Yes,
		/** Timeout is not ignored */
		No
	}


	/**
	 * Without a setType call, a command is a Set.
	 */
	private Type type = Type.Set;
	private String mibVariable;
	private String instance;
	private String expression;
	private IgnoreTimeout ignoreTimeout = IgnoreTimeout.No;
	private OnTimeoutExpression onTimeoutExpressionTrue = OnTimeoutExpression.No;
	/**
	 * Poll interval and poll count are kept as unparsed strings.
	 */
	private String pollIntDeziSec;
	private String maxPollCount;
	private PollLimitValue pollLimitRetVal = PollLimitValue.Error;
	private String execIf;
	private String file;
	/**
	 * Stays 0 unless setWaitMillis receives a parsable number.
	 */
	private long waitMillis = 0;
	private String errorMessage;



	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getMibVariable() {
		return mibVariable;
	}

	public void setMibVariable(String mibVariable) {
		this.mibVariable = mibVariable;
	}

	public String getExecIf() {
		return execIf;
	}

	public void setExecIf(String execIf) {
		this.execIf = execIf;
	}

	/**
	 * Gets if a timeout is ignored.
	 */
	public IgnoreTimeout getIgnoreTimeout() {
		return ignoreTimeout;
	}

	/**
	 * Sets if a timeout is ignored.
	 */
	public void setIgnoreTimeout(IgnoreTimeout ignoreTimeout) {
		this.ignoreTimeout = ignoreTimeout;
	}

	/**
	 * Sets if a timeout is ignored; only "true" means yes.
	 */
	public void setIgnoreTimeout(String ignoreTimeoutAsString) {
		// Only the exact, case-sensitive text "true" gives Yes; null, blank, "TRUE" or any other
		// text gives No.
		IgnoreTimeout newIgnoreTimeout = IgnoreTimeout.No;
		if (StringUtils.isNotBlank(ignoreTimeoutAsString) && ignoreTimeoutAsString.equals("true")) {
			newIgnoreTimeout = IgnoreTimeout.Yes;
		}
		this.ignoreTimeout = newIgnoreTimeout;
	}

	public String getMaxPollCount() {
		return maxPollCount;
	}

	public void setMaxPollCount(String maxPollCount) {
		this.maxPollCount = maxPollCount;
	}

	public OnTimeoutExpression getOnTimeoutExpressionTrue() {
		return onTimeoutExpressionTrue;
	}

	public void setOnTimeoutExpressionTrue(OnTimeoutExpression onTimeoutExpressionTrue) {
		this.onTimeoutExpressionTrue = onTimeoutExpressionTrue;
	}

	public void setOnTimeoutExpressionTrue(String onTimeoutExpressionTrueAsString) {
		// Same rule as setIgnoreTimeout: only the exact text "true" gives Yes, anything else gives
		// No.
		OnTimeoutExpression newOnTimeoutExpressionTrue = OnTimeoutExpression.No;
		if (StringUtils.isNotBlank(onTimeoutExpressionTrueAsString) && onTimeoutExpressionTrueAsString.equals("true")) {
			newOnTimeoutExpressionTrue = OnTimeoutExpression.Yes;
		}
		this.onTimeoutExpressionTrue = newOnTimeoutExpressionTrue;
	}

	public String getPollIntDeziSec() {
		return pollIntDeziSec;
	}

	public void setPollIntDeziSec(String pollIntDeziSec) {
		this.pollIntDeziSec = pollIntDeziSec;
	}

	public PollLimitValue getPollLimitRetVal() {
		return pollLimitRetVal;
	}

	public void setPollLimitRetVal(PollLimitValue pollLimitRetVal) {
		this.pollLimitRetVal = pollLimitRetVal;
	}

	public void setPollLimitRetVal(String pollLimitRetValAsString) {
		// Only the exact text "Ok" gives Ok; any other input, including "ok" or null, gives Error.
		PollLimitValue newPollLimitRetVal = PollLimitValue.Error;
		if (StringUtils.isNotBlank(pollLimitRetValAsString) && pollLimitRetValAsString.equals("Ok")) {
			newPollLimitRetVal = PollLimitValue.Ok;
		}
		this.pollLimitRetVal = newPollLimitRetVal;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getWaitMillis() {
		return waitMillis;
	}

	public void setWaitMillis(String waitMillis) {
		try {
			// Null or empty input leaves the previous value unchanged. For example, "1500" sets
			// 1500 ms.
			if (waitMillis != null && !waitMillis.isEmpty()) {
				this.waitMillis = Long.parseLong(waitMillis);
			}
		} catch (NumberFormatException ex) {
			Logger.getLogger(CommandImplementation.class.getName()).log(Level.WARNING, null, ex);
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	// =====================================================================
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}

		// The text is built by reflection, so every field is printed, including fields added
		// later.
		StringBuffer buf = new StringBuffer(indentation).append(ToStringBuilder.reflectionToString(this));
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}
