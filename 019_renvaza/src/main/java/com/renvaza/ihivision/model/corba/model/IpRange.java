/*
 * Carries one address range as three strings (start, end and netmask), the element type of the
 * list startNetworkRangeScan takes.
 */
package com.renvaza.ihivision.model.corba.model;

public final class IpRange
    implements org.omg.CORBA.portable.IDLEntity
{
    public String startIp = null;
    public String endIp = null;
    public String netmask = null;

    public IpRange ()
    {
    } // ctor

    public IpRange (String _startIp, String _endIp, String _netmask)
    {
        startIp = _startIp;
        endIp = _endIp;
        netmask = _netmask;
    } // ctor

} // class IpRange
