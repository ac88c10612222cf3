/*
 * An immutable result event naming the performer, the resulting value table and the action;
 * AbstractTableValuePerformer fires it after each read and write.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class PerformerResultCB
{
    public final ConfigPerformer    performer;
    public final ConfigValueTable result;
    public final ObjectConfigStatus.Action action;

    
    public PerformerResultCB(ConfigPerformer performer, ConfigValueTable result, ObjectConfigStatus.Action action)
    {
        this.performer = performer;
        this.result = result;
        this.action = action;
    }
    public PerformerResultCB(ConfigPerformer performer, ConfigValueRow result, ObjectConfigStatus.Action action)
    {
        this.performer = performer;
        // A single row becomes a fresh one-row table from DataContainerFactory; a null row gives a
        // null result, not an empty table.
        this.result = null != result ? DataContainerFactory.newConfigValueTable() : null;
        this.action = action;
        if (null != this.result)
        {
            this.result.addContainer(result);
        }

    }
}
