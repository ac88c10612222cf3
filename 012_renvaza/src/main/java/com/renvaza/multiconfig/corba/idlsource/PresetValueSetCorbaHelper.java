/*
 * Converts PresetValueSetCorba to and from CORBA streams and Any values, and describes its layout
 * as a struct TypeCode. The write method lays down the seven fields in a fixed order, and read
 * takes them back in exactly that order, because the stream carries no field names. The TypeCode
 * lists the same members in the same order and is built once on first use, then cached. The Holder
 * classes and insert call into these methods, so any change to the field order must be made in
 * write, read and type together.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Helper for a preset value set of variables
 */
abstract public class PresetValueSetCorbaHelper
{
    /**
     * Repository id that names this struct; it is used both for the struct TypeCode and for the
     * recursive placeholder.
     */
    private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/PresetValueSetCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba that)
    {
        // Encodes the struct into a scratch stream, then has the Any read it back under this
        // TypeCode, so the Any ends up holding the encoded value with the matching type.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba extract (org.omg.CORBA.Any a)
    {
        // Decodes with the same field order as write.
        return read (a.create_input_stream ());
    }

    /**
     * Cached TypeCode; it stays null until type() builds it on its first call.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Set only while the TypeCode is being built, so a nested call back into type() during that
     * build can be detected.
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
                    // Monitors are reentrant, so the same thread can get here again while
                    // building. It then returns a recursive TypeCode that refers to _id, which
                    // stops endless recursion.
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // A bound of 0 makes the wide string unbounded; identifier, presetType,
                    // creatorUser, creatorHost and uniqueId all use it.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new org.omg.CORBA.StructMember (
                            "identifier",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[1] = new org.omg.CORBA.StructMember (
                            "presetType",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[2] = new org.omg.CORBA.StructMember (
                            "modificationDate",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[3] = new org.omg.CORBA.StructMember (
                            "creatorUser",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[4] = new org.omg.CORBA.StructMember (
                            "creatorHost",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[5] = new org.omg.CORBA.StructMember (
                            "uniqueId",
                            _tcOf_members0,
                            null);
                    // Nests the variable table's own TypeCode, so building this one also builds
                    // that type if it has not been built yet.
                    _tcOf_members0 = com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.type ();
                    _members0[6] = new org.omg.CORBA.StructMember (
                            "varTable",
                            _tcOf_members0,
                            null);
                    // The member array order here must match the order used in read and write.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorbaHelper.id (), "PresetValueSetCorba", _members0);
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

    public static com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba read (org.omg.CORBA.portable.InputStream istream)
    {
        // Fields are read in the same order write emits them: identifier, presetType,
        // modificationDate, creatorUser, creatorHost, uniqueId, then the nested variable table.
        com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba value = new com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba ();
        value.identifier = istream.read_wstring ();
        value.presetType = istream.read_wstring ();
        value.modificationDate = istream.read_longlong ();
        value.creatorUser = istream.read_wstring ();
        value.creatorHost = istream.read_wstring ();
        value.uniqueId = istream.read_wstring ();
        value.varTable = com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba value)
    {
        // Swapping any two lines here without changing read and type in the same way would make
        // received values land in the wrong fields.
        ostream.write_wstring (value.identifier);
        ostream.write_wstring (value.presetType);
        ostream.write_longlong (value.modificationDate);
        ostream.write_wstring (value.creatorUser);
        ostream.write_wstring (value.creatorHost);
        ostream.write_wstring (value.uniqueId);
        com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.write (ostream, value.varTable);
    }

}
