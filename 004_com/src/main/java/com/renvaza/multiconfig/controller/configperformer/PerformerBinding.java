/*
 * Pairs a performer's work item with an object configuration status. Each constructor wraps the
 * performer, its values and the action type into a PerformerData, and keeps the status beside it
 * in public, mutable fields.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class PerformerBinding {

  public PerformerData performerData;
  public ObjectConfigStatus configStatus;

  public PerformerBinding(ConfigPerformer performer, ConfigValueTable objValues, ObjectConfigStatus.Action valueType, ObjectConfigStatus configStatus){
    this.performerData = new PerformerData(performer, objValues, valueType);
    this.configStatus = configStatus;
  } 
  
  /**
   * A single row is turned into a one-row table by PerformerData; a null row leaves its table
   * null.
   */
  public PerformerBinding(ConfigPerformer performer, ConfigValueRow objValues, ObjectConfigStatus.Action valueType, ObjectConfigStatus configStatus){
    this.performerData = new PerformerData(performer, objValues, valueType);
    this.configStatus = configStatus;
  }
  
}
