/*
 * Base performer for SNMP table configuration on an agent, converting between device data (model)
 * and displayed data (view). When an implementation value declares views, its interface-index
 * column is split into module and port numbers using the object's PortsPerModule property, and on
 * the way back the two numbers are recombined into one index. A failure on one item is logged and
 * reported as a warning status callback, and the rest of the table is still processed. Subclasses
 * supply the table handler; all of them share the single requester, which receives this
 * performer's ConfigObjectHelper whenever the config object is set.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigValueItem;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.logging.Level;

public abstract class AgentSnmpTableValuePerformer extends AbstractTableValuePerformer<SnmpTableImplDescription> {

    /**
     * Built lazily by getConfigObjectHelper and handed to the requester in setConfigObj.
     */
    private ConfigObjectHelper configObjHelper;
    /**
     * Created as a field initializer, so it already exists when subclass constructors pass it to
     * their handlers.
     */
    private final AgentSnmpTableValueRequester requester = new AgentSnmpTableValueRequester();

    public AgentSnmpTableValuePerformer() {
    }

    @Override
    public void setConfigObj(ConfigObject configObj) {
        // The superclass call comes first so that configObj is set before the helper is built from
        // it; the requester rejects a helper made for a different ConfigObject.
        super.setConfigObj(configObj);
        getRequester().setConfigObjHelper(getConfigObjectHelper());
    }

    @Override
    protected AgentSnmpTableValueRequester getRequester() {
        return requester;
    }

    @Override
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model) {
        // When no implementation value declares any view, the same model instance is returned with
        // no copying.
        boolean needsPrepare = false;
        for (ImplementDescriptionValue implValue : implDescription) {
            if (!implValue.configValueViews.isEmpty()) {
                needsPrepare = true;
                break;
            }
        }
        if (!needsPrepare) {
            return model; // just use the same
        }
        ConfigValueTable view = DataContainerFactory.newConfigValueTable();
        for (ConfigValueRow modelRow : model.getRowIterable()) {
            // The view row starts as an emptied copy of the model row, so it holds only the values
            // set in the loop below.
            final ConfigValueRow viewRow = modelRow.cloneMe();
            viewRow.clear();
            for (ConfigValue modelValue : modelRow.getElementIterable()) {
                ImplementDescriptionValue implValue = implDescription.getImplementDescriptionValue(modelValue.varName);
                // Columns with no implementation description, or one without views, are copied
                // into the view as they are.
                if (implValue == null || implValue.configValueViews.isEmpty()) {
                    viewRow.setConfigData(modelValue); // value is taken unchanged
                } else {
                    // depending on configvalueview type, calc the view number
                    for (ConfigValueItem configValueItem : implValue.configValueViews.values()) {
                        try {
                            // Throws NumberFormatException when the value is not numeric or the
                            // PortsPerModule property is absent; the catch below handles both
                            // cases.
                            final int ifIndex = Integer.parseInt(modelValue.varValue);
                            final int portsPerModule = Integer.parseInt(configObj.objProperties.get("PortsPerModule"));
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.log(Level.FINE, "portsPerModule: {0}", portsPerModule);
                            }
                            int viewNumber = -1; // illegal number
                            // valueOf throws for any type string other than Module or Port, so an
                            // unknown view type also ends in the catch.
                            switch (CalculationType.valueOf(configValueItem.type)) {
                                case Module:
                                    // module_num = (if_index - 1) / ports_per_module + 1;
                                    if (portsPerModule == 0) {
                                        viewNumber = 1; // "optimistic" for devices that do not use ports per module
                                    } else {
                                        // Example: ifIndex 27 with 8 ports per module gives (27 -
                                        // 1) / 8 + 1 = 4.
                                        viewNumber = (ifIndex - 1) / portsPerModule + 1;
                                    }
                                    break;
                                case Port:
                                    // port_num = (if_index - 1) % ports_per_module + 1;
                                    if (portsPerModule == 0) {
                                        // With 0 ports per module, the pair module 1 and port
                                        // equal to ifIndex maps back to the same ifIndex in
                                        // prepareViewDataToModel.
                                        viewNumber = ifIndex; // "best effort" for devices that do not use ports per module
                                    } else {
                                        // Example: ifIndex 27 with 8 ports per module gives (27 -
                                        // 1) % 8 + 1 = 3.
                                        viewNumber = (ifIndex - 1) % portsPerModule + 1;
                                    }
                            }
                            // Each view item adds its own column, named by
                            // configValueItem.configValue. The resource name and locator of the
                            // source value are kept, so one index column can become both a module
                            // column and a port column.
                            viewRow.setConfigData(new ConfigValue(configValueItem.configValue, String.valueOf(viewNumber), modelValue.resourceName, modelValue.resourceLocator));
                        } catch (Exception cause) {
                            final Exception ex = new Exception("Error preparing view for configValueItem " + configValueItem.configValue, cause);
                            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                        }
                    }
                }
            }
            view.addContainer(viewRow);
        }
        return view;
    }

    @Override
    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view) {
        // Same test as in prepareModelDataToView; without views, the edited view is passed through
        // as the model.
        boolean needsPrepare = false;
        for (ImplementDescriptionValue implValue : implDescription) {
            if (implValue.configValueViews.size() > 0) {
                needsPrepare = true;
                break;
            }
        }
        if (!needsPrepare) {
            return view; // just use the same
        }
        final ConfigVarOrigInstTable model = DataContainerFactory.newConfigVarOrigInstTable();
        // Rebuilds the view of the data held by the handler, so view columns missing from an
        // edited row can be filled from the values originally read.
        final ConfigValueTable cachedViewTable = prepareModelDataToView(this.getHandler().getData()); // we need old data (original data read from device)
        for (ConfigVarOrigInstRow viewRow : view.getRowIterable()) {
            final ConfigVarOrigInstRow modelRow = viewRow.cloneMe();
            modelRow.clear();
            // convert back
            for (ImplementDescriptionValue implValue : implDescription) {
                // When the view row holds a value under the model identifier itself, it is copied
                // back directly and no recombination is done.
                ConfigVariable viewVar = viewRow.getConfigData(implValue.identifier);    // in case of implValue is a configVal
                if (viewVar != null) {
                    modelRow.setConfigData(viewRow.getConfigData(implValue.identifier));
                } else {
                    try {
                        if (implValue.configValueViews.size() > 0) {
                            int moduleNumber = 0; // remember last module number
                            int portNumber = 0; // remember last port number
                            // The result is marked dirty if either the module part or the port
                            // part was dirty.
                            boolean anyDirty = false; // set if any looked up value is dirty
                            // A parse failure here skips to the outer catch, and this identifier
                            // is then absent from the model row.
                            final int portsPerModule = Integer.parseInt(configObj.objProperties.get("PortsPerModule"));
                            for (ConfigValueItem configValueItem : implValue.configValueViews.values()) {
                                try {
                                    viewVar = viewRow.getConfigData(configValueItem.configValue);
                                    if (viewVar == null) {
                                        // row is not in view -> so read from cached original data, assumed to be unmodified
                                        for (String origInstIdf : viewRow.origInstances()) {
                                            // search this row from table
                                            final ConfigValueRow cachedViewRow = cachedViewTable.getRow(origInstIdf);
                                            if (cachedViewRow != null) {
                                                viewVar = cachedViewRow.getConfigData(configValueItem.configValue);
                                                break;
                                            }
                                        }
                                    }
                                    if (viewVar != null) {
                                        anyDirty |= viewVar.isDirty;
                                        // we still remember the last yet encountered data
                                        switch (CalculationType.valueOf(configValueItem.type)) {
                                            case Module:
                                                // If several items have the same type, the last one
                                                // found sets the number.
                                                moduleNumber = Integer.parseInt(viewVar.varValue);
                                                break;
                                            case Port:
                                                portNumber = Integer.parseInt(viewVar.varValue);
                                        }
                                    }
                                } catch (Exception cause) {
                                    final Exception ex = new Exception("Error preparing model for configValueItem " + configValueItem.configValue, cause);
                                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                                    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                                }
                            }
                            // Both numbers must be positive; otherwise no value for this
                            // identifier is written to the model row.
                            if (moduleNumber > 0 && portNumber > 0) {
                                // now calculate back to the index data
                                // ifIndex = 1 + (module_num - 1)*ports_per_module + (port_num -1);
                                final int ifIndex = 1 + (moduleNumber - 1) * portsPerModule + (portNumber - 1);
                                if (LOGGER.isLoggable(Level.FINE)) {
                                    LOGGER.log(Level.FINE, "moduleNumber={0}, portNumber={1}, ifIndex={2}", new Object[]{moduleNumber, portNumber, ifIndex});
                                }
                                // The dirty flag is set if any of the values looked up is dirty,
                                // including values that come from the cached device row.
                                modelRow.setConfigData(new CommonValue(implValue.identifier, String.valueOf(ifIndex), anyDirty));
                            }
                        }
                    } catch (Exception cause) {
                        final Exception ex = new Exception("Error preparing model for implementationvalue " + implValue.identifier, cause);
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Status.STATUS_WARNING, ex));
                    }
                }
            }
            model.addContainer(modelRow);
        }
        return model;
    }

    /**
     * Built on first use from the current configObj and reused after that.
     */
    protected ConfigObjectHelper getConfigObjectHelper() {
        if (configObjHelper == null) {
            configObjHelper = new ConfigObjectHelper(configObj);
        }
        return configObjHelper;
    }

    /**
     * Constant names must match the configValueItem type strings exactly, because valueOf does the
     * lookup.
     */
    private enum CalculationType {

        Module, Port
    }
}
