/*
 * Converts between generic CORBA object references and the OpcServiceListener type, so a callback
 * reference can be sent over the wire and rebuilt as a stub. read decodes and narrows, and write
 * emits the reference. insert and extract route Any values through these two methods, and type()
 * caches an interface type code for the repository id.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class OpcServiceListenerHelper {
    private static String _id = "IDL:opcserver/OpcServiceListener:1.0";

    public static void insert( Any a, OpcServiceListener that ) {
        OutputStream out = a.create_output_stream();
        a.type( type() );
        write( out, that );
        a.read_value( out.create_input_stream(), type() );
    }

    public static OpcServiceListener extract( Any a ) {
        return read( a.create_input_stream() );
    }

    private static TypeCode typeCode = null;
    public static synchronized TypeCode type() {
        if (typeCode == null) {
            typeCode = ORB.init().create_interface_tc( id(), "OpcServiceListener" );
        }
        return typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Decodes a reference, naming the stub class as the type to create, and passes it through
     * narrow; a null reference stays null.
     */
    public static OpcServiceListener read( InputStream istream ) {
        return narrow( istream.read_Object( _OpcServiceListenerStub.class ) );
    }

    public static void write( OutputStream ostream, OpcServiceListener value ) {
        ostream.write_Object( value );
    }

    /**
     * Returns null for null, and returns the object itself if it is already a listener. Otherwise
     * it throws BAD_PARAM when the object denies supporting this repository id, and if the object
     * does support it, attaches the object's delegate to a fresh stub.
     */
    public static OpcServiceListener narrow( org.omg.CORBA.Object obj ) {
        if( obj == null ) {
            return null;
        } else if( obj instanceof OpcServiceListener ) {
            return (OpcServiceListener)obj;
        } else if( !obj._is_a( id() ) ) {
            throw new BAD_PARAM();
        } else {
            Delegate delegate = ( (ObjectImpl)obj )._get_delegate();
            _OpcServiceListenerStub stub = new _OpcServiceListenerStub();
            stub._set_delegate( delegate );
            return stub;
        }
    }

    /**
     * Works like narrow but never checks the repository id before building the stub.
     */
    public static OpcServiceListener unchecked_narrow( org.omg.CORBA.Object obj ) {
        if( obj == null ) {
            return null;
        } else if( obj instanceof OpcServiceListener ) {
            return (OpcServiceListener)obj;
        } else {
            Delegate delegate = ( (ObjectImpl)obj )._get_delegate();
            _OpcServiceListenerStub stub = new _OpcServiceListenerStub();
            stub._set_delegate( delegate );
            return stub;
        }
    }
} // class OpcServiceListenerHelper
