package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.value.ValueRow;
import com.renvaza.multiconfig.model.value.ValueTable;
import com.renvaza.multiconfig.model.status.CBData;

/**
 * Pairs the performer data with the configuration status that the values belong to.
 */
public class PerformerBinding {

  public PerformerData performerData;
  public CBData configStatus;

  public PerformerBinding(ConfigPerformer performer, ValueTable objValues, CBData.ActionType valueType, CBData configStatus){
    this.performerData = new PerformerData(performer, objValues, valueType);
    this.configStatus = configStatus;
  } 
  
  /**
   * The row is wrapped into a one-row table by PerformerData. A null row leaves
   * performerData.valueTable null.
   */
  public PerformerBinding(ConfigPerformer performer, ValueRow objValues, CBData.ActionType valueType, CBData configStatus){
    this.performerData = new PerformerData(performer, objValues, valueType);
    this.configStatus = configStatus;
  }
  
}
