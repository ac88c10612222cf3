/*
 * Holds the outcome of one task run: when it ran, the task name, a status code, a reason and an
 * output file path. The result id serves as the database id.
 */
package com.renvaza.ihivision.model;

import java.sql.Timestamp;

public class TaskResult extends AbstractPersistable {

  private long taskResultId;
  /**
   * Fields start non-null, with the timestamp at the epoch and the strings empty; the setters
   * store whatever they are given.
   */
  private Timestamp execTimestamp = new Timestamp(0L);
  private String taskName = "";
  private int status = 0;
  private String reason = "";
  private String outputFilePath = "";

  public long getTaskResultId() {
    return taskResultId;
  }

  public void setTaskResultId(long taskResultId) {
    this.taskResultId = taskResultId;
  }

  @Override
  public long getDbId() {
    return this.taskResultId;
  }

  @Override
  public void setDbId(long dbId) {
    this.taskResultId = dbId;
  }

  public Timestamp getExecTimestamp() {
    return execTimestamp;
  }

  public void setExecTimestamp(Timestamp execTimestamp) {
    this.execTimestamp = execTimestamp;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getOutputFilePath() {
    return outputFilePath;
  }

  public void setOutputFilePath(String outputFilePath) {
    this.outputFilePath = outputFilePath;
  }

  /**
   * Fills every field, id included, in one call from a stored row.
   */
  public void setAllFromDb(long resultId, Timestamp timestamp, String tname, int status, String reason, String filepath) {
    taskResultId = resultId;
    execTimestamp = timestamp;
    taskName = tname;
    this.status = status;
    this.reason = reason;
    this.outputFilePath = filepath;
  }
}
