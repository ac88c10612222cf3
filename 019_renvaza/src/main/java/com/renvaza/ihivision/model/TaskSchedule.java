/*
 * Links a task, by its name, to a Trigger that holds start time, end time and repetition. The
 * schedule id is also its database id.
 */
package com.renvaza.ihivision.model;

public class TaskSchedule extends AbstractPersistable {

  private long taskScheduleId;
  private String taskName;
  private Trigger taskTrigger;

  public long getTaskScheduleId() {
    return taskScheduleId;
  }

  public void setTaskScheduleId(long taskScheduleId) {
    this.taskScheduleId = taskScheduleId;
  }

  @Override
  public long getDbId() {
    return taskScheduleId;
  }

  @Override
  public void setDbId(long dbId) {
    this.taskScheduleId = dbId;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public Trigger getTaskTrigger() {
    return taskTrigger;
  }

  public void setTaskTrigger(Trigger taskTrigger) {
    this.taskTrigger = taskTrigger;
  }

  @Override
  public TaskSchedule clone() {
    // The copy leaves the id at zero and shares the same Trigger object, so editing the trigger
    // through one schedule changes the other.
    TaskSchedule ret = new TaskSchedule();

    ret.taskName = this.taskName;
    ret.taskTrigger = this.taskTrigger;

    return ret;
  }
}
