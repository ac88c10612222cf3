package com.renvaza.ihivision.model;

/**
 * The TaskSchedule represents a schedule in the system. it contains a trigger and some additional data.
 */
public class TaskSchedule extends AbstractPersistable {
	
	// DB attributes
	private long taskScheduleId;
	/**
	 * Both start as null until set.
	 */
	private String taskName;
	private Trigger taskTrigger;

	public long getTaskScheduleId() {
		return taskScheduleId;
	}
	
	/**
	 * Sets the ID from DB
	 * @see com.renvaza.ihivision.model.AbstractPersistable#setDbId()
	 */
	public void setTaskScheduleId(long taskScheduleId) {
		this.taskScheduleId = taskScheduleId;
	}
	
	/**
	 * Gets the DB ID
	 * @see com.renvaza.ihivision.model.AbstractPersistable#getDbId()
	 */
	@Override
	public long getDbId() {
		return taskScheduleId;
	}
	
	/**
	 * Sets the DB ID
	 * @see com.renvaza.ihivision.model.AbstractPersistable#setDbId()
	 */
	@Override
	public void setDbId(long taskScheduleId) {
		this.taskScheduleId = taskScheduleId;
	}
	
	/**
	 * returns the name of this task.
	 * @return the name (String)
	 */
	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * Sets the name of this task.
	 * @param name the name (String) of the task
	 */
	public void setTaskName(String name) {
		this.taskName = name;
	}
	
	/**
	 * Gets the trigger of the schedule
	 * @return the trigger
	 */
	public Trigger getTaskTrigger() {
		return taskTrigger;
	}
	
	/**
	 * Sets the trigger of the schedule
	 * @param taskTrigger the trigger to set
	 */
	public void setTaskTrigger(Trigger taskTrigger) {
		this.taskTrigger = taskTrigger;
	}
	
	/**
	 * Clone-Methode (see {@link Cloneable})
	 * @return Kopie des TaskSchedule-Objekts
	 */
	@Override
	public TaskSchedule clone() {

		// The copy keeps id 0, so it is not tied to the original's database row. The Trigger
		// instance is shared, not cloned, so changes to it show in both schedules.
		TaskSchedule tch = new TaskSchedule();
		tch.taskName = this.taskName;
		tch.taskTrigger = this.taskTrigger;
		return tch;
	}

}
