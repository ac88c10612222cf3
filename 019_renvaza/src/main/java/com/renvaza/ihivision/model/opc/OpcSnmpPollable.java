/*
 * Wraps one OPC SNMP request, identified by its tag path and OpcSnmpInfo, as a Pollable so the
 * poller can run it at a fixed interval. The poller is handed the shared PollingExecutorOpcSnmp
 * instance, which sends the request and fires OPC callbacks using the path and the request id
 * stored here. The root device is looked up in the model by the target's IP address and port. The
 * valid flag starts true and is changed only by setInvalid.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

public class OpcSnmpPollable implements Pollable {
	private OpcSnmpInfo opcSnmpInfo;
	private String path;
	private int pollingIntervalInSec;
	private boolean valid;
    private int requestId;
    private boolean polling = true;
	
	public OpcSnmpPollable(String path, OpcSnmpInfo opcSnmpInfo, int pollingIntervalInSec) {
		this.opcSnmpInfo = opcSnmpInfo;
		this.pollingIntervalInSec = pollingIntervalInSec;
		this.path = path;
		valid = true;
	}
	
	public OpcSnmpInfo getOpcSnmpInfo() {
		return opcSnmpInfo;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setInvalid() {
		valid = false;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	/*****************\
	| IMPLEMENTS:     |
	|  Pollable       |
	\*****************/
	public boolean isPolling() {
        return polling;		
	}
	
	public void setPolling(boolean polling) {
	    this.polling = polling;
	    if (!polling) {
	        pollingIntervalInSec = 1;
	    }
	}

	public boolean isPollingEnabled() {
		return true;
	}

	public Device getRootDevice() {
		// The device is selected by the target's host address string together with its port, and
		// getDeviceWithIpAddr decides the result when no device matches.
		String ip = opcSnmpInfo.getAddress().getAddress().getHostAddress();
		int port = opcSnmpInfo.getAddress().getPort();
		Device device = HiVisionModel.instance().getDeviceWithIpAddr(ip, port);
		return device;
	}

	public int getPollingInterval() {
		return pollingIntervalInSec;
	}

	public boolean isSnmpRequest() {
		return true;
	}

	public int getRecordHistoryRingbufferSize() {
		return 0;
	}

	public String getDescriptionLabel() {
		return "OpcSnmp-"+opcSnmpInfo.getName();
	}

	public long getId() {
		// The id is this object's hash code widened to long, so it is not guaranteed to be unique
		// across instances.
		return this.hashCode();
	}

	public void addContainerListener(ContainerListener audioContainerListener) {
	}

	public void removeContainerListener(
			ContainerListener audioContainerListener) {
	}

	public PollingExecutor getExecutor() {
		// Returns null if no PollingExecutorOpcSnmp has been constructed yet.
		return PollingExecutorOpcSnmp.instance();
	}

	public int getRequestId() {
	    return requestId;
	}
	
	public void setRequestId(int requestId) {
	    this.requestId = requestId;
	}
}
