/*
 * Holds one task schedule, an ID, a task name and a BaseTrigger, as a mutable struct that
 * TaskScheduleCorbaHelper marshals in declaration order; defaults are 0 and null until set.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL: struct TaskScheduleCorba
 * {
 * ID                      taskScheduleID;
 * wstring                 taskName;
 * BaseTrigger             schedulingTrigger;
 * };
 */
public final class TaskScheduleCorba implements IDLEntity
{
  /**
   * Typed as the ID alias in the TypeCode.
   */
  public         long                                                             taskScheduleID = (long)0;
  public         java.lang.String                                                 taskName       = null;
  public         BaseTrigger                                                      schedulingTrigger = null;

  public TaskScheduleCorba ()
  {
  } // ctor

  /**
   * Keeps the trigger reference as given, so the struct shares that object with the caller.
   */
  public TaskScheduleCorba (
    long                                                             $taskScheduleID,
    java.lang.String                                                 $taskName,
    BaseTrigger                                                      $schedulingTrigger
  )
  {
    taskScheduleID = $taskScheduleID;
    taskName       = $taskName;
    schedulingTrigger = $schedulingTrigger;
  } // ctor
} // class TaskScheduleCorba
