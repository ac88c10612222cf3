/*
 * Holds one task definition as a plain mutable struct that TaskDefinitionCorbaHelper marshals
 * field by field, in declaration order. Fields are public and unchecked; the no-argument
 * constructor leaves numbers at 0 and references at null, and the helper's read starts from that
 * state before filling every field.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL: struct TaskDefinitionCorba
 * {
 * ID taskID;
 * wstring taskName;
 * ...
 * };
 */
public final class TaskDefinitionCorba implements IDLEntity
{
  /**
   * IDL long long maps to Java long here; taskID and deviceID are both typed as the ID alias in
   * the struct's TypeCode.
   */
  public         long                                                             taskID               = (long)0;
  public         java.lang.String                                                 taskName             = null;
  public         long                                                             deviceID             = (long)0;
  /**
   * IDL long maps to Java int; nothing in this code fixes a set of values for taskType or for the
   * two handling options below.
   */
  public         int                                                              taskType             = 0;
  /**
   * Must be non-null before marshalling, because the list writer reads its length; an empty array
   * sends a count of 0.
   */
  public         com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[]    setDefinitions       = null;
  public         com.renvaza.ihivision.model.corba.task.ScriptCorba            script               = null;
  public         java.lang.String                                                 path                 = null;
  public         java.lang.String                                                 parameters           = null;
  public         ReportLocale                                                     locale               = null;
  public         int                                                              resultFileHandlingOption = 0;
  public         int                                                              taskCompletionReportHandlingOption = 0;

  public TaskDefinitionCorba ()
  {
  } // ctor

  /**
   * Assigns every argument as given; the array and nested objects are shared with the caller, not
   * copied, so later changes to them show in this struct.
   */
  public TaskDefinitionCorba (
    long                                                             $taskID,
    java.lang.String                                                 $taskName,
    long                                                             $deviceID,
    int                                                              $taskType,
    com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[]    $setDefinitions,
    com.renvaza.ihivision.model.corba.task.ScriptCorba            $script,
    java.lang.String                                                 $path,
    java.lang.String                                                 $parameters,
    ReportLocale                                                     $locale,
    int                                                              $resultFileHandlingOption,
    int                                                              $taskCompletionReportHandlingOption
  )
  {
    taskID               = $taskID;
    taskName             = $taskName;
    deviceID             = $deviceID;
    taskType             = $taskType;
    setDefinitions       = $setDefinitions;
    script               = $script;
    path                 = $path;
    parameters           = $parameters;
    locale               = $locale;
    resultFileHandlingOption = $resultFileHandlingOption;
    taskCompletionReportHandlingOption = $taskCompletionReportHandlingOption;
  } // ctor
} // class TaskDefinitionCorba
