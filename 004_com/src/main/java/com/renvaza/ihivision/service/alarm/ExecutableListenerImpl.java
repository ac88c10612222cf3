package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerPOA;

/**
 * CORBA servant forwarding executable events to a local listener.
 */
class ExecutableListenerImpl extends ExecutableListenerPOA {

	private ExecutableListenerOperations listener;

	/**
	 * Constructor
	 * 
	 * @param l listener which will receive the messages
	 */
	public ExecutableListenerImpl(ExecutableListenerOperations l) {
		listener = l;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executableFinished(int id, String name, CompletionStatus status, int exitCode, String triggerName) {
		if (listener != null) {
			listener.executableFinished(id, name, status, exitCode, triggerName);
		}
	}
}
