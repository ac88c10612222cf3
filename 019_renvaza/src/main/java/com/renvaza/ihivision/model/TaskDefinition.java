/*
 * Holds one stored task definition: its name, target device, task type, SNMP sets or script,
 * command path and parameters, locale parts and two handling options. The task definition id
 * doubles as the database id through getDbId and setDbId. clone makes a copy without that id.
 */
package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.List;

public class TaskDefinition extends AbstractPersistable {
  private long taskDefinitionId;
  private String taskName = null;
  private long deviceId;
  /**
   * Task type and both handling options are stored as enum ordinals, so reordering those enums
   * changes what stored values mean. The defaults are STANDARD, NOT_SET and REPORT_PRODUCED.
   */
  private int taskType = TaskType.STANDARD.ordinal();
  private List<SnmpSet> snmpSets = new ArrayList<SnmpSet>();
  private Script script = null;
  private String path;
  private String parameters;
  /**
   * Locale parts start as empty strings rather than null.
   */
  private String localeLang = "";
  private String localeCountry = "";
  private String localeVariant = "";
  private int resultFileHandlingOption = ResultFileHandlingOption.NOT_SET.ordinal();
  private int taskCompletionReportHandlingOption = TaskResultHandlingOption.REPORT_PRODUCED.ordinal();

  public long getTaskDefinitionId() {
    return taskDefinitionId;
  }

  public void setTaskDefinitionId(long taskDefinitionId) {
    this.taskDefinitionId = taskDefinitionId;
  }

  /**
   * Database id and task definition id are the same field, so setting either changes both.
   */
  @Override
  public long getDbId() {
    return this.taskDefinitionId;
  }

  @Override
  public void setDbId(long dbId) {
    this.taskDefinitionId = dbId;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public int getTaskType() {
    return taskType;
  }

  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }

  public List<SnmpSet> getSnmpSets() {
    return snmpSets;
  }

  public void setSnmpSets(List<SnmpSet> snmpSets) {
    this.snmpSets = snmpSets;
  }

  public Script getScript() {
    return script;
  }

  public void setScript(Script script) {
    this.script = script;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(long deviceId) {
    this.deviceId = deviceId;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getParameters() {
    return parameters;
  }

  public void setParameters(String parameters) {
    this.parameters = parameters;
  }

  public String getLocaleLang() {
    return localeLang;
  }

  public void setLocaleLang(String localeLang) {
    this.localeLang = localeLang;
  }

  public String getLocaleCountry() {
    return localeCountry;
  }

  public void setLocaleCountry(String localeCountry) {
    this.localeCountry = localeCountry;
  }

  public String getLocaleVariant() {
    return localeVariant;
  }

  public void setLocaleVariant(String localeVariant) {
    this.localeVariant = localeVariant;
  }

  public int getResultFileHandlingOption() {
    return resultFileHandlingOption;
  }

  public void setResultFileHandlingOption(int deviceConfigHandlingOptions) {
    this.resultFileHandlingOption = deviceConfigHandlingOptions;
  }

  public int getTaskCompletionReportHandlingOption() {
    return taskCompletionReportHandlingOption;
  }

  public void setTaskCompletionReportHandlingOption(int taskCompletionReportHandlingOption) {
    this.taskCompletionReportHandlingOption = taskCompletionReportHandlingOption;
  }

  @Override
  public TaskDefinition clone() {
    // The copy leaves taskDefinitionId at its default of zero.
    TaskDefinition ret = new TaskDefinition();

    ret.taskName = this.taskName;
    ret.deviceId = this.deviceId;
    ret.taskType = this.taskType;
    // The SNMP set list and the script are shared by reference, so changing the list through one
    // object shows in the other.
    ret.snmpSets = this.snmpSets;
    ret.script = this.script;
    ret.path = this.path;
    ret.parameters = this.parameters;
    ret.localeLang = this.localeLang;
    ret.localeCountry = this.localeCountry;
    ret.localeVariant = this.localeVariant;
    ret.resultFileHandlingOption = this.resultFileHandlingOption;
    ret.taskCompletionReportHandlingOption = this.taskCompletionReportHandlingOption;

    return ret;
  }
}
