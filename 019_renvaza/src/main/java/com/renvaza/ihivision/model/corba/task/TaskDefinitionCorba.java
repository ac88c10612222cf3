package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

/**
 * Definition of a task.
 * A task can be a SNMP-Set definition or a script that is linked to a device.
 */
public final class TaskDefinitionCorba
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** ID of the task. */
	public long taskID = (long)0;

    /** Name of the task. */
	public String taskName = null;

    /** ID of the device for the task. */
	public long deviceID = (long)0;

    /** Type of the task. */
	public int taskType = (int)0;

    /** Setting definitions for one or multiple SNMP-Set variables. */
	public SnmpSetDefinition[] setDefinitions = null;

    /** Meta data of the local script. */
	public ScriptCorba script = null;

    /** Path of a remote script. */
	public String path = null;

    /** Command line parameters that will be passed to the remote script. */
	public String parameters = null;

    /** Locale for the report. */
	public ReportLocale locale = null;

    /** Handling option for the result file. */
	public int resultFileHandlingOption = (int)0;

    /** Handling option for the task completion report. */
	public int taskCompletionReportHandlingOption = (int)0;

    /**
     * Numeric fields start at 0 and references at null, so taskType, resultFileHandlingOption and
     * taskCompletionReportHandlingOption all read 0 until they are set.
     */
    public TaskDefinitionCorba ()
    {
    } 

    /**
     * Takes the eleven values in field order. setDefinitions, script and locale are kept by
     * reference, not copied, so later changes to them show through this object.
     */
    public TaskDefinitionCorba (long _taskID, String _taskName, long _deviceID, int _taskType, SnmpSetDefinition[] _setDefinitions, ScriptCorba _script, String _path, String _parameters, ReportLocale _locale, int _resultFileHandlingOption, int _taskCompletionReportHandlingOption)
    {
        taskID = _taskID;
        taskName = _taskName;
        deviceID = _deviceID;
        taskType = _taskType;
        setDefinitions = _setDefinitions;
        script = _script;
        path = _path;
        parameters = _parameters;
        locale = _locale;
        resultFileHandlingOption = _resultFileHandlingOption;
        taskCompletionReportHandlingOption = _taskCompletionReportHandlingOption;
    }

}
