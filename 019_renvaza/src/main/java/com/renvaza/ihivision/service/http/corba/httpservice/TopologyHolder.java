package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Carries a Topology for out and inout parameters through _read and _write.
 */
public final class TopologyHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * Topology value.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.Topology value = null;
    /**
    * Topology holder constructor.
    */
    public TopologyHolder() {}
    /**
    * Topology holder set constructor.
    * @param initial topology
    */
    public TopologyHolder(com.renvaza.ihivision.service.http.corba.httpservice.Topology initial)
    {
        // The Topology is stored by reference, not copied.
        value = initial;
    }
    /**
    * Read topology in.
    * @param i cdr in stream
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by a new Topology from TopologyHelper.read.
        value = TopologyHelper.read(i);
    }
    /**
    * Write Topology out.
    * @param o cdr out stream
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // Fails if nodes or links in value is null, because TopologyHelper.write reads their
      // lengths.
      TopologyHelper.write(o,value);
    }
    /**
    * Topology type.
    * @return topology typecodes
    */
    public org.omg.CORBA.TypeCode _type()
    {
        return TopologyHelper.type();
    }
}
