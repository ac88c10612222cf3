/*
 * Holds one agent's per-protocol request statistics as a plain struct of public fields. The type
 * is an IDL entity, so CORBA streams can carry it, and AgentProtocolStatsHelper marshals the
 * fields in their declaration order.
 */
package com.renvaza.ihivision.model.corba.model;

public final class AgentProtocolStats
    implements org.omg.CORBA.portable.IDLEntity
{
    public String agent = null;
    public String protocol = null;
    public boolean protocolReachable = false;
    public long requests = 0;
    public long responses = 0;
    public long errors = 0;
    public long timeouts = 0;
    public long packetLossRate = 0;
    public long minResponseTime = 0;
    public long maxResponseTime = 0;
    public double avgResponseTime = 0;
    public double movAvgResponseTime = 0;
    public double stdDeviation = 0;
    /**
     * Sent as a length-prefixed sequence; the helper's write reads this array's length, so it must
     * be non-null before marshalling.
     */
    public long retries[] = null;

    public AgentProtocolStats ()
    {
    } // ctor

    /**
     * Stores each argument as given, including the retries array reference, so later changes to
     * the caller's array show in this object.
     */
    public AgentProtocolStats (String _agent, String _protocol, boolean _protocolReachable, long _requests, long _responses, long _errors, long _timeouts, long _packetLossRate, long _minResponseTime, long _maxResponseTime, double _avgResponseTime, double _movAvgResponseTime, double _stdDeviation, long[] _retries)
    {
        agent = _agent;
        protocol = _protocol;
        protocolReachable = _protocolReachable;
        requests = _requests;
        responses = _responses;
        errors = _errors;
        timeouts = _timeouts;
        packetLossRate = _packetLossRate;
        minResponseTime = _minResponseTime;
        maxResponseTime = _maxResponseTime;
        avgResponseTime = _avgResponseTime;
        movAvgResponseTime = _movAvgResponseTime;
        stdDeviation = _stdDeviation;
        retries = _retries;
    } // ctor

} // class AgentProtocolStats
