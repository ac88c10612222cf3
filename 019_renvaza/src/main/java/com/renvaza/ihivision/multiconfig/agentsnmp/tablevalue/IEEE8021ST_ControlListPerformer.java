/*
 * Wires one IEEE8021ST_ControlListHandler into the table value performer framework. Setting the
 * config object also gives the handler a ConfigObjectHelper over it, which the handler needs
 * before any SNMP access, and the requester handed to the handler is a stub whose data methods
 * throw UnsupportedOperationException.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.AbstractTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;

import java.util.Map;

public class IEEE8021ST_ControlListPerformer extends AbstractTableValuePerformer<ImplementDescription> {
    /**
     * Created with the performer and returned by getHandler for the performer's whole life.
     */
    private final IEEE8021ST_ControlListHandler handler = new IEEE8021ST_ControlListHandler();
    
    public IEEE8021ST_ControlListPerformer() {
        // dummy is already assigned here, since instance field initializers run before the
        // constructor body even though its declaration comes later.
        getHandler().setRequester(getRequester());
    }

    @Override
    public void setConfigObj(ConfigObject configObj) {
        // The superclass is updated first, then the handler gets a fresh helper that replaces any
        // earlier one.
        super.setConfigObj(configObj);
        handler.setConfigObjHelper(new ConfigObjectHelper(configObj));
    }

    @Override
    protected final AbstractTableValueHandler<ImplementDescription> getHandler() {
        return handler;
    }

    @Override
    protected final TableValueRequester<ImplementDescription> getRequester() {
        return dummy;
    }

    /**
     * Dummy table value requester handed to the table value handler in the
     * constructor of this class. The data methods throw an exception,
     * since the handler is not expected to call them.
     */
    private final TableValueRequester<ImplementDescription> dummy = new TableValueRequester<ImplementDescription>() {
        // The stub keeps no state, so the config object and implementation description are
        // ignored.
        public void setConfigObj(ConfigObject configObj) {}

        @Override
        public void setImplementDescription(ImplementDescription implDescription) {
            // do nothing
        }

        @Override
        public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2join) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void writeValueTable(ConfigValueTable valueTable) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void deleteValueTable(ConfigValueTable valueTable) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    };
}
