/*
 * Holds a task schedule (numeric ID, task name and trigger) as a mutable object for the scheduler
 * GUI and converts it to and from the CORBA TaskScheduleCorba struct. The CORBA constructor copies
 * the struct's fields and wraps its trigger in a new BaseTriggerInfo. getTaskScheduleCorba builds
 * a fresh struct from the current fields, so edits made through the setters reach the CORBA side
 * only when that method is called again. keyEquals matches on ID and name alone, whereas equals
 * and hashCode also include the trigger.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;

/**
 * this is a wrapper class for a corba task-schedule
 *
 */
public class TaskScheduleInfo implements KeyComparable
{

    /**
     * @uml.property  name="taskScheduleID"
     */
    private long taskScheduleID = 0;

    /**
     * @uml.property  name="taskName"
     */
    private String taskName = "";

    /**
     * @uml.property  name="schedulingTrigger"
     * @uml.associationEnd multiplicity="(1 1)"
     */
    private BaseTriggerInfo schedulingTrigger =
        BaseTriggerInfo.defaultBaseTriggerInfo;


    /**
     * Leaves the ID at 0, the name empty and the trigger pointing at the shared
     * BaseTriggerInfo.defaultBaseTriggerInfo instance until a setter replaces it.
     */
    public TaskScheduleInfo()
    {
    }


    public TaskScheduleInfo(final TaskScheduleCorba corbaTaskSchedule)
    {
        taskScheduleID = corbaTaskSchedule.taskScheduleID;
        taskName = corbaTaskSchedule.taskName;
        // The trigger is wrapped in its own BaseTriggerInfo rather than kept as the raw CORBA
        // value, so the getters and clone work on the GUI type.
        schedulingTrigger = new BaseTriggerInfo(corbaTaskSchedule.schedulingTrigger);

    }


    /**
     * Gets a corba taskSchedule out of this TaskSchedule
     *
     * @return
     */
    public TaskScheduleCorba getTaskScheduleCorba()
    {
        // A new struct is built on each call, and the trigger goes back through getTrigger(), so
        // the result reflects whichever trigger object was set last.
        return new TaskScheduleCorba(taskScheduleID, taskName,
            schedulingTrigger.getTrigger());
    }

    /**
     * @return  the taskScheduleID
     * @uml.property  name="taskScheduleID"
     */
    public long getTaskScheduleID()
    {
        return taskScheduleID;
    }

    /**
     * @param taskScheduleID  the taskScheduleID to set
     * @uml.property  name="taskScheduleID"
     */
    public void setTaskScheduleID(final long taskScheduleID)
    {
        this.taskScheduleID = taskScheduleID;
    }

    /**
     * @return  the taskName
     * @uml.property  name="taskName"
     */
    public String getTaskName()
    {
        return taskName;
    }

    /**
     * @param taskName  the taskName to set
     * @uml.property  name="taskName"
     */
    public void setTaskName(final String taskName)
    {
        this.taskName = taskName;
    }

    /**
     * @return  the schedulingTrigger
     * @uml.property  name="schedulingTrigger"
     */
    public BaseTriggerInfo getSchedulingTrigger()
    {
        // Returns the stored trigger instance itself, not a copy, so changes made to it are seen
        // by this schedule.
        return schedulingTrigger;
    }

    /**
     * @param schedulingTrigger  the schedulingTrigger to set
     * @uml.property  name="schedulingTrigger"
     */
    public void setSchedulingTrigger(final BaseTriggerInfo schedulingTrigger)
    {
        this.schedulingTrigger = schedulingTrigger;
    }


    @Override
    public boolean keyEquals(final KeyComparable c)
    {
        try
        {
            // A null argument or one of another type throws here or on the next line, and the
            // catch turns that into false; a null taskName on this side ends the same way.
            final TaskScheduleInfo ts = (TaskScheduleInfo)c;

            // Only ID and name form the key, so two schedules with the same ID and name but
            // different triggers are key-equal even though equals reports them as different.
            if ((taskScheduleID != ts.getTaskScheduleID())
                    || (!taskName.equals(ts.getTaskName()))
                ) {
                return false;
            }
            return true;
        } catch (final Exception e)
        {
            return false;
        }

    }


    @Override
    public TaskScheduleInfo clone()
    {
        final TaskScheduleInfo tsi = new TaskScheduleInfo();

        tsi.taskScheduleID = this.taskScheduleID;
        // The trigger is cloned so the copy can be edited without touching this schedule's
        // trigger; strings cannot be changed, so the name needs no copy.
        tsi.schedulingTrigger = this.schedulingTrigger.clone();
        tsi.taskName = this.taskName;

        return tsi;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result =
            (prime * result) +
                ((schedulingTrigger == null) ? 0
                    : schedulingTrigger.hashCode());
        result =
            (prime * result) +
                ((taskName == null) ? 0 : taskName.hashCode());
        // The long ID is folded into an int by XORing its high and low 32 bits; for example an ID
        // of 4294967297 (high half 1, low half 1) contributes 0.
        result =
            (prime * result) +
                (int)(taskScheduleID ^ (taskScheduleID >>> 32));
        return result;
    }


    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a TaskScheduleInfo,
        // even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TaskScheduleInfo other = (TaskScheduleInfo)obj;
        if (schedulingTrigger == null) {
            if (other.schedulingTrigger != null) {
                return false;
            }
        } else if (!schedulingTrigger.equals(other.schedulingTrigger)) {
            return false;
        }
        if (taskName == null) {
            if (other.taskName != null) {
                return false;
            }
        } else if (!taskName.equals(other.taskName)) {
            return false;
        }
        if (taskScheduleID != other.taskScheduleID) {
            return false;
        }
        return true;
    }


    @Override
    public String toString()
    {
        return "TaskScheduleInfo{" +
            "taskScheduleID=" + taskScheduleID +
            ", taskName=" + taskName +
            ", schedulingTrigger=" + schedulingTrigger +
            '}';
    }
}
