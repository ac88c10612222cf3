/*
 * Holds one scheduler task definition on the GUI side and converts it to and from the
 * TaskDefinitionCorba transport form. The CORBA constructor reads each field, turns the three
 * integer codes back into enum constants by ordinal, and wraps the script and locale.
 * getTaskDefinitionCorba reverses this, so both ends must declare the enum constants in the same
 * order. keyEquals matches tasks by name alone, whereas equals and hashCode cover every field.
 * clone gives the copy its own script but shares the SNMP set array and the locale with the
 * original.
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
  private long taskID;
  private String taskName;
  private long deviceID;
  private TaskType taskType;
  /**
   * Shared by reference with the CORBA object it came from and with any clone; the getter and
   * setter pass the same array through without copying.
   */
  private SnmpSetDefinition [] setDefinitions;
  private ScriptInfo script;
  private String path;
  private String parameters;
  ReportLocaleInfo locale;
  private ResultFileHandlingOption resultFileHandlingOption;
  private TaskResultHandlingOption taskCompletionReportHandlingOption;

  /**
   * Has zero length, so one instance can be shared by every default-constructed definition without
   * one changing another's contents.
   */
  public static final SnmpSetDefinition [] DEFAULT_SNMP_SET_DEFINITION = new SnmpSetDefinition [0];

  /**
   * Sets every field to a non-null value so that getTaskDefinitionCorba, clone and keyEquals can
   * run on a fresh instance; the default script and locale objects are referenced, not copied.
   */
  public TaskDefinitionInfo ()
  {
    taskID = 0;
    taskName = "";
    deviceID = 0;
    taskType = TaskType.STANDARD;
    setDefinitions = DEFAULT_SNMP_SET_DEFINITION;
    script = ScriptInfo.defaultScriptInfo;
    path = "";
    parameters = "";
    locale = ReportLocaleInfo.defaultReportLocale;
    resultFileHandlingOption = ResultFileHandlingOption.NOT_SET;
    taskCompletionReportHandlingOption = TaskResultHandlingOption.REPORT_PRODUCED;
  }

  public TaskDefinitionInfo (TaskDefinitionCorba corba)
  {
    taskID = corba.taskID;
    taskName = corba.taskName;
    deviceID = corba.deviceID;
    // The integer is an ordinal index into TaskType.values(). A code outside 0 to length minus one
    // throws ArrayIndexOutOfBoundsException, and reordering the enum would change which constant
    // is picked.
    taskType = TaskType.values () [corba.taskType];
    setDefinitions = corba.setDefinitions;
    // The script and locale are wrapped in new GUI-side objects, while the set definition array
    // above is kept as received.
    script = new ScriptInfo (corba.script);
    path = corba.path;
    parameters = corba.parameters;
    locale = new ReportLocaleInfo (corba.locale);
    resultFileHandlingOption =
        ResultFileHandlingOption.values ()
        [corba.resultFileHandlingOption];
    taskCompletionReportHandlingOption =
        TaskResultHandlingOption.values ()
        [corba.taskCompletionReportHandlingOption];
  }

  public long getTaskID ()
  {
    return taskID;
  }

  public void setTaskID (long taskID)
  {
    this.taskID = taskID;
  }

  public String getTaskName ()
  {
    return taskName;
  }

  public long getDeviceID ()
  {
    return deviceID;
  }

  public void setDeviceID (long deviceID)
  {
    this.deviceID = deviceID;
  }

  public void setTaskName (String taskName)
  {
    this.taskName = taskName;
  }

  public TaskType getTaskType ()
  {
    return taskType;
  }

  public void setTaskType (TaskType taskType)
  {
    this.taskType = taskType;
  }

  public SnmpSetDefinition [] getSetDefinitions ()
  {
    return setDefinitions;
  }

  public void setSetDefinitions (SnmpSetDefinition [] setDefinitions)
  {
    this.setDefinitions = setDefinitions;
  }

  public ScriptInfo getScript ()
  {
    return script;
  }

  public void setScript (ScriptInfo script)
  {
    this.script = script;
  }

  public String getPath ()
  {
    return path;
  }

  public void setPath (String path)
  {
    this.path = path;
  }

  public String getParameters ()
  {
    return parameters;
  }

  public void setParameters (String parameters)
  {
    this.parameters = parameters;
  }

  public ReportLocaleInfo getLocale ()
  {
    return locale;
  }

  public void setLocale (ReportLocaleInfo locale)
  {
    this.locale = locale;
  }

  public ResultFileHandlingOption getResultFileHandlingOption ()
  {
    return resultFileHandlingOption;
  }

  public void setResultFileHandlingOption (ResultFileHandlingOption option)
  {
    resultFileHandlingOption = option;
  }

  public TaskResultHandlingOption getTaskCompletionReportHandlingOption ()
  {
    return taskCompletionReportHandlingOption;
  }

  public void setTaskCompletionReportHandlingOption (TaskResultHandlingOption option)
  {
    taskCompletionReportHandlingOption = option;
  }

  /**
   * Builds from the default constructor and then overwrites every field. Only the script is copied
   * through its own clone, so the set definition array and the locale are the same objects in both
   * instances.
   */
  public TaskDefinitionInfo clone ()
  {
    TaskDefinitionInfo result = new TaskDefinitionInfo ();

    result.taskID = taskID;
    result.taskName = taskName;
    result.deviceID = deviceID;
    result.taskType = taskType;
    result.setDefinitions = setDefinitions;
    result.script = script.clone ();
    result.path = path;
    result.parameters = parameters;
    result.locale = locale;
    result.resultFileHandlingOption = resultFileHandlingOption;
    result.taskCompletionReportHandlingOption = taskCompletionReportHandlingOption;

    return result;
  }

  /**
   * Each enum is sent as its ordinal, the inverse of the lookup in the CORBA constructor, so a
   * value round-trips only while both sides declare the constants in the same order.
   */
  public TaskDefinitionCorba getTaskDefinitionCorba ()
  {
    return new TaskDefinitionCorba (
        taskID,
        taskName,
        deviceID,
        taskType.ordinal (),
        setDefinitions,
        script.getScriptCorba (),
        path,
        parameters,
        locale.getReportLocale (),
        resultFileHandlingOption.ordinal (),
        taskCompletionReportHandlingOption.ordinal ()
    );
  }

  /**
   * Only the task name counts as the key. A null argument, or one of another class, makes the
   * field access or the cast throw; the exception is caught and reported as no match. A null
   * taskName here likewise yields false.
   */
  public boolean keyEquals (KeyComparable object)
  {
    try
    {
      TaskDefinitionInfo comparable = (TaskDefinitionInfo) object;
      if (!taskName.equals (comparable.taskName))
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

  @Override
  public int hashCode ()
  {
    int hash = 7;
    // A long is folded to an int by XORing its high and low halves. For example, taskID
    // 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, which casts to 0.
    hash = 89 * hash + (int) (this.taskID ^ (this.taskID >>> 32));
    hash = 89 * hash + Objects.hashCode (this.taskName);
    hash = 89 * hash + (int) (this.deviceID ^ (this.deviceID >>> 32));
    hash = 89 * hash + Objects.hashCode (this.taskType);
    // Hashes the array through its elements' hash codes rather than the array's identity.
    hash = 89 * hash + Arrays.deepHashCode (this.setDefinitions);
    hash = 89 * hash + Objects.hashCode (this.script);
    hash = 89 * hash + Objects.hashCode (this.path);
    hash = 89 * hash + Objects.hashCode (this.parameters);
    hash = 89 * hash + Objects.hashCode (this.locale);
    hash = 89 * hash + Objects.hashCode (this.resultFileHandlingOption);
    hash = 89 * hash + Objects.hashCode (this.taskCompletionReportHandlingOption);
    return hash;
  }

  @Override
  public boolean equals (Object obj)
  {
    // There is no identity shortcut, so every comparison walks the fields. The getClass test below
    // means an instance of a subclass is never equal to this one.
    if (obj == null)
    {
      return false;
    }
    if (getClass () != obj.getClass ())
    {
      return false;
    }
    final TaskDefinitionInfo other = (TaskDefinitionInfo) obj;
    if (this.taskID != other.taskID)
    {
      return false;
    }
    if (!Objects.equals (this.taskName, other.taskName))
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
    // The arrays are compared element by element through the helper rather than by reference, so
    // separately built arrays with matching definitions count as equal.
    if (!areSetDefinitionsTheSame (this.setDefinitions, other.setDefinitions))
    {
      return false;
    }
    if (!Objects.equals (this.script, other.script))
    {
      return false;
    }
    if (!Objects.equals (this.path, other.path))
    {
      return false;
    }
    if (!Objects.equals (this.parameters, other.parameters))
    {
      return false;
    }
    if (!Objects.equals (this.locale, other.locale))
    {
      return false;
    }
    if (this.resultFileHandlingOption != other.resultFileHandlingOption)
    {
      return false;
    }
    if (this.taskCompletionReportHandlingOption != other.taskCompletionReportHandlingOption)
    {
      return false;
    }

    return true;
  }

  /**
   * The arrays are equal only when they have the same length and, position by position, the same
   * instance, mibVarName, value and varNameToken. The same definitions in a different order
   * therefore differ, and two empty arrays are equal.
   */
  private boolean areSetDefinitionsTheSame (SnmpSetDefinition [] set1, SnmpSetDefinition [] set2)
  {
    if (set1.length != set2.length)
    {
      return false;
    }

    for (int i = 0; i < set1.length; i++)
    {
      if (!set1 [i].instance.equals (set2[i].instance))
      {
        return false;
      }
      if (!set1 [i].mibVarName.equals (set2[i].mibVarName))
      {
        return false;
      }
      if (!set1 [i].value.equals (set2[i].value))
      {
        return false;
      }
      if (!set1 [i].varNameToken.equals (set2[i].varNameToken))
      {
        return false;
      }
    }

    return true;
  }

  @Override
  public String toString ()
  {
    // Arrays.toString prints the set definitions' elements rather than the array's identity
    // string.
    return "TaskDefinitionInfo{"
        + "taskID=" + taskID
        + ", taskName=" + taskName
        + ", deviceID=" + deviceID
        + ", taskType=" + taskType
        + ", setDefinitions=" + Arrays.toString (setDefinitions)
        + ", script=" + script
        + ", path=" + path
        + ", parameters=" + parameters
        + ", locale=" + locale
        + ", resultFileHandlingOption=" + resultFileHandlingOption
        + ", taskCompletionReportHandlingOption=" + taskCompletionReportHandlingOption
        + '}';
  }

}
