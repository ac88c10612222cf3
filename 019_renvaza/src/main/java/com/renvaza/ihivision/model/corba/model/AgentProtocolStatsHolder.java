/*
 * Wraps one AgentProtocolStats so it can be passed as a CORBA out or inout value; reading, writing
 * and the TypeCode all go through AgentProtocolStatsHelper.
 */
package com.renvaza.ihivision.model.corba.model;

public final class AgentProtocolStatsHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until a constructor or _read sets it; _write hands it to the helper as is.
     */
    public AgentProtocolStats value = null;

    public AgentProtocolStatsHolder ()
    {
    } // ctor

    public AgentProtocolStatsHolder (AgentProtocolStats initialValue)
    {
        value = initialValue;
    } // ctor

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = AgentProtocolStatsHelper.read (i);
    } // _read

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        AgentProtocolStatsHelper.write (o, value);
    } // _write

    public org.omg.CORBA.TypeCode _type ()
    {
        return AgentProtocolStatsHelper.type ();
    } // _type

} // class AgentProtocolStatsHolder
