/*
 * Marshals a change notification as a struct of a wide-string name followed by the old and the new
 * PrefValue, each encoded through PrefValueHelper. read and write walk the fields in that same
 * order, and insert and extract route an Any through them. type() builds and caches the struct
 * TypeCode, embedding PrefValueHelper's union TypeCode twice.
 */
package com.renvaza.ihivision.model.corba.userprefs;

/**
 * used to insert(to an any), extract(from an any), read (from
 * a stream), write (to a stream) and get type code for RemoteUserPrefsChangeEvent class.
 */
public abstract class RemoteUserPrefsChangeEventHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefsChangeEvent:1.0";

    /**
     * Round-trips the event through a stream so the Any stores the encoded bytes with the struct
     * TypeCode.
     */
    public static void insert (org.omg.CORBA.Any a, RemoteUserPrefsChangeEvent that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static RemoteUserPrefsChangeEvent extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while the members are being assembled, so a reentrant call in that span returns a
     * recursive TypeCode by id instead of rebuilding.
     */
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                      return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
                    org.omg.CORBA.TypeCode  _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new org.omg.CORBA.StructMember (
                      "userPrefName",
                      _tcOf_members0,
                      null);
                    // oldValue and newValue share one union TypeCode, taken from PrefValueHelper's
                    // cache.
                    _tcOf_members0 = PrefValueHelper.type ();
                    _members0[1] = new org.omg.CORBA.StructMember (
                      "oldValue",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = PrefValueHelper.type ();
                    _members0[2] = new org.omg.CORBA.StructMember (
                      "newValue",
                      _tcOf_members0,
                      null);
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (RemoteUserPrefsChangeEventHelper.id (), "RemoteUserPrefsChangeEvent", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static RemoteUserPrefsChangeEvent read (org.omg.CORBA.portable.InputStream istream)
    {
        RemoteUserPrefsChangeEvent value = new RemoteUserPrefsChangeEvent ();
        value.userPrefName = istream.read_wstring ();
        value.oldValue = PrefValueHelper.read (istream);
        value.newValue = PrefValueHelper.read (istream);
        return value;
    }

    /**
     * Both PrefValue fields must be non-null and have a tag set, since PrefValueHelper.write calls
     * discriminator() on each; the no-argument constructor leaves them null.
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, RemoteUserPrefsChangeEvent value)
    {
        ostream.write_wstring (value.userPrefName);
        PrefValueHelper.write (ostream, value.oldValue);
        PrefValueHelper.write (ostream, value.newValue);
    }

}
