package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.table.ConfigRequest;
import com.renvaza.multiconfig.model.table.ValueTable;

/**
 * Reads and writes data for one ConfigObject as its implementation description defines, reporting
 * progress and results to registered listeners.
 */
public interface ConfigPerformer<T_IMPL> extends Releasable {	
	
	void setImplementDescription(T_IMPL descr);
	
	/**
	 * The ConfigObject will be used to query table data
	 * 
	 * @param configObj
	 */
	void setConfigObj(final ConfigObject configObj);
	
	void readData();
	
	/**
	 * Data in <b>tableData</b> will be added and modified data,
	 * or data to be modified.
	 * 	
	 * Data in <b>deleteRows</b> will be deleted.
	 * 
	 * @param tableData Valuerows to be added or modified
	 * @param deleteRows Valuerows to be deleted.
	 */
	void writeData(ConfigRequest tableData, ConfigRequest deleteRows);
	
	/**
	 * Receives the cached model table. AbstractConfigPerformer does nothing with it.
	 */
	void notifyCachedModelValueTable(ValueTable table);
	
	/**
	 * Converts provided data
	 * @param table data
	 * @return data corresponding to the view
	 */
    ValueTable prepareModelDataToView(ValueTable table);
    
    /**
     * Converts provided data
     * @param table data
     * @return data table corresponding to the model
     */
    ConfigRequest prepareViewDataToModel(ConfigRequest table);
	
	void addPerformerStatusCBListener(CBDataListener<PerformerMessage> l);
	
	void removePerformerStatusCBListener(CBDataListener<PerformerMessage> l);
	
	void addPerformerResultCBListener(CBDataListener<PerformerData> l);
	
	void removePerformerResultCBListener(CBDataListener<PerformerData> l);
	
	void reloadPropertyAfterWrite(ConfigDescription descr);
}
