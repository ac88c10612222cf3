/*
 * Executes polls for OpcSnmpPollable objects. Each poll performs the SNMP request, turns the
 * response into an OpcEvent for the pollable's path, and passes it to the OPC service's callbacks
 * under the pollable's request id.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

import java.util.logging.Logger;

public class PollingExecutorOpcSnmp implements PollingExecutor {
    	
	private final static Logger LOGGER = LogHelper.getMyLogger(OpcServiceImpl.class);
    private static PollingExecutorOpcSnmp instance;
	private OpcServiceImpl opcService;
	
	public PollingExecutorOpcSnmp(OpcServiceImpl opcService) {
		// The most recently constructed executor becomes the shared instance that
		// OpcSnmpPollable.getExecutor returns.
		instance = this;
		this.opcService = opcService;
	}
	
	/*****************\
	| IMPLEMENTS:     |
	|  PollingExecutor   |
	\*****************/
    public void poll(HiVisionModel model, Pollable pollable) throws Exception {
    	// Any other Pollable type throws ClassCastException here, and request failures propagate
    	// to the caller.
    	OpcSnmpPollable opp = (OpcSnmpPollable) pollable;
    	OpcResponse response = OpcSnmp.performOpcSnmpRequest(opp.getOpcSnmpInfo());
    	LOGGER.fine("PollingExecutorOpcSnmp.poll: "+opp.getPath()+" = "+response.value);
    	OpcEvent event = opcService.getOpcEvent(opp.getPath(), response.value, response.quality);
    	opcService.fireCallbacks(new OpcEvent[] {event}, opp.getRequestId(), true, false);
    }
    
    public static PollingExecutorOpcSnmp instance() {
    	return instance;
    }
}
