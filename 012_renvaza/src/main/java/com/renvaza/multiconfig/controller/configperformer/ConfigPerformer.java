package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

import java.util.List;

/**
 * A performer reads and writes the table data of one config object, described by T_IMPL. It
 * reports progress and results through callbacks.
 */
public interface ConfigPerformer<T_IMPL> extends Releasable
{
    /**
     * Sets the object whose data is read and written.
     */
    public void setConfigObj(ConfigObject configObj);

    public void setSelectedObjList(List<ConfigObject> selectedObjList);

    public List<ConfigObject> getSelectedObjList();

    /**
     * Sets the description that tells the performer how to handle the values.
     */
    public void setImplementDescription(T_IMPL implDescription);

    /**
     * Reads the object's data and delivers it to the result listeners.
     */
    public void readData();

    /**
     * valueTable holds the values to write; deleteTable holds the entries to delete.
     */
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable);

    /**
     * Every model change will be notified by this method.
     * 
     */
    public void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTable);

    /**
     * prepares model data for the view
     */
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model);

    /**
     * prepares view data for the model
     */
    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable valueTable);

    /**
     * Adds the supplied listener to the performer status listeners list.
     * 
     * @param listener
     *            The listener to the operation states.
     */
    public void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener);

    /**
     * Removes the supplied listener to the operation states.
     * 
     * @param listener
     *            The listener to remove from the list.
     */
    public void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener);

    /**
     * Adds the supplied listener to the performer result listeners list.
     * 
     * @param listener
     *            The listener for performer results.
     */
    public void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener);

    /**
     * Removes the supplied listener to the performer results.
     * 
     * @param listener
     *            The listener to remove from the list.
     */
    public void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener);

    /**
     * Called with the description of a configuration after a write.
     */
    public void reloadPropertyAfterWrite(ConfigDescription cDescr);
}
