package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Holder for Link Info list in idl.
*/
public final class LinkInfoListHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * Value of LinkInfo.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] value = null;
    /**
    * no-args LinkInfo list Holder constructor.
    */
    public LinkInfoListHolder() {}
    /**
    * LinkInfo list holder constructor set.
    * @param initial array of linkinfo values
    */
    public LinkInfoListHolder(com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] initial)
    {
        // The array is stored by reference, not copied.
        value = initial;
    }
    /**
    * Read linkinfo holder in.
    * @param i cdr in stream of type linkInfo list
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Replaces value with the array decoded by LinkInfoListHelper, and drops the old
        // reference.
        value = LinkInfoListHelper.read(i);
    }
    /**
    * Write LinkInfo holder out.
    * @param o cdr out stream of type LinkInfo
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed unchanged, so null handling is decided by LinkInfoListHelper.
      LinkInfoListHelper.write(o,value);
    }
    /**
    * Type link info helper.
    * @return type of links
    */
    public org.omg.CORBA.TypeCode _type()
    {
        // The type code comes from LinkInfoListHelper, not LinkInfoHelper.
        return LinkInfoListHelper.type();
    }
}
