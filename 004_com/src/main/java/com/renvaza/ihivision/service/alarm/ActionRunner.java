package com.renvaza.ihivision.service.alarm;

import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;

/**
 * Runs an external command, retrying on failure and reporting its state to a listener.
 */
public class ActionRunner implements Runnable {

	private CompletionStatus status;

	private int exitCode;

	private ExecutableListenerOperations listener;
	private int id;
	private int retries;
	private int timeout;
	private String[] cmd;
	private String name;
	private String triggerName;

	/**
	 * Creates an actionrunner
	 * 
	 * @param id id
	 * @param name name
	 * @param cmd cmd to execute
	 * @param retries number of retries
	 * @param timeout timeout
	 * @param listener listener
	 * @param triggerName name of trigger.
	 */
	public ActionRunner(int id, String name, String[] cmd, int retries,
			int timeout, ExecutableListenerOperations listener, String triggerName) {
		this.listener = listener;
		this.id = id;
		this.cmd = cmd;
		this.retries = retries;
		this.timeout = timeout;
		this.name = name;
		this.status = CompletionStatus.CS_NEW;
		this.triggerName = triggerName;
	}

	/**
	 *
	 * @return the completion status
	 */
	public CompletionStatus getStatus() {
		return status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		for (int i = 0; i < cmd.length; i++) {
			System.out.println("arg[" + i + "]=" + cmd[i]);
		}
		System.out.println();

		for (int i = retries; i >= 0; i--) {
			Process p;
			try {
				p = Runtime.getRuntime().exec(cmd);
				(new Thread(new StreamLogger(p.getErrorStream(), null))).start();
				(new Thread(new StreamLogger(p.getInputStream(), null))).start();
			} catch (Exception e) {
				status = CompletionStatus.CS_UNSTARTABLE;
				listener.executableFinished(id, name, status, -1, triggerName);
				System.out.println("Exec '" + id + "' failed");
				return;
			}

			status = CompletionStatus.CS_STARTED;
			listener.executableFinished(id, name, status, -1, triggerName);

			// poll every second until the process has terminated
			while (true) {
				try {
					exitCode = p.exitValue();
					break;
				} catch (IllegalThreadStateException e) {
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}

			}
			if (exitCode == 0) {
				status = CompletionStatus.CS_FINISHED_OK;
				listener.executableFinished(id, name, status, exitCode, triggerName);
				return;
			} else if (i > 0) {
				System.out.println("Retrying: " + i);
				status = CompletionStatus.CS_RETRYING;
				listener.executableFinished(id, name, status, exitCode, triggerName);

				long timeoutTS = System.currentTimeMillis() + timeout * 1000;
				while (System.currentTimeMillis() < timeoutTS) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		status = CompletionStatus.CS_FINISHED_ERROR;
		listener.executableFinished(id, name, status, exitCode, triggerName);
	}

}
