/*
 * Holds one scheduler task definition for the GUI: name, device, task type, SNMP set definitions,
 * script, path, parameters, report locale and two result-handling options. The CORBA constructor
 * turns the integer codes of the three enum fields into constants by index into values().
 * getTaskDefinitionCorba turns them back with ordinal(), so both directions depend on the enums'
 * declaration order. keyEquals matches on the task name only, while equals and hashCode compare
 * every field.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.gui.reporting.ReportLocaleInfo;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;

import java.util.Arrays;
import java.util.Objects;

public class TaskDefinitionInfo implements KeyComparable
{
	/**
	 * A single zero-length array shared by every new definition. It has no elements, so nothing
	 * can be changed through it.
	 */
	public static final SnmpSetDefinition[] DEFAULT_SNMP_SET_DEFINITION = new SnmpSetDefinition[0];

	private long taskID = 0;
	private String taskName = "";
	private long deviceID = 0;
	private TaskType taskType = TaskType.STANDARD;
	private SnmpSetDefinition[] setDefinitions = DEFAULT_SNMP_SET_DEFINITION;
	private ScriptInfo script = ScriptInfo.defaultScriptInfo;
	private String path = "";
	private String parameters = "";
	/**
	 * Has package access rather than private, so classes in this package can read or set it
	 * directly.
	 */
	ReportLocaleInfo locale = ReportLocaleInfo.defaultReportLocale;
	private ResultFileHandlingOption resultFileHandlingOption = ResultFileHandlingOption.NOT_SET;
	private TaskResultHandlingOption taskCompletionReportHandlingOption = TaskResultHandlingOption.REPORT_PRODUCED;

	public TaskDefinitionInfo()
	{
	}

	public TaskDefinitionInfo(TaskDefinitionCorba taskDefinition)
	{
		this.taskID = taskDefinition.taskID;
		this.taskName = taskDefinition.taskName;
		this.deviceID = taskDefinition.deviceID;
		// Decodes the code by position, e.g. 0 gives the first declared TaskType. A code outside
		// the range of values() throws ArrayIndexOutOfBoundsException, and the same holds for the
		// two handling options below.
		this.taskType = TaskType.values()[taskDefinition.taskType];
		// Keeps the same array object as the CORBA struct rather than a copy.
		this.setDefinitions = taskDefinition.setDefinitions;
		this.script = new ScriptInfo(taskDefinition.script);
		this.path = taskDefinition.path;
		this.parameters = taskDefinition.parameters;
		this.locale = new ReportLocaleInfo(taskDefinition.locale);
		this.resultFileHandlingOption = ResultFileHandlingOption.values()[taskDefinition.resultFileHandlingOption];
		this.taskCompletionReportHandlingOption =TaskResultHandlingOption.values()[taskDefinition.taskCompletionReportHandlingOption];
	}

	public long getTaskID()
	{
		return taskID;
	}

	public void setTaskID(long taskID)
	{
		this.taskID = taskID;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public long getDeviceID()
	{
		return deviceID;
	}

	public void setDeviceID(long lDeviceID)
	{
		this.deviceID = lDeviceID;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public TaskType getTaskType()
	{
		return taskType;
	}

	public void setTaskType(TaskType taskType)
	{
		this.taskType = taskType;
	}

	public SnmpSetDefinition[] getSetDefinitions()
	{
		return setDefinitions;
	}

	public void setSetDefinitions(SnmpSetDefinition[] setDefinitions)
	{
		this.setDefinitions = setDefinitions;
	}

	public ScriptInfo getScript()
	{
		return script;
	}

	public void setScript(ScriptInfo script)
	{
		this.script = script;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getParameters()
	{
		return parameters;
	}

	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}

	public ReportLocaleInfo getLocale()
	{
		return locale;
	}

	public void setLocale(ReportLocaleInfo locale)
	{
		this.locale = locale;
	}

	public ResultFileHandlingOption getResultFileHandlingOption()
	{
		return resultFileHandlingOption;
	}

	public void setResultFileHandlingOption(ResultFileHandlingOption resultFileHandling)
	{
		this.resultFileHandlingOption = resultFileHandling;
	}

	public TaskResultHandlingOption getTaskCompletionReportHandlingOption()
	{
		return taskCompletionReportHandlingOption;
	}

	public void setTaskCompletionReportHandlingOption(TaskResultHandlingOption taskCompletionReportHandling)
	{
		this.taskCompletionReportHandlingOption = taskCompletionReportHandling;
	}


	@Override
	public TaskDefinitionInfo clone()
	{
		// Only the script is deep-copied. The clone shares the setDefinitions array and the locale
		// object with the original.
		TaskDefinitionInfo clone = new TaskDefinitionInfo();
		clone.taskID = this.taskID;
		clone.taskName = this.taskName;
		clone.deviceID = this.deviceID;
		clone.taskType = this.taskType;
		clone.setDefinitions = this.setDefinitions;
		clone.script = this.script.clone();
		clone.path = this.path;
		clone.parameters = this.parameters;
		clone.locale = this.locale;
		clone.resultFileHandlingOption = this.resultFileHandlingOption;
		clone.taskCompletionReportHandlingOption = this.taskCompletionReportHandlingOption;

		return clone;
	}

	public TaskDefinitionCorba getTaskDefinitionCorba()
	{
		// Encodes each enum as its ordinal, e.g. the third declared TaskType is sent as 2. This
		// mirrors the values()[code] decoding in the CORBA constructor.
		return new TaskDefinitionCorba(this.taskID, this.taskName, this.deviceID,
			this.taskType.ordinal(), this.setDefinitions, this.script.getScriptCorba(),
			this.path, this.parameters, this.locale.getReportLocale(), this.resultFileHandlingOption.ordinal(),
			this.taskCompletionReportHandlingOption.ordinal());
	}

	/**
	 * Matches on taskName alone. A non-TaskDefinitionInfo argument, a null argument, or a null
	 * name on this side is caught and yields false.
	 */
	@Override
	public boolean keyEquals(KeyComparable o)
	{
		try
		{
			TaskDefinitionInfo taskDefinition = (TaskDefinitionInfo) o;

			if (this.taskName.equals(taskDefinition.taskName))
				return true;
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 89 * hash + (int) (this.taskID ^ (this.taskID >>> 32));
		hash = 89 * hash + Objects.hashCode(this.taskName);
		hash = 89 * hash + (int) (this.deviceID ^ (this.deviceID >>> 32));
		hash = 89 * hash + Objects.hashCode(this.taskType);
		// Hashes the array by its elements rather than by array identity.
		hash = 89 * hash + Arrays.deepHashCode(this.setDefinitions);
		hash = 89 * hash + Objects.hashCode(this.script);
		hash = 89 * hash + Objects.hashCode(this.path);
		hash = 89 * hash + Objects.hashCode(this.parameters);
		hash = 89 * hash + Objects.hashCode(this.locale);
		hash = 89 * hash + Objects.hashCode(this.resultFileHandlingOption);
		hash = 89 * hash + Objects.hashCode(this.taskCompletionReportHandlingOption);
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Enum fields are compared by reference. Every other field goes through Objects.equals,
		// except the set definitions.
		if (obj == null)
		{
                    return false;
                }
		if (getClass() != obj.getClass())
		{
                    return false;
                }
		final TaskDefinitionInfo other = (TaskDefinitionInfo) obj;
		if (this.taskID != other.taskID)
		{
                    return false;
                }
		if (!Objects.equals(this.taskName, other.taskName))
		{
                    return false;
                }
		if (this.deviceID != other.deviceID)
		{
                    return false;
                }
		if (this.taskType != other.taskType)
		{
                    return false;
                }
		// Arrays' own equals only checks identity, so the definitions are compared field by field
		// instead.
		if (!areSetDefinitionsTheSame(this.setDefinitions, other.setDefinitions))
		{
                    return false;
                }
		if (!Objects.equals(this.script, other.script))
		{
                    return false;
                }
		if (!Objects.equals(this.path, other.path))
		{
                    return false;
                }
		if (!Objects.equals(this.parameters, other.parameters))
		{
                    return false;
                }
		if (!Objects.equals(this.locale, other.locale))
		{
                    return false;
                }
		if (this.resultFileHandlingOption != other.resultFileHandlingOption)
		{
                    return false;
                }
		if ( this.taskCompletionReportHandlingOption != other.taskCompletionReportHandlingOption)
		{
                    return false;
                }
		return true;
	}

	/**
	 * Compares by position: both arrays need the same length, and at each index instance,
	 * mibVarName, value and varNameToken must be equal. For example, lengths 2 and 3 return false
	 * at once, and the same definitions in a different order also count as different. Both arrays
	 * and all four compared fields are expected to be non-null.
	 */
	private boolean areSetDefinitionsTheSame(SnmpSetDefinition[] setDef1, SnmpSetDefinition[] setDef2)
	{
		if (setDef1.length != setDef2.length)
		{
                    return false;
                }
		for (int i = 0; i < setDef1.length; ++i)
		{
			if (!setDef1[i].instance.equals(setDef2[i].instance))
			{
                            return false;
                        }
			if (!setDef1[i].mibVarName.equals(setDef2[i].mibVarName))
			{
                            return false;
                        }
			if (!setDef1[i].value.equals(setDef2[i].value))
			{
                            return false;
                        }
			if (!setDef1[i].varNameToken.equals(setDef2[i].varNameToken))
			{
                            return false;
                        }
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Arrays.toString prints the set definitions' contents instead of the array's identity.
		return "TaskDefinitionInfo{" + "taskID=" + taskID+ ", taskName=" + taskName
			+ ", deviceID=" + deviceID+ ", taskType=" + taskType+ ", setDefinitions=" + Arrays.toString(setDefinitions)
			+ ", script=" + script + ", path=" + path + ", parameters=" + parameters + ", locale=" + locale + ", resultFileHandlingOption=" + resultFileHandlingOption + ", taskCompletionReportHandlingOption=" + taskCompletionReportHandlingOption + '}';
	}

}
