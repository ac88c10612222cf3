/*
 * Wraps a subclass-supplied handler so that table reads and writes become performer operations
 * reported to listeners. readData and writeData each fire a BUSY status at 0, call the handler,
 * publish the handler's current data as a result callback, then fire an OK status at 100. Values
 * pass through a mapping and a formatter, one per identifier, on the way in (mapTable), and
 * through the reverse pipeline on the way out (remapTable). setImplementDescription forwards to
 * both handler and requester, setConfigObj only to the requester.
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
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.logging.Logger;

/**
 * Subclasses supply the handler, which reads, writes and holds the data, and the requester, which
 * receives the object and the description.
 */
public abstract class AbstractTableValuePerformer<T_IMPL extends ImplementDescription> extends AbstractConfigPerformer<T_IMPL>
{
    /**
     * Not static, so getClass() resolves to the concrete subclass and each subclass logs under its
     * own name.
     */
    protected Logger LOGGER = Logger.getLogger(getClass().getName());

    /**
     * Set only through setConfigObj; its objProperties go into every formatter context built in
     * mapTable and remapTable.
     */
    protected ConfigObject            configObj;

    /**
     * Both table transforms iterate this before any try block, so calling readData or writeData
     * before setImplementDescription throws instead of being logged.
     */
    protected T_IMPL                  implDescription;

    /**
     * Status listeners receive the BUSY/OK progress events of each read and write.
     */
    protected CBDataSupport<PerformerStatusCB> performerStatusCBSupport = new CBDataSupport<PerformerStatusCB>();

    /**
     * Result listeners receive the mapped table after each read and write.
     */
    protected CBDataSupport<PerformerResultCB>  performerResultCBSupport  = new CBDataSupport<PerformerResultCB>();

    /**
     * Fetched anew on every use, so readData relies on both calls returning the same handler: the
     * data filled by readData is fetched again through getData.
     */
    protected abstract AbstractTableValueHandler<T_IMPL> getHandler();
    protected abstract TableValueRequester<T_IMPL> getRequester();

    @Override
    public void setConfigObj(ConfigObject configObj)
    {
        // A null object is rejected before anything is stored, so the requester is never handed
        // null from here.
        if (configObj != null)
        {
            this.configObj = configObj;
            getRequester().setConfigObj(configObj);
        }
        else
        {
            throw new NullPointerException("ConfigObject is null");
        }
    }

    @Override
    public void setImplementDescription(T_IMPL implDescription)
    {
        this.implDescription = implDescription;
        // The description is stored locally for the transforms first, then forwarded to the
        // handler and then to the requester.
        getHandler().setImplementDescription(implDescription);
        getRequester().setImplementDescription(implDescription);
    }

    /**
     * Model-change notifications are ignored; the transforms act only on tables that pass through
     * readData and writeData.
     */
    @Override
    public void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTabel)
    {
        // do nothing
    }

    /**
     * Model and view tables pass through unchanged as the same instance in both directions.
     */
    @Override
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model)
    {
        return model;
    }

    @Override
    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view)
    {
        return view;
    }

    /*
     * applies the value mapping (external to internal) and the input formatter to a copy of the table
     */
    private ConfigValueTable mapTable(ConfigValueTable externalTable)
    {
        // nop stays true only when no description value has a mapping entry or a formatter; in
        // that case the input table itself is returned, not a clone.
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : implDescription)
        {
            if (descrVal.mapping.size() > 0 || descrVal.formatter != null)
            {
                nop = false;
                break;
            }
        }
        if (nop)
        {
            return externalTable;
        }
        else
        {
            // Values are rewritten in place on the rows of the cloneMe result.
            ConfigValueTable mappedValueTable = externalTable.cloneMe();
            for (ConfigValueRow cachedRow : mappedValueTable.getRowIterable())
            {
                for (ImplementDescriptionValue descrVal : implDescription)
                {
                    try
                    {
                        // A row without this identifier is skipped for this description value
                        // only.
                        ConfigValue value = cachedRow.getConfigData(descrVal.identifier);
                        if (value == null)
                        {
                            continue;
                        }
                        if (descrVal.mapping.size() > 0)
                        {
                            // getKey is the reverse of the get lookup in remapTable. For example,
                            // if the mapping pairs "1" with "On", an external "On" becomes "1". A
                            // null result leaves the value unchanged.
                            String intern = descrVal.mapping.getKey(value.varValue);
                            if (intern != null)
                            {
                                value.varValue = intern;
                            }
                        }
                        if (descrVal.formatter != null)
                        {
                            try
                            {
                                // The formatter runs after mapping, so it sees the internal value;
                                // remapTable formats before mapping, so the two passes mirror each
                                // other.
                                value.varValue = descrVal.formatter.formatInput(descrVal.formatter.createContext(value.varValue,
                                    configObj.objProperties));
                            }
                            catch (Exception e)
                            {
                                // do not fail if mapping contains var_value
                                if (!descrVal.mapping.containsKey(value.varValue))
                                {
                                    // A formatter failure is tolerated only when the current value
                                    // is itself a mapping key. Otherwise it reaches the outer
                                    // catch, which logs it and moves on to the next description
                                    // value, leaving the value as mapping left it.
                                    throw e;
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Failures for one value never abort the table; they become warnings.
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }
            return mappedValueTable;
        }
    }

    /*
     * applies the output formatter and the value mapping (internal to external) to a copy of the table
     */
    private ConfigVarOrigInstTable remapTable(ConfigVarOrigInstTable internalTable)
    {
        // Same check as in mapTable; without any mapping or formatter the caller's table is
        // returned as is.
        boolean nop = true;
        for (ImplementDescriptionValue descrVal : implDescription)
        {
            if (descrVal.mapping.size() > 0 || descrVal.formatter != null)
            {
                nop = false;
                break;
            }
        }
        if (nop)
        {
            return internalTable;
        }
        else
        {
            ConfigVarOrigInstTable remappedValueTable = internalTable.cloneMe();
            for (ConfigVarOrigInstRow mappedEntry : remappedValueTable.getRowIterable())
            {
                for (ConfigVariable value : mappedEntry.getElementIterable())
                {
                    try
                    {
                        // The description value is looked up by variable name. Any exception from
                        // the lookup, the formatter or the mapping is caught below, and the
                        // variable keeps its last assigned value.
                        ImplementDescriptionValue descrVal = implDescription.getImplementDescriptionValue(value.varName);
                        if (descrVal.formatter != null)
                        {
                            try
                            {
                                // Output formatting comes first and mapping second, the reverse of
                                // the order in mapTable.
                                value.varValue = descrVal.formatter.formatOutput(descrVal.formatter.createContext(value.varValue,
                                    configObj.objProperties));
                            }
                            catch (Exception e)
                            {
                                // do not fail if mapping contains var_value
                                if (!descrVal.mapping.containsKey(value.varValue))
                                {
                                    throw e;
                                }
                            }
                        }
                        if (descrVal.mapping.size() > 0)
                        {
                            // get maps internal to external: with "1" paired with "On", an
                            // internal "1" goes out as "On", and a value with no entry is kept.
                            String extern = descrVal.mapping.get(value.varValue);
                            if (extern != null)
                            {
                                value.varValue = extern;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }
            return remappedValueTable;
        }
    }

    @Override
    public void readData()
    {
        // Listeners see BUSY at 0 before the handler runs; an exception from the handler
        // propagates and no OK status follows.
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
            ObjectConfigStatus.Status.STATUS_BUSY, 0));

        getHandler().readData();

        // Publishes the handler's data after readData, passed through mapTable; with no mapping or
        // formatter configured, it is the handler's own table instance.
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, mapTable(getHandler().getData()), ObjectConfigStatus.Action.ACTION_READ));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_OK,
            100));
    }

    @Override
    public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable)
    {
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
            ObjectConfigStatus.Status.STATUS_BUSY, 0));

        // Only valueTable is remapped; deleteTable reaches the handler untouched.
        getHandler().writeData(remapTable(valueTable), deleteTable);

        // Publishes whatever getData returns after the write, mapped and tagged ACTION_WRITE, not
        // the table that was passed in.
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, mapTable(getHandler().getData()), ObjectConfigStatus.Action.ACTION_WRITE));
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK,
            100));
    }

    @Override
    public void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener)
    {
        performerStatusCBSupport.addCBDataListener(listener);
    }

    @Override
    public void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener)
    {
        performerStatusCBSupport.removeCBDataListener(listener);
    }

    @Override
    public void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener)
    {
        performerResultCBSupport.addCBDataListener(listener);
    }

    @Override
    public void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener)
    {
        performerResultCBSupport.removeCBDataListener(listener);
    }

    /**
     * This base class reloads nothing after a write.
     */
    @Override
    public void reloadPropertyAfterWrite(ConfigDescription pDescr)
    {
    }

    @Override
    public void release(ReleaseContext context)
    {
        // Only the two listener supports are released here; the handler and the requester are not.
        performerStatusCBSupport.release(context);
        performerResultCBSupport.release(context);
    }
}
