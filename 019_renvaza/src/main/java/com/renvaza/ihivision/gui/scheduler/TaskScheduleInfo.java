/*
 * Pairs a task name and schedule ID with a scheduling trigger on the GUI side, and converts them
 * to and from TaskScheduleCorba. The trigger travels wrapped in BaseTriggerInfo: the CORBA
 * constructor wraps it and getTaskScheduleCorba unwraps it through getTrigger. keyEquals needs
 * both the ID and the name to match, while equals and hashCode also cover the trigger.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;

public class TaskScheduleInfo implements KeyComparable

{
  private long taskScheduleID;
  private String taskName;
  private BaseTriggerInfo schedulingTrigger;

  public TaskScheduleInfo ()
  {
    taskScheduleID = 0;
    taskName = "";
    // Every default-constructed schedule references the same default trigger object; clone gives
    // each copy its own trigger.
    schedulingTrigger = BaseTriggerInfo.defaultBaseTriggerInfo;
  }

  public TaskScheduleInfo (TaskScheduleCorba corba)
  {
    taskScheduleID = corba.taskScheduleID;
    taskName = corba.taskName;
    schedulingTrigger = new BaseTriggerInfo (corba.schedulingTrigger);
  }

  public TaskScheduleCorba getTaskScheduleCorba ()
  {
    return new TaskScheduleCorba (taskScheduleID, taskName, schedulingTrigger.getTrigger ());
  }

  public long getTaskScheduleID ()
  {
    return taskScheduleID;
  }

  public void setTaskScheduleID (long taskScheduleID)
  {
    this.taskScheduleID = taskScheduleID;
  }

  public String getTaskName ()
  {
    return taskName;
  }

  public void setTaskName (String taskName)
  {
    this.taskName = taskName;
  }

  public BaseTriggerInfo getSchedulingTrigger ()
  {
    return schedulingTrigger;
  }

  public void setSchedulingTrigger (BaseTriggerInfo schedulingTrigger)
  {
    this.schedulingTrigger = schedulingTrigger;
  }

  public boolean keyEquals (KeyComparable object)
  {
    try
    {
      TaskScheduleInfo comparable = (TaskScheduleInfo) object;
      // Both the ID and the name must match. A null or foreign-class argument throws inside the
      // try and is reported as false, and so is a null taskName here.
      if (taskScheduleID != comparable.getTaskScheduleID () || !taskName.equals (comparable.getTaskName ()))
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }

    return true;
  }

  /**
   * The trigger is copied through its own clone so the copy can be edited apart from this
   * schedule; the name string is shared, since Java strings are immutable.
   */
  public TaskScheduleInfo clone ()
  {
    TaskScheduleInfo result = new TaskScheduleInfo ();

    result.taskScheduleID = taskScheduleID;
    result.schedulingTrigger = schedulingTrigger.clone ();
    result.taskName = taskName;

    return result;
  }

  @Override
  public int hashCode ()
  {
    final int prime = 31;
    int result = 1;
    // Folds in the same three fields that equals compares, treating each null as 0, so equal
    // schedules hash alike.
    result =
      prime * result
      + ((schedulingTrigger == null) ? 0 : schedulingTrigger.hashCode ());
    result =
      prime * result + ((taskName == null) ? 0 : taskName.hashCode ());
    result =
      prime * result + (int) (taskScheduleID ^ (taskScheduleID >>> 32));
    return result;
  }

  @Override
  public boolean equals (Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass () != obj.getClass ())
    {
      return false;
    }
    TaskScheduleInfo other = (TaskScheduleInfo) obj;
    // A null trigger equals only another null trigger; the name is handled the same way below.
    if (schedulingTrigger == null)
    {
      if (other.schedulingTrigger != null)
      {
        return false;
      }
    }
    else if (!schedulingTrigger.equals (other.schedulingTrigger))
    {
      return false;
    }
    if (taskName == null)
    {
      if (other.taskName != null)
      {
        return false;
      }
    }
    else if (!taskName.equals (other.taskName))
    {
      return false;
    }
    if (taskScheduleID != other.taskScheduleID)
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString ()
  {
    return "TaskScheduleInfo{"
        + "taskScheduleID=" + taskScheduleID
        + ", taskName=" + taskName
        + ", schedulingTrigger=" + schedulingTrigger
        + '}';
  }
}
