/*
 * Contract for a releasable object that reads and writes a configuration table for one config
 * object and description. It reports progress through status listeners and tables through result
 * listeners.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

public interface ConfigPerformer<T_IMPL> extends Releasable {

    void setConfigObj(ConfigObject newConfigObj);

    void setImplementDescription(T_IMPL newImplDescription);

    void readData();

    /**
     * valueTable holds the rows to write and deleteTable the rows to remove, both in the view's
     * variable form.
     */
    void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable);

    void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTabel);

    /**
     * These two converters let an implementation adjust tables between model and view; the base
     * performer returns its input.
     */
    ConfigValueTable prepareModelDataToView(ConfigValueTable model);

    ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view);

    void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener);

    void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener);

    void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener);

    void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener);

    void reloadPropertyAfterWrite(ConfigDescription configDescr);
}
