/*
 * Reads and writes one configuration table through a handler that subclasses supply, and
 * translates values between the handler's external form and the internal form. The translation
 * uses each description value's mapping and formatter. readData and writeData each fire a busy
 * status at progress 0, run the handler, and fire a result carrying the handler's current table
 * mapped to internal form. They then fire an OK status at 100. setConfigObj and
 * setImplementDescription must run before either call, because the table translation iterates
 * implDescription and reads configObj.objProperties.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

import java.util.logging.Logger;

public abstract class AbstractTableValuePerformer<T_IMPL extends ImplementDescription> implements ConfigPerformer<T_IMPL> {
    /**
     * Created per instance and named after the runtime subclass, so warnings show which concrete
     * performer logged them.
     */
    protected Logger LOGGER = Logger.getLogger(getClass().getName());

    protected ConfigObject configObj;
    protected T_IMPL implDescription;
    /**
     * Status listeners get busy/OK events with progress; the result support below delivers the
     * mapped tables.
     */
    protected CBDataSupport<PerformerStatusCB> performerStatusCBSupport = new CBDataSupport<PerformerStatusCB>();
    protected CBDataSupport<PerformerResultCB> performerResultCBSupport = new CBDataSupport<PerformerResultCB>();

    /**
     * Called several times per read or write (readData, then getData), so it must return the same
     * handler each time or the data read would be lost.
     */
    protected abstract AbstractTableValueHandler<T_IMPL> getHandler();

    protected abstract TableValueRequester<T_IMPL> getRequester();

    /**
     * A null argument throws before any field changes. The object is forwarded only to the
     * requester, not to the handler.
     */
    public void setConfigObj(ConfigObject newConfigObj) {
        if (newConfigObj != null) {
            configObj = newConfigObj;
            getRequester().setConfigObj(configObj);
        } else throw new NullPointerException("ConfigObject is null");
    }

    /**
     * No null check here, unlike setConfigObj; the same description reaches the handler and the
     * requester.
     */
    public void setImplementDescription(T_IMPL newImplDescription) {
        implDescription = newImplDescription;
        getHandler().setImplementDescription(newImplDescription);
        getRequester().setImplementDescription(newImplDescription);
    }

    /**
     * Hook that does nothing by default; subclasses may override it.
     */
    public void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTabel) {
    }

    /**
     * Identity by default, so view data is the model table itself, not a copy.
     */
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model) {
        return model;
    }

    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view) {
        return view;
    }

    /**
     * Converts a handler table to internal form. When no description value has a mapping or
     * formatter, the input instance is returned uncloned. Otherwise a clone is rewritten cell by
     * cell.
     */
    private ConfigValueTable mapTable(ConfigValueTable externalTable) {
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : implDescription) {
            if (descrVal.mapping.size() > 0 || descrVal.formatter != null) {
                nop = false;
                break;
            }
        }

        if (nop) return externalTable;

        // Values are changed only in the clone, so the handler's own table keeps its external
        // values.
        ConfigValueTable mappedValueTable = externalTable.cloneMe();
        for (ConfigValueRow cachedRow : mappedValueTable.getRowIterable()) {
            for (ImplementDescriptionValue descrVal : implDescription) {
                try {
                    ConfigValue value = cachedRow.getConfigData(descrVal.identifier);
                    // Rows that lack this identifier are skipped for this description value.
                    if (value == null) continue;

                    if (descrVal.mapping.size() > 0) {
                        // Reverse lookup: it finds the internal key whose mapped value equals the
                        // external text. Text with no match is left as read.
                        String intern = descrVal.mapping.getKey(value.varValue);
                        if (intern != null) value.varValue = intern;
                    }

                    // The formatter runs after the mapping, so it sees the already mapped value.
                    if (descrVal.formatter != null) {
                        try {
                            value.varValue = descrVal.formatter.formatInput(descrVal.formatter.createContext(value.varValue, configObj.objProperties));
                        } catch (Exception e) {
                            // A formatter failure is ignored when the value is a mapping key, for
                            // example a value just translated by the mapping. Any other failure
                            // goes to the outer catch.
                            if (!descrVal.mapping.containsKey(value.varValue)) {
                                throw e;
                            }
                        }
                    }

                } catch (Exception ex) {
                    // A failing cell is only logged. It keeps whatever earlier steps wrote, and
                    // the remaining cells and rows are still processed.
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
        return mappedValueTable;
    }

    /**
     * Inverse of mapTable, with the same short-circuit and clone. Each variable's description is
     * found by varName, and the steps run in reverse order: formatOutput first, then the forward
     * mapping from internal to external.
     */
    private ConfigVarOrigInstTable remapTable(ConfigVarOrigInstTable internalTable) {
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : implDescription) {
            if (descrVal.mapping.size() > 0 || descrVal.formatter != null) {
                nop = false;
                break;
            }
        }
        if (nop) return internalTable;

        ConfigVarOrigInstTable remappedValueTable = internalTable.cloneMe();
        for (ConfigVarOrigInstRow mappedEntry : remappedValueTable.getRowIterable()) {
            for (ConfigVariable value : mappedEntry.getElementIterable()) {
                try {
                    ImplementDescriptionValue descrVal = implDescription.getImplementDescriptionValue(value.varName);
                    if (descrVal.formatter != null) {
                        try {
                            value.varValue = descrVal.formatter.formatOutput(descrVal.formatter.createContext(value.varValue, configObj.objProperties));
                        } catch (Exception e) {
                            // As in mapTable, a formatter error is tolerated only for values that
                            // the mapping can translate next.
                            if (!descrVal.mapping.containsKey(value.varValue)) {
                                throw e;
                            }
                        }
                    }
                    if (descrVal.mapping.size() > 0) {
                        // Forward lookup from internal key to external value; unmapped values are
                        // sent unchanged.
                        String extern = descrVal.mapping.get(value.varValue);
                        if (extern != null) value.varValue = extern;
                    }
                } catch (Exception ex) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
        return remappedValueTable;
    }

    public void readData() {
        // There is no try/finally, so if the handler throws, the OK status is never fired and the
        // exception reaches the caller.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ, Status.STATUS_BUSY, 0));
        getHandler().readData();
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, mapTable(getHandler().getData()), Action.ACTION_READ));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_READ, Status.STATUS_OK, 100));
    }

    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_BUSY, 0));
        // Only the value table is translated; deleteTable reaches the handler in its internal
        // form.
        getHandler().writeData(remapTable(valueTable), deleteTable);
        // After writing, the result is the handler's table reread and mapped, not the table that
        // was passed in.
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, mapTable(getHandler().getData()), Action.ACTION_WRITE));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, Action.ACTION_WRITE, Status.STATUS_OK, 100));
    }

    public void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.addCBDataListener(listener);
    }

    public void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.removeCBDataListener(listener);
    }

    public void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.addCBDataListener(listener);
    }

    public void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.removeCBDataListener(listener);
    }

    /**
     * Both callback supports are released with the same context.
     */
    public void release(ReleaseContext context) {
        performerStatusCBSupport.release(context);
        performerResultCBSupport.release(context);
    }

    /**
     * No-op by default for subclasses to override.
     */
    public void reloadPropertyAfterWrite(ConfigDescription configDescr) {
    }
}
