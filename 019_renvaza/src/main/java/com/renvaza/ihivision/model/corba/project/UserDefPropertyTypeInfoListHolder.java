/*
 * Holds an array of UserDefPropertyTypeInfo for CORBA out and inout parameters; _read, _write and
 * _type all defer to UserDefPropertyTypeInfoListHelper, which fixes the list's wire format and
 * type code.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyTypeInfoListHolder 
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until a constructor or _read sets it; _write hands it to the list helper unchanged.
     */
    public UserDefPropertyTypeInfo value[] = null;

    public UserDefPropertyTypeInfoListHolder ()
    {
    }

    public UserDefPropertyTypeInfoListHolder (final UserDefPropertyTypeInfo[] initialValue)
    {
        value = initialValue;
    }
        
    public void _read (final org.omg.CORBA.portable.InputStream istream)
    {
        value = UserDefPropertyTypeInfoListHelper.read (istream);
    }
        
    public void _write (final org.omg.CORBA.portable.OutputStream ostream)
    {
        UserDefPropertyTypeInfoListHelper.write (ostream,value);
    }
        
    public org.omg.CORBA.TypeCode _type ()
    {
        return UserDefPropertyTypeInfoListHelper.type ();
    }
}
