/*
 * Translates SNMP table values between device form and view form. For display it splits one
 * interface number into a module value and a port value; on write it joins them back into one
 * number, using the configuration object's PortsPerModule property. prepareModelDataToView builds
 * a new table from the table that was read. prepareViewDataToModel rebuilds each request row and
 * runs prepareModelDataToView on the handler's current data, so module or port values missing from
 * the request can still be found. Subclasses supply the table handler through getHandler.
 * setConfigObj hands this performer's ConfigObjectHelper to the requester, so both use the same
 * helper. Conversion errors are logged and reported as warnings, and the rest of the work
 * continues.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.model.descr.ImplDescription;
import com.renvaza.multiconfig.model.descr.ConfigValueItem;
import com.renvaza.multiconfig.model.descr.ImplDescrValue;
import com.renvaza.multiconfig.model.CommonDataEntry;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValueEntry;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.multiconfig.model.callback.CBData.StatusCode;
import com.renvaza.multiconfig.model.ConfigItem;

import java.util.logging.Level;

public abstract class AgentSnmpTableValuePerformer extends AbstractConfigPerformer<ImplDescription> {

    /**
     * Built on first use by getConfigObjectHelper from configObj and then shared with the
     * requester.
     */
    private ConfigObjectHelper configObjHelper;
    /**
     * Default requester; a subclass may override getRequester to return another one, so other code
     * should call getRequester rather than read this field.
     */
    private final AgentSnmpTableValueRequester requester = new AgentSnmpTableValueRequester();

    @Override
    public void setConfigObj(ConfigObject configObj) {
        // The super call comes first so configObj is set before the helper is built from it; the
        // requester rejects a helper built for a different ConfigObject instance.
        super.setConfigObj(configObj);
        getRequester().setConfigObjHelper(getConfigObjectHelper());
    }

    @Override
    protected AgentSnmpTableValueRequester getRequester() {
        return requester;
    }

    @Override
    public ValueTable prepareModelDataToView(ValueTable table) {

        // When no description value defines config value items, nothing needs splitting and the
        // same table instance is returned unchanged.
        boolean doPrepare = false;
        for (ImplDescrValue implDescrValue : implDescription) {
            if (!implDescrValue.configValueItems.isEmpty()) {
                doPrepare = true;
                break;
            }
        }

        if (!doPrepare) {
            return table;
        }
        ValueTable resultTable = ResultFactory.createValueTable();

        for (ValueRow row : table.getRows()) {

            // The copy keeps the row's identity and clear empties it, so only converted or
            // passed-through entries end up in the result.
            ValueRow result = row.copy();
            result.clear();

            for (ConfigValueEntry valueEntry : row.getEntries()) {

                ImplDescrValue implDescValue = implDescription.getImplDescrValue(valueEntry.id);

                // Entries without a description value, or whose description has no items, are
                // copied through as they are.
                if (implDescValue == null || implDescValue.configValueItems.isEmpty()) {
                    result.add(valueEntry);
                } else {

                    // split the port number into module and port values
                    for (ConfigValueItem item : implDescValue.configValueItems.values()) {
                        try {
                            // Each item yields its own entry under item.id, keeping the original
                            // name and instance; for example, with PortsPerModule 8 the value 11
                            // becomes module 2 and port 3.
                            int portNumber = Integer.parseInt(valueEntry.value);

                            String val = "-1";
                            // valueOf throws IllegalArgumentException for a calculationType other
                            // than Module or Port, and the catch below handles it.
                            val = (CalculationType.valueOf(item.calculationType) == CalculationType.Module) ? getModuleString(portNumber) : getPortString(portNumber);

                            ConfigValueEntry tempVal = new ConfigValueEntry(item.id, val, valueEntry.name, valueEntry.instance);
                            result.add(tempVal);

                        } catch (Exception e) {
                            // The error is handled per item: the entry is left out, a warning is
                            // fired and the remaining items and rows are still processed.
                            Exception exception = new Exception("Error preparing view for configValueItem " + item.id, e);
                            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
                            performerStatusCBSupport.fireCBData(new PerformerMessage(AgentSnmpTableValuePerformer.this, StatusCode.STATUS_WARNING, exception));
                        }
                    }
                }
            }

            resultTable.addRow(result);
        }

        return resultTable;
    }

    @Override
    public ConfigRequest prepareViewDataToModel(ConfigRequest request) {

        boolean doPrepare = false;

        for (ImplDescrValue implDescrValue : implDescription) {
            if (implDescrValue.configValueItems.size() > 0) {
                doPrepare = true;
                break;
            }
        }

        if (!doPrepare) {
            return request;
        }

        ConfigRequest result = ResultFactory.createConfigRequest();
        // The stored data, converted to view form, supplies module or port values that the request
        // row does not contain.
        ValueTable completeTable = prepareModelDataToView(getHandler().getData());

        for (CommonData row : request.getRows()) {

            CommonData resultRow = row.copy();
            resultRow.clear();

            // The loop runs over description values, not row entries, so the result row only
            // receives ids that the description lists, either copied or computed.
            for (ImplDescrValue implementationValue : implDescription) {

                ConfigItem item = row.get(implementationValue.id);
                if (item != null) {
                    resultRow.add(row.get(implementationValue.id));
                } else {
                    try {
                        // A description value without items that is absent from the row is left
                        // out of the result.
                        if (implementationValue.configValueItems.size() > 0) {
                            int moduleNumber = 0;
                            int portNumber = 0;

                            // A missing or non-numeric PortsPerModule throws here; the outer catch
                            // reports it and skips this value.
                            int portsPerModule = Integer.parseInt(configObj.properties.get("PortsPerModule"));

                            for (ConfigValueItem configValueItem : implementationValue.configValueItems.values()) {
                                try {
                                    item = row.get(configValueItem.id);

                                    if (item == null) {
                                        // fall back to the first known row holding the value
                                        for (String rowId : row.getRowIds()) {
                                            ValueRow tempRow = completeTable.getRow(rowId);
                                            if (tempRow != null) {
                                                item = tempRow.get(configValueItem.id);
                                                break;
                                            }
                                        }
                                    }

                                    if (item != null) {
                                        // A value that is not found leaves its number at 0.
                                        switch (CalculationType.valueOf(configValueItem.calculationType)) {
                                            case Module:
                                                moduleNumber = Integer.parseInt(item.value);
                                                break;
                                            case Port:
                                                portNumber = Integer.parseInt(item.value);
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    Exception exception = new Exception("Error preparing model for configValueItem " + configValueItem.id, e);
                                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
                                    performerStatusCBSupport.fireCBData(new PerformerMessage(AgentSnmpTableValuePerformer.this, StatusCode.STATUS_WARNING, exception));
                                }
                            }

                            // Both numbers must be positive, otherwise nothing is written for this
                            // value; the formula reverses the split, e.g. module 2, port 3,
                            // PortsPerModule 8 gives 1 + 8 + 2 = 11.
                            if (moduleNumber > 0 && portNumber > 0) {
                                int ifIndex = 1 + ((moduleNumber - 1) * portsPerModule) + (portNumber - 1);
                                if (LOGGER.isLoggable(Level.FINE)) {
                                    LOGGER.log(Level.FINE, "moduleNumber={0}, portNumber={1}, ifIndex={2}", new Object[]{moduleNumber, portNumber, ifIndex});
                                }

                                // The tableId comes from the item found for the last config value
                                // item examined.
                                CommonDataEntry configValue = new CommonDataEntry(
                                        implementationValue.id,
                                        String.valueOf(ifIndex),
                                        item.tableId);
                                resultRow.add(configValue);
                            }
                        }
                    } catch (Exception e) {
                        Exception exception = new Exception("Error preparing model for implementationvalue " + implementationValue.id, e);
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(exception));
                        performerStatusCBSupport.fireCBData(new PerformerMessage(AgentSnmpTableValuePerformer.this, StatusCode.STATUS_WARNING, exception));
                    }
                }
            }
            result.addRow(resultRow);
        }
        return result;
    }

    /**
     * Returns the 1-based module holding the port, e.g. port 11 with 8 ports per module gives (10
     * / 8) + 1 = 2; PortsPerModule 0 counts every port as being on module 1.
     */
    private String getModuleString(int portNumber) {

        int result = -1;

        int portsPerModule = Integer.parseInt(configObj.properties.get("PortsPerModule"));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "portsPerModule: {0}", portsPerModule);
        }
        if (portsPerModule == 0) {
            result = 1;
        } else {
            result = ((portNumber - 1) / portsPerModule) + 1;
        }
        return "" + result;
    }

    /**
     * Returns the 1-based port within its module, e.g. port 11 with 8 per module gives (10 % 8) +
     * 1 = 3 and port 8 gives 8; PortsPerModule 0 returns the number unchanged.
     */
    private String getPortString(int portNumber) {

        int result = -1;

        int portsPerModule = Integer.parseInt(configObj.properties.get("PortsPerModule"));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "portsPerModule: {0}", portsPerModule);
        }
        if (portsPerModule == 0) {
            result = portNumber;
        } else {
            result = ((portNumber - 1) % portsPerModule) + 1;
        }
        return "" + result;
    }

    /**
     * The helper is built once, from the configObj current at the first call.
     */
    protected ConfigObjectHelper getConfigObjectHelper() {
        if (configObjHelper == null) {
            configObjHelper = new ConfigObjectHelper(this.configObj);
        }
        return configObjHelper;
    }

    /**
     * calculationType strings must match these constant names exactly, because Enum.valueOf is
     * case-sensitive.
     */
    private enum CalculationType {

        Module, Port
    }
}
