/*
 * Declares the collaborator that receives the config object and the description, then reads,
 * writes and deletes value tables; AbstractTableValuePerformer forwards both setters to it.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;

import java.util.Map;

public interface TableValueRequester<T_IMPL>
{
    public void setConfigObj(ConfigObject configObj);
    public void setImplementDescription(T_IMPL implDescription);
    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> readRequests);
    public void writeValueTable(ConfigValueTable valueTable);
    public void deleteValueTable(ConfigValueTable valueTable);
}
