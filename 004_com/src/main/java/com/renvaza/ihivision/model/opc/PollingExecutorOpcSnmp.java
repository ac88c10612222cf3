/*
 * Polls OPC tags backed by SNMP. The poller hands in an OpcSnmpPollable, OpcSnmp queries its SNMP
 * info, and the shared OpcServiceImpl wraps the resulting value and quality into an OpcEvent. That
 * event is then fired to the callbacks for the pollable's request id.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

import java.util.logging.Logger;

public class PollingExecutorOpcSnmp implements PollingExecutor {
    private static Logger LOGGER = LogHelper.getMyLogger(OpcServiceImpl.class);
    private OpcServiceImpl opcService;
    /**
     * Each construction overwrites this field, so instance() returns the most recently built
     * executor, or null before any is built.
     */
    private static PollingExecutorOpcSnmp instance;

     public PollingExecutorOpcSnmp(OpcServiceImpl opcService) {
         instance = this;
         this.opcService = opcService;
     }

    @Override
    public void poll(final HiVisionModel model, final Pollable pollable) throws Exception {
        // Any other pollable type throws ClassCastException, and request failures propagate out of
        // poll.
        final OpcSnmpPollable opcSnmpPollable = (OpcSnmpPollable) pollable;
        final OpcResponse opcResponse = OpcSnmp.performOpcSnmpRequest(opcSnmpPollable.getOpcSnmpInfo());
        LOGGER.fine("PollingExecutorOpcSnmp.poll: " + opcSnmpPollable.getPath() + " = " + opcResponse.value);
        final OpcEvent opcEvent = opcService.getOpcEvent(opcSnmpPollable.getPath(), opcResponse.value, opcResponse.quality);
        opcService.fireCallbacks(new OpcEvent[]{opcEvent}, opcSnmpPollable.getRequestId(), true, false);
    }

    public static PollingExecutorOpcSnmp instance(){
        return instance;
    }

}
