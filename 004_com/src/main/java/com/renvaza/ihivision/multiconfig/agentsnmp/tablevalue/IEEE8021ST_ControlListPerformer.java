/*
 * Binds the control-list handler to a config object: the handler does all SNMP reads and writes,
 * and each config object set on the performer is wrapped in a ConfigObjectHelper and handed to the
 * handler. setConfigObj must run before the handler touches the device, since only then does it
 * get its helper.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigHandler;
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.meta.ImplDescription;
import com.renvaza.multiconfig.model.table.ValueTable;

import java.util.Map;

/**
 * Performer for the control list; the device access is done by the handler,
 * the requester is an unsupported placeholder.
 */

public class IEEE8021ST_ControlListPerformer extends AbstractConfigPerformer<ImplDescription> {

    private final IEEE8021ST_ControlListHandler handler;
    
    /**
     * Field initialisers run before the constructor body, so dummy already exists when
     * getRequester hands it to the handler here.
     */
    public IEEE8021ST_ControlListPerformer() {
        handler = new IEEE8021ST_ControlListHandler();
        getHandler().setRequester(getRequester());
    }

    @Override public void setConfigObj(ConfigObject configObj) {
        super.setConfigObj(configObj);
        // A new helper per config object points the handler's agent and instance lookups at that
        // object.
        handler.setConfigObjHelper(new ConfigObjectHelper(configObj));
    }

    @Override protected final AbstractConfigHandler<ImplDescription> getHandler() {
        return handler;
    }

    @Override protected final ConfigRequester<ImplDescription> getRequester() {
        return dummy;
    }

    /**
     * The two setters ignore their arguments, and the three table operations throw, so no path may
     * read, write or delete through this requester.
     */
    private final ConfigRequester<ImplDescription> dummy = new ConfigRequester<ImplDescription>() {

        @Override public void setConfigObj(ConfigObject configObj) {}

        @Override public void setImplementDescription(ImplDescription implDescription) {}

        @Override public ValueTable readValueTable(Map<String, ValueTable> map) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override public void writeValueTable(ValueTable valueTable) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override public void deleteValueTable(ValueTable valueTable) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    };
}
