package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* holder IDL struct for Linkinfo.
*/
public final class LinkInfoHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * value LinkInfo.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo value = null;
    /**
    * No-args constructor Linkinfo holder class.
    */
    public LinkInfoHolder() {}
    /**
    * Constructor Linkinfo holder class set.
    * @param initial link info value
    */
    public LinkInfoHolder(com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo initial)
    {
        // The struct is stored by reference, not copied.
        value = initial;
    }
    /**
    * Read link info holder class.
    * @param i input stream cdr in
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by a new LinkInfo built by LinkInfoHelper.read.
        value = LinkInfoHelper.read(i);
    }
    /**
    * Write link info holder class.
    * @param o output stream cdr out
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // Encodes value's fields in LinkInfoHelper order: id, then the six strings.
      LinkInfoHelper.write(o,value);
    }
    /**
    * Type LinkInfo holder.
    * @return type link info
    */
    public org.omg.CORBA.TypeCode _type()
    {
        // Hands back the cached struct type code shared through LinkInfoHelper.
        return LinkInfoHelper.type();
    }
}
