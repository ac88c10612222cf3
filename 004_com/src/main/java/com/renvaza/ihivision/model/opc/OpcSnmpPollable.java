/*
 * Wraps a parsed OpcSnmpInfo so the poller can fetch it once or on a schedule, through the
 * executor that getExecutor returns. OpcServiceUtils.poll creates it, sets the request id and
 * synchronous mode, then hands it to the poller. The pollable stays valid until setInvalid is
 * called. It ignores container listeners and keeps no history.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

/**
 * Pollable that reads an SNMP value requested through OPC.
 */
public class OpcSnmpPollable implements Pollable
{
    private OpcSnmpInfo opcSnmpInfo;
    
    private int pollingIntervalInSec;
    
    private boolean polling = true;
    
    private String path;
    
    private boolean valid;
    
    private int requestId;
    
    public OpcSnmpPollable(String pathAndOid, OpcSnmpInfo opcSnmpInfo, int pollingInterval)
    {
        super();
        this.opcSnmpInfo = opcSnmpInfo;
        this.pollingIntervalInSec = pollingInterval;
        this.path = pathAndOid;
        this.valid = true;
    }
    
    /**
     * @return Returns the opcSnmpInfo.
     */
    public OpcSnmpInfo getOpcSnmpInfo()
    {
        return opcSnmpInfo;
    }
    
    /**
     * @return Returns the path.
     */
    public String getPath()
    {
        return path;
    }
    
    /**
     * Marks this pollable as invalid.
     */
    public void setInvalid()
    {
        this.valid = false;
    }
    
    @Override
    public boolean isValid()
    {
        return valid;
    }
    
    @Override
    public boolean isPolling()
    {
        return polling;
    }
    
    public void setPolling(boolean polling)
    {
        this.polling = polling;
        // Switching polling off forces the interval to 1 second, and switching it back on does not
        // restore the earlier interval.
        if (!polling)
            pollingIntervalInSec = 1;
    }
    
    @Override
    public boolean isPollingEnabled()
    {
        return true;
    }
    
    @Override
    public Device getRootDevice()
    {
        // Resolves the device from the stored IP and port on each call instead of caching it.
        String ip = opcSnmpInfo.getAddress().getAddress().getHostAddress();
        int port = opcSnmpInfo.getAddress().getPort();
        
        return HiVisionModel.instance().getDeviceWithIpAddr(ip, port);
        
    }
    
    @Override
    public int getPollingInterval()
    {
        return pollingIntervalInSec;
    }
    
    @Override
    public boolean isSnmpRequest()
    {
        return true;
    }
    
    /**
     * Return the size of the RingBuffer. If this is equal or smaller than 0, no ringbuffer is stored in the historyList
     * of a Pollable.
     */
    @Override
    public int getRecordHistoryRingbufferSize()
    {
        return 0;
    }
    
    @Override
    public String getDescriptionLabel()
    {
        return "OpcSnmp-" + opcSnmpInfo.getName();
    }
    
    @Override
    public long getId()
    {
        // This class does not override hashCode, so the id follows object identity rather than the
        // request content.
        return this.hashCode();
    }
    
    @Override
    public void addContainerListener(ContainerListener l)
    {
    }
    
    @Override
    public void removeContainerListener(ContainerListener l)
    {
    }
    
    @Override
    public PollingExecutor getExecutor()
    {
        return PollingExecutorOpcSnmp.instance();
    }
    
    /**
     * @return Returns the requestId.
     */
    public int getRequestId()
    {
        return requestId;
    }
    
    /**
     * @param requestId
     *            The requestId to set.
     */
    public void setRequestId(int requestId)
    {
        this.requestId = requestId;
    }
    
}
