/*
 * Holds an IpRange array, the list form startNetworkRangeScan takes, and delegates its marshalling
 * and TypeCode to IpRangeListHelper.
 */
package com.renvaza.ihivision.model.corba.model;

public final class IpRangeListHolder
    implements org.omg.CORBA.portable.Streamable
{
    public IpRange value[] = null;

    public IpRangeListHolder ()
    {
    } // ctor

    public IpRangeListHolder (IpRange[] initialValue)
    {
        value = initialValue;
    } // ctor

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the whole array reference with the decoded list rather than filling the old
        // array.
        value = com.renvaza.ihivision.model.corba.model.IpRangeListHelper.read (i);
    } // _read

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.model.IpRangeListHelper.write (o, value);
    } // _write

    public org.omg.CORBA.TypeCode _type ()
    {
        return com.renvaza.ihivision.model.corba.model.IpRangeListHelper.type ();
    } // _type

} // class IpRangeListHolder
