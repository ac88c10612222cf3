package com.renvaza.multiconfig.model.configdescription;

/**
 * One step of a telnet command sequence: the command sent, the text waited for and the time to
 * wait for it; the file is inherited.
 */
public class TelnetCommandImplementation extends CommandImplementation {

	private String command;
	private String waitfor;
	private int timeout;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getWaitfor() {
		return waitfor;
	}

	public void setWaitfor(String waitfor) {
		this.waitfor = waitfor;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
