/*
 * Holds one IpRange for CORBA out or inout use, delegating stream reads, writes and the TypeCode
 * to IpRangeHelper.
 */
package com.renvaza.ihivision.model.corba.model;

public final class IpRangeHolder
    implements org.omg.CORBA.portable.Streamable
{
    public IpRange value = null;

    public IpRangeHolder ()
    {
    } // ctor

    public IpRangeHolder (IpRange initialValue)
    {
        value = initialValue;
    } // ctor

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces value with a newly decoded instance instead of filling the existing one.
        value = com.renvaza.ihivision.model.corba.model.IpRangeHelper.read (i);
    } // _read

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.model.IpRangeHelper.write (o, value);
    } // _write

    public org.omg.CORBA.TypeCode _type ()
    {
        return com.renvaza.ihivision.model.corba.model.IpRangeHelper.type ();
    } // _type

} // class IpRangeHolder
