/*
 * Plain data holder for connection-monitoring settings that mirrors an IDL struct: six on/off
 * flags for what is polled, plus three ints for the polling interval and two history buffer sizes.
 * Fields are public and mutable, and MonitorConnectionDataHelper reads and writes them in
 * declaration order.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MonitorConnectionData implements org.omg.CORBA.portable.IDLEntity
{
    public boolean monitorConnection = false;
    public boolean pollingPortLink = false;
    public boolean pollingPortLoad = false;
    public boolean pollingPortRedundancy = false;
    public boolean pollingPortWlan = false;
    public boolean pollingPortWlanSnr = false;
    public int pollingInterval = (int) 0;
    public int recordLoadHistoryBufferSize = (int) 0;
    public int recordSnrHistoryBufferSize = (int) 0;

    /**
     * Leaves every flag false and every int 0. MonitorConnectionDataHelper.read starts from this
     * state and then overwrites all nine fields.
     */
    public MonitorConnectionData ()
    {
    } // ctor

    /**
     * Copies each argument into the field of the same name, with no range check on the three ints.
     */
    public MonitorConnectionData (boolean _monitorConnection, boolean _pollingPortLink, boolean _pollingPortLoad, boolean _pollingPortRedundancy, boolean _pollingPortWlan, boolean _pollingPortWlanSnr, int _pollingInterval, int _recordLoadHistoryBufferSize, int _recordSnrHistoryBufferSize)
    {
        monitorConnection = _monitorConnection;
        pollingPortLink = _pollingPortLink;
        pollingPortLoad = _pollingPortLoad;
        pollingPortRedundancy = _pollingPortRedundancy;
        pollingPortWlan = _pollingPortWlan;
        pollingPortWlanSnr = _pollingPortWlanSnr;
        pollingInterval = _pollingInterval;
        recordLoadHistoryBufferSize = _recordLoadHistoryBufferSize;
        recordSnrHistoryBufferSize = _recordSnrHistoryBufferSize;
    } // ctor

} // class MonitorConnectionData
