/*
 * Bundles a performer's result callback with an ObjectConfigStatus so that both travel as one
 * value; the result is built from either a whole table or a single row.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class PerformerOperationInfo
{
    public PerformerResultCB operationResult;
    public ObjectConfigStatus operationStatus;

    public PerformerOperationInfo(ConfigPerformer performer, ConfigValueTable result, ObjectConfigStatus.Action action, ObjectConfigStatus operationStatus)
    {

        operationResult = new PerformerResultCB(performer, result, action);
        this.operationStatus = operationStatus;
    }

    /**
     * PerformerResultCB wraps the row into a one-row table; a null row yields a null result.
     */
    public PerformerOperationInfo(ConfigPerformer performer, ConfigValueRow result, ObjectConfigStatus.Action action, ObjectConfigStatus operationStatus)
    {

        operationResult = new PerformerResultCB(performer, result, action);
        this.operationStatus = operationStatus;
    }
}
