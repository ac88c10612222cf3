/*
 * Carries the result of a performer step: the performer, the action type, the resulting status, an
 * index and a list of message strings. The messages can come as a ready list, as a single string,
 * or as a Throwable that ExceptionUtilities expands into a list of strings that includes its
 * causes. The form without messages stores one empty string. The Throwable form without an action
 * stores null for the action and -1 for the index.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.ArrayList;
import java.util.List;

public class PerformerMessage {

  public List<String> messages = new ArrayList<String>();
  public ObjectConfigStatus.Action valueType;
  public ObjectConfigStatus.Status configStatus;
  public int index;
  public ConfigPerformer context;

  public PerformerMessage(ConfigPerformer context,
                          ObjectConfigStatus.Action valueType,
                          ObjectConfigStatus.Status configStatus,
                          int index,
                          List<String> messages){
    this.context = context;
    this.valueType = valueType;
    this.configStatus = configStatus;
    this.index = index;
    // The given list reference replaces the default ArrayList as is, so the caller and this object
    // share it; later changes on either side show in both.
    this.messages = messages;
  }

  public PerformerMessage(ConfigPerformer context,
                          ObjectConfigStatus.Action valueType,
                          ObjectConfigStatus.Status configStatus,
                          int index,
                          String msg){
    this.context = context;
    this.valueType = valueType;
    this.configStatus = configStatus;
    this.index = index;
    // Here the messages field still holds its initial ArrayList, so clearing it and adding msg
    // leaves exactly one entry, which may be null.
    replaceMessages(msg);
  }

  public PerformerMessage(ConfigPerformer context,
                          ObjectConfigStatus.Action valueType,
                          ObjectConfigStatus.Status configStatus,
                          int index,
                          Throwable throwable) {
    this(context, valueType, configStatus, index, getExceptionStrings(throwable));
  }


  public PerformerMessage(ConfigPerformer context,
                          ObjectConfigStatus.Status configStatus,
                          Throwable throwable) {
    this(context, null, configStatus, -1, getExceptionStrings(throwable));
  }

  public PerformerMessage(ConfigPerformer context,
                          ObjectConfigStatus.Action valueType ,
                          ObjectConfigStatus.Status configStatus,
                          int index){
    // This delegates to the single-string constructor, so messages ends up as a one-element list.
    this(context, valueType, configStatus, index, "");
  }

  
  private static String getLastCauseString(Throwable e) {
    return ExceptionUtilities.getLastCauseString(e);
  }

  private static List<String> getExceptionStrings(Throwable throwable) {
    return ExceptionUtilities.getExceptionStringListWithCauses(throwable);
  }

  private static List<String> getStackTraceStrings(Throwable throwable) {
    return ExceptionUtilities.getStackTraceBranchStringList(throwable);
  }

  private void replaceMessages(String message) {
    this.messages.clear();
    this.messages.add(message);
  }
}
