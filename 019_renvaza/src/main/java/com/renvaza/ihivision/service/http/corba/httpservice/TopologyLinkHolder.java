package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Holder of the TopologyLink.
*/
public final class TopologyLinkHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * Value of the TopologyLink.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink value = null;
    /**
    * Value no-args TopologyLinkHolder constructor.
    */
    public TopologyLinkHolder() {}
    /**
    * Value constructor TopologyLinkHolder constructor set.
    * @param initial topology link
    */
    public TopologyLinkHolder(com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink initial)
    {
        // The link is kept by reference, not copied.
        value = initial;
    }
    /**
    * Read TopologyLink value from input stream.
    * @param i cdr in stream
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by what TopologyLinkHelper decodes, and the old link is dropped.
        value = TopologyLinkHelper.read(i);
    }
    /**
    * Write value to output stream.
    * @param o cdr out stream
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed unchanged, so null handling is left to TopologyLinkHelper.
      TopologyLinkHelper.write(o,value);
    }
    /**
    * typeCode of TopologyLink.
    * @return typecode of corba
    */
    public org.omg.CORBA.TypeCode _type()
    {
        // Delegates to TopologyLinkHelper, the same source TopologyHelper uses for its links
        // sequence.
        return TopologyLinkHelper.type();
    }
}
