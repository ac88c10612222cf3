package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.value.ValueFactory;
import com.renvaza.multiconfig.model.value.ValueRow;
import com.renvaza.multiconfig.model.value.ValueTable;
import com.renvaza.multiconfig.model.status.CBData;

/**
 * Holds a performer together with a value table and its action type.
 */
public class PerformerData {
  public final ConfigPerformer context;
  public final ValueTable valueTable;
  public final CBData.ActionType valueType;

  public PerformerData(ConfigPerformer context, ValueTable valueTable, CBData.ActionType valueType) {
    this.context = context;
    this.valueTable = valueTable;
    this.valueType = valueType;
  }
  
  /**
   * A non-null row becomes a newly created table that holds only that row. A null row gives a null
   * valueTable, not an empty table, so readers must check for null.
   */
  public PerformerData(ConfigPerformer context, ValueRow objValue, CBData.ActionType valueType ) {
    this.context = context;
    if(objValue != null)
      this.valueTable = ValueFactory.ResultFactory.createValueTable();
    else
      this.valueTable = null;
    this.valueType = valueType;
    // The row is added after the assignment because valueTable is final and must be set exactly
    // once, in one of the two branches above.
    if(this.valueTable != null)
      this.valueTable.addRow(objValue);
  }
  


}
