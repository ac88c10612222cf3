/*
 * Carries one task result as a mutable struct whose seven public fields TaskResultCorbaHelper
 * marshals in declaration order. The no-argument constructor leaves numbers at 0 and strings null;
 * the helper's read starts from it and fills each field.
 */
package com.renvaza.ihivision.model.corba.task;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL: struct TaskResultCorba
 * {
 * ID resultID;
 * long long triggerFiredTimestamp;
 * long long taskCompletedTimestamp;
 * wstring taskName;
 * long status;
 * wstring reason;
 * wstring outputFilePath;
 * };
 */
public final class TaskResultCorba implements IDLEntity
{
  /**
   * Typed as the ID alias in the TypeCode, while the timestamps below are bare long long.
   */
  public         long                                          resultID        = (long)0;
  /**
   * The two timestamps are plain 64-bit longs; nothing here fixes their unit or epoch.
   */
  public         long                                          triggerFiredTimestamp = (long)0;
  public         long                                          taskCompletedTimestamp = (long)0;
  public         java.lang.String                              taskName        = null;
  /**
   * A 32-bit IDL long; nothing in this code gives its codes.
   */
  public         int                                           status          = 0;
  public         java.lang.String                              reason          = null;
  public         java.lang.String                              outputFilePath  = null;

  public TaskResultCorba ()
  {
  } // ctor

  /**
   * Stores each argument unchanged, with no checks on range or null.
   */
  public TaskResultCorba (
    long                                          $resultID,
    long                                          $triggerFiredTimestamp,
    long                                          $taskCompletedTimestamp,
    java.lang.String                              $taskName,
    int                                           $status,
    java.lang.String                              $reason,
    java.lang.String                              $outputFilePath
  )
  {
    resultID        = $resultID;
    triggerFiredTimestamp = $triggerFiredTimestamp;
    taskCompletedTimestamp = $taskCompletedTimestamp;
    taskName        = $taskName;
    status          = $status;
    reason          = $reason;
    outputFilePath  = $outputFilePath;
  } // ctor
} // class TaskResultCorba
