/*
 * Bundles the three values in final fields. The row constructor turns a single row into a fresh
 * one-row table, so users of this class see either a table or null, never a bare row.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

/**
 * Holds a performer together with a value table and its action type.
 */
public class PerformerData {
  public final ConfigPerformer context;
  public final ConfigValueTable valueTable;
  public final ObjectConfigStatus.Action valueType;

  public PerformerData(ConfigPerformer context, ConfigValueTable valueTable, ObjectConfigStatus.Action valueType) {
    this.context = context;
    this.valueTable = valueTable;
    this.valueType = valueType;
  }
  
  public PerformerData(ConfigPerformer context, ConfigValueRow objValue, ObjectConfigStatus.Action valueType ) {
    this.context = context;
    // A null row gives a null table, not an empty one, so readers of valueTable must check for
    // null.
    if(objValue != null)
      this.valueTable = DataContainerFactory.newConfigValueTable();
    else
      this.valueTable = null;
    this.valueType = valueType;
    // The table is created first and the row is added only afterwards, once the final field holds
    // the new table.
    if(this.valueTable != null)
      this.valueTable.addContainer(objValue);
  }
  


}
