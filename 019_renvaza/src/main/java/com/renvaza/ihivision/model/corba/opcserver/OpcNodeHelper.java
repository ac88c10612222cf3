/*
 * Marshals OpcNode structs to and from CORBA streams and Any values, and builds their struct type
 * code. read and write walk the four fields in the fixed order dataType, name, path, access,
 * passing the two enum fields to their own helpers. insert and extract go through these same
 * methods, and type() builds the type code once and caches it.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OpcNodeHelper {
    private static String _id = "IDL:opcserver/OpcNode:1.0";

    /**
     * Encodes the node into the Any's own output stream, then loads that encoding back into the
     * Any together with the type code, so the Any ends up holding both.
     */
    public static void insert( Any a, OpcNode that ) {
        OutputStream out = a.create_output_stream();
        a.type( type() );
        write( out, that );
        a.read_value( out.create_input_stream(), type() );
    }

    public static OpcNode extract( Any a ) {
        return read( a.create_input_stream() );
    }

    private static TypeCode typeCode = null;
    /**
     * Set while the struct type code is being built; a nested call to type() during that build
     * returns a recursive type code for the id instead of starting the build again.
     */
    private static boolean active = false;
    public static synchronized TypeCode type() {
        if (typeCode == null) {
            synchronized (TypeCode.class) {
                if (typeCode == null) {
                    if (active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    active = true;
                    StructMember[] _members0 = new StructMember [4];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = OpcDataTypeHelper.type();
                    _members0[0] = new StructMember( "dataType", _tcOf_members0, null );
                    // A bound of 0 makes the wide-string type code unbounded.
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[1] = new StructMember( "name", _tcOf_members0, null );
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[2] = new StructMember( "path", _tcOf_members0, null );
                    _tcOf_members0 = OpcAccessHelper.type();
                    _members0[3] = new StructMember( "access", _tcOf_members0, null );
                    typeCode = ORB.init().create_struct_tc( id(), "OpcNode", _members0 );
                    active = false;
                }
            }
        }
        return typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Must read the fields in exactly the order write emits them; any mismatch would misalign
     * every later value on the stream.
     */
    public static OpcNode read( InputStream istream ) {
        OpcNode value = new OpcNode();
        value.dataType = OpcDataTypeHelper.read( istream );
        value.name = istream.read_wstring();
        value.path = istream.read_wstring();
        value.access = OpcAccessHelper.read( istream );
        return value;
    }

    /**
     * Dereferences value for every field, so value must not be null.
     */
    public static void write( OutputStream ostream, OpcNode value ) {
        OpcDataTypeHelper.write( ostream, value.dataType );
        ostream.write_wstring( value.name );
        ostream.write_wstring( value.path );
        OpcAccessHelper.write( ostream, value.access );
    }
} // class OpcNodeHelper
