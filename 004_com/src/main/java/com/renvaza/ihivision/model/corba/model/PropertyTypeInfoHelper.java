/*
 * Converts PropertyTypeInfo structs to and from the CORBA wire form as four wide strings, and
 * builds the matching struct TypeCode. type() creates that TypeCode once and caches it in a static
 * field. insert and extract move a value into and out of an Any through write and read. The field
 * order in type(), read and write is the same, and the wire format depends on that match.
 */
package com.renvaza.ihivision.model.corba.model;

/**
 * This class reads/writes PropertyTypeInfo objects from/to a CORBA stream (see org.omg.CORBA.portable.Streamable).
 * For writing it sets the actual TypeCode.
 */
public abstract class PropertyTypeInfoHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/model/PropertyTypeInfo:1.0";

    /**
     * Marshals the value into a scratch stream taken from the Any, then read_value loads that
     * encoding back into the Any under the struct TypeCode, so the Any ends up holding both the
     * type and the data.
     */
    public static void insert (final org.omg.CORBA.Any any, final PropertyTypeInfo that) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static PropertyTypeInfo extract(final org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    private static boolean __active = false;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    // __active is true only while this thread is still building the TypeCode
                    // below, so a re-entrant call gets a recursive TypeCode that refers back by id
                    // instead of starting the build again.
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    final org.omg.CORBA.StructMember [] _members= new org.omg.CORBA.StructMember[4];
                    org.omg.CORBA.TypeCode _tcOf_members= null;
                    // A bound of 0 makes each member an unbounded wide string.
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0]= new org.omg.CORBA.StructMember("psmName", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1]= new org.omg.CORBA.StructMember("psmLabel", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[2]= new org.omg.CORBA.StructMember("propertyTypeName", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[3]= new org.omg.CORBA.StructMember("propertyTypeLabel", _tcOf_members, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "PropertyTypeInfo", _members);
                    __active= false;
                }
            }    
        }
        return __typeCode;
    }
    public static String id () {return _id;}

    public static PropertyTypeInfo read (final org.omg.CORBA.portable.InputStream _in) {
        final PropertyTypeInfo result = new PropertyTypeInfo();
        // Fields are read in the order write emits them and type() lists them; changing one order
        // without the others misaligns every later field.
        result.psmName = _in.read_wstring();
        result.psmLabel = _in.read_wstring();
        result.propertyTypeName = _in.read_wstring();
        result.propertyTypeLabel = _in.read_wstring();
        return result;
    }

    public static void write(final org.omg.CORBA.portable.OutputStream _out, final PropertyTypeInfo _s) {
        _out.write_wstring(_s.psmName);
        _out.write_wstring(_s.psmLabel);
        _out.write_wstring(_s.propertyTypeName);
        _out.write_wstring(_s.propertyTypeLabel);
    }
}
