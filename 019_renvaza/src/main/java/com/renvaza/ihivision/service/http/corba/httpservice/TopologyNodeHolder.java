package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* TopologyNode holder.
*/
public final class TopologyNodeHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * TopologyNode value.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode value = null;
    /**
    * No-args constructor.
    */
    public TopologyNodeHolder() {}
    /**
    * Set constructor for TopologyNodeHolder class.
    * @param initial TopologyNode to set in holderclass.
    */
    public TopologyNodeHolder(com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode initial)
    {
        // The node is kept by reference, not copied.
        value = initial;
    }
    /**
    * Read In-Stream of TopologyNode.
    * @param i cdr in-stream
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by what TopologyNodeHelper decodes, and the old node is dropped.
        value = TopologyNodeHelper.read(i);
    }
    /**
    * Write TopologyNode to out-stream.
    * @param o cdr out-stream
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed unchanged, so null handling is left to TopologyNodeHelper.
      TopologyNodeHelper.write(o,value);
    }
    /**
    * Type-TopologyNodeHolder.
    * @return type codes topology node
    */
    public org.omg.CORBA.TypeCode _type()
    {
        // Delegates to TopologyNodeHelper, the same source TopologyHelper uses for its nodes
        // sequence.
        return TopologyNodeHelper.type();
    }
}
