package com.renvaza.ihivision.model;

import java.sql.Timestamp;

/**
 * Persistable record of one task execution. taskResultId and getDbId/setDbId read and write the
 * same field.
 */
public class TaskResult extends AbstractPersistable {
	// DB attributes
	private long taskResultId;
	/**
	 * The defaults keep an unloaded result free of nulls: the timestamp is the epoch (0 ms),
	 * strings are empty, status is 0.
	 */
	private Timestamp execTimestamp = new Timestamp(0);
	private String taskName = "";
	private int status = 0;
	private String reason = "";
	private String outputFilePath = "";

	/**
	 * Gets the db id
	 * @return the db id
	 */
	public long getTaskResultId() {
		return taskResultId;
	}

	/**
	 * Sets the db id
	 * @param taskResultId the db id
	 */
	public void setTaskResultId(long taskResultId) {
		this.taskResultId = taskResultId;
	}

	/**
	 * Same field as getTaskResultId.
	 */
	@Override
	public long getDbId() {
		return taskResultId;
	}

	@Override
	public void setDbId(long taskResultId) {
		this.taskResultId = taskResultId;
	}


	/**
	 * Gets the timestamp of execution
	 * @return the last execution time
	 */
	public Timestamp getExecTimestamp() {
		return execTimestamp;
	}

	/**
	 * Sets the timestamp of execution
	 * @param execTimestamp the timestamp of execution
	 */
	public void setExecTimestamp(Timestamp execTimestamp) {
		this.execTimestamp = execTimestamp;
	}

	/**
	 * Gets the name of the corresponding task
	 * @return the name of the corresponding task
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Sets the name of the corresponding task
	 * @param name the name of the corresponding task
	 */
	public void setTaskName(String name) {
		this.taskName = name;
	}

	/**
	 * Gets the status of the execution
	 * @return the status of the last execution
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets the status of the execution
	 * @param status the status of the execution
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets the reason of the execution
	 * @return reason of the last execution
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * Sets the reason of the execution
	 * @param reason the reason of the last execution
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Gets the path of the output file(s)
	 * @return path of the output file(s)
	 */
	public String getOutputFilePath() {
		return outputFilePath;
	}

	/**
	 * Sets the path of the output file(s)
	 */
	public void setOutputFilePath(String filePath) {
		this.outputFilePath = filePath;
	}

	/**
	 * Sets all attributes
	 * @param tResultId the result id
	 * @param execTimestamp the timestamp of last execution
	 * @param name the name of the corresponding task
	 * @param status the status of the last task execution
	 * @param reason the selected reason of the last task execution
	 * @param outputFiles the path of the output file(s)
	 */
	public void setAllFromDb(long tResultId, Timestamp execTimestamp, String name, int status, String reason, String outputFiles) {
		// Overwrites every field, including the id. Null arguments replace the non-null defaults.
		this.taskResultId = tResultId;
		this.execTimestamp = execTimestamp;
		this.taskName = name;
		this.status = status;
		this.reason = reason;
		this.outputFilePath = outputFiles;
	}
}
