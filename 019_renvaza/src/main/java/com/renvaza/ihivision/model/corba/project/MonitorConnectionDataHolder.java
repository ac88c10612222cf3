/*
 * Wraps a MonitorConnectionData in a mutable Streamable box so an ORB can pass it as an out or
 * inout argument; each stream and type call is delegated to MonitorConnectionDataHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MonitorConnectionDataHolder
    implements org.omg.CORBA.portable.Streamable
{
    public MonitorConnectionData value = null;

    public MonitorConnectionDataHolder()
    {
    }

    public MonitorConnectionDataHolder(MonitorConnectionData initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = com.renvaza.ihivision.model.corba.project.MonitorConnectionDataHelper.read(i);
    }

    /**
     * value must be set first, because MonitorConnectionDataHelper.write reads its fields.
     */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.project.MonitorConnectionDataHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return com.renvaza.ihivision.model.corba.project.MonitorConnectionDataHelper.type();
    }

}
