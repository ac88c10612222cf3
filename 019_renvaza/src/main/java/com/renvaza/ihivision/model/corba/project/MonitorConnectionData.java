/*
 * Carries one connection-monitoring setting as a plain struct of six boolean switches followed by
 * four int values, all public and mutable. MonitorConnectionDataHelper writes and reads these
 * fields in exactly this declaration order. A new field must be added there too, in the same
 * position, or the data on the wire shifts.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MonitorConnectionData
    implements org.omg.CORBA.portable.IDLEntity
{
    //  Instance variables

    public boolean monitorConnection = false; 

    public boolean pollingPortLink = false; 

    public boolean pollingPortLoad = false; 

    public boolean pollingPortRedundancy = false; 

    public boolean pollingPortWlan = false; 

    public boolean pollingPortWlanSnr = false; 

    public int pollingInterval = 0; 

    public int recordLinkHistoryBufferSize = 0; 

    public int recordLoadHistoryBufferSize = 0; 

    public int recordSnrHistoryBufferSize = 0; 

    //  Constructors

    public MonitorConnectionData()
    {
    } // ctor

    /**
     * Copies each argument into the field of the same name. The arguments follow the field order,
     * with the booleans first and the ints after.
     */
    public MonitorConnectionData(boolean _monitorConnection, boolean _pollingPortLink,
            boolean _pollingPortLoad, boolean _pollingPortRedundancy,
            boolean _pollingPortWlan, boolean _pollingPortWlanSnr,
            int _pollingInterval, int _recordLinkHistoryBufferSize, int _recordLoadHistoryBufferSize, int _recordSnrHistoryBufferSize)
    {
        monitorConnection = _monitorConnection;
        pollingPortLink = _pollingPortLink;
        pollingPortLoad = _pollingPortLoad;
        pollingPortRedundancy = _pollingPortRedundancy;
        pollingPortWlan = _pollingPortWlan;
        pollingPortWlanSnr = _pollingPortWlanSnr;
        pollingInterval = _pollingInterval;
        recordLinkHistoryBufferSize = _recordLinkHistoryBufferSize;
        recordLoadHistoryBufferSize = _recordLoadHistoryBufferSize;
        recordSnrHistoryBufferSize = _recordSnrHistoryBufferSize;
    } // ctor

} // class MonitorConnectionData
